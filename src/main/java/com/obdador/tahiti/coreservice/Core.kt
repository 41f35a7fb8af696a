/*
 * Holds the process's Application and the storage context the VPN core uses.
 */
package com.obdador.tahiti.coreservice

import android.app.Application
import android.content.Context
import android.os.Build
import com.obdador.base.utils.DeviceStorageApp

/**
 * The VPN core's hold on the application, per process: its context, and on Android N and later
 * the device-protected storage that is readable before the user unlocks.
 */
object Core {
    /**
     * Both fields are lateinit, so reading either before init throws
     * UninitializedPropertyAccessException. init must therefore run first in every process that
     * uses them.
     */
    lateinit var app: Application
        private set
    lateinit var deviceStorage: Context
        private set

    fun init(app: Application) {
        this.app = app
        // Before Android N there is no device-protected storage, so the app itself is used.
        deviceStorage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) DeviceStorageApp(app) else app
    }
}
