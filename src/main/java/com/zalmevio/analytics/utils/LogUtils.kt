/*
 * Writes a throwable, with its message, to the Android error log.
 */
package com.zalmevio.analytics.utils

import android.util.Log

object LogUtils {
    fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}
