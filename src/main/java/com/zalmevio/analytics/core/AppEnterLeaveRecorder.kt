/*
 * Turns each foreground or background change into an app_enter or app_leave event, never marked
 * for immediate upload, with pre_fl as its only property.
 */
package com.zalmevio.analytics.core

import org.json.JSONObject

/**
 * Records the app's coming to the foreground (enter) and going to the background (leave).
 */
class AppEnterLeaveRecorder private constructor() {

    companion object {
        private val instance = AppEnterLeaveRecorder()

        fun getInstance(): AppEnterLeaveRecorder = instance
    }

    fun record(enter: Boolean) {
        record(enter, null)
    }

    fun record(enter: Boolean, preFL: String?) {
        // A null preFL makes JSONObject.put remove the key, so the event then has empty
        // properties.
        AnalyticsCore.getInstance().track(if (enter) "app_enter" else "app_leave", false, JSONObject().put("pre_fl", preFL))
    }
}
