/*
 * A static entry point. initSDK passes its arguments straight to the single AnalyticsCore, so
 * calling it again overwrites the kept configuration.
 */
package com.zalmevio.analytics

import android.content.Context
import com.zalmevio.analytics.core.AnalyticsCore

object DT {
    /**
     * Starts the SDK in this process: keeps its configuration and makes (once) the device id.
     */
    @JvmStatic
    fun initSDK(context: Context, appId: String, reportUrl: String, channel: String, debug: Boolean, mode: Int) {
        AnalyticsCore.getInstance().init(context, appId, reportUrl, channel, debug, mode)
    }
}
