package com.zalmevio.combo.util

import android.content.Context
import com.google.gson.Gson
import com.zalmevio.combo.data.BigoConfigData
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class BigoConfigUtils {
    /**
     * Returns null when the asset is missing, unreadable or not valid JSON for BigoConfigData, or
     * when its first line is empty.
     */
    fun getBigoConfig(context: Context): BigoConfigData? {
        var reader: BufferedReader? = null
        try {
            val inputStream: InputStream =
                context.assets.open("bigo_configuration.json")
            val stringBuilder = StringBuilder()
            // Wrap the input stream in an InputStreamReader and then a BufferedReader
            reader = BufferedReader(InputStreamReader(inputStream))
            // Read lines up to the end of the file or the first empty line and append them to the StringBuilder
            var line = reader.readLine()
            while (line != null && line.isNotEmpty()) {
                stringBuilder.append(line)
                line = reader.readLine()
            }
            // Nothing read means Gson is never called and null is returned.
            if (stringBuilder.isNotEmpty()) {
                return Gson().fromJson(
                    stringBuilder.toString(),
                    BigoConfigData::class.java
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        return null
    }
}
