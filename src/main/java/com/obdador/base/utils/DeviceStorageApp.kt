/*
 * Wraps a context as an Application whose base context uses device-protected storage.
 * getApplicationContext returns this wrapper, so callers asking for it stay on that storage.
 */
package com.obdador.base.utils

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build

@SuppressLint("Registered")
@TargetApi(Build.VERSION_CODES.N)
class DeviceStorageApp(context: Context) : Application() {

    init {
        attachBaseContext(context.createDeviceProtectedStorageContext())
    }

    override fun getApplicationContext(): DeviceStorageApp {
        return this
    }

}
