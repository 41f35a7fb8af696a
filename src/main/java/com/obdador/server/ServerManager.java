/*
 * Holds one shared OkHttpClient for the process, built on the first getInstance call with fixed
 * timeouts, so every caller reuses the same client and its connection pool.
 */
package com.obdador.server;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ServerManager {
    private OkHttpClient mOkHttpClient;

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    private static ServerManager sServerManager;

    /**
     * Synchronized so that concurrent first calls build only one instance. Only the application
     * context is passed on, so the static never holds an Activity.
     */
    public synchronized static ServerManager getInstance(Context context) {
        if (sServerManager == null) {
            sServerManager = new ServerManager(context.getApplicationContext());
        }
        return sServerManager;
    }

    private ServerManager(Context context) {
        // 10 s to connect, and 30 s each for reads and writes.
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
    }
}
