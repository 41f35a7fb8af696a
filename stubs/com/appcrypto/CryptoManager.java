// Stand-in for the native key store com.appcrypto.CryptoManager (a JNI library that can't be had
// here). Its key is a random one made once per install and kept in the app's own preferences: it
// never yields the real key, so what the real key hides stays hidden.
package com.appcrypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class CryptoManager {
    private static CryptoManager sInstance;

    private final String mKey;

    public static synchronized CryptoManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CryptoManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private CryptoManager(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appcrypto_standin", Context.MODE_PRIVATE);
        String key = prefs.getString("key", null);
        if (key == null) {
            // 32 hex characters: a 32-byte AES key.
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            StringBuilder sb = new StringBuilder();
            for (byte b : random) {
                sb.append(String.format("%02x", b));
            }
            key = sb.toString();
            prefs.edit().putString("key", key).commit();
        }
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }
}
