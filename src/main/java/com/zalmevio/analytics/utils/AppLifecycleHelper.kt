/*
 * Only holds a listener interface with foreground and background callbacks.
 */
package com.zalmevio.analytics.utils

class AppLifecycleHelper {

    interface OnAppStatusListener {
        fun onAppBackground()
        fun onAppForeground()
    }
}
