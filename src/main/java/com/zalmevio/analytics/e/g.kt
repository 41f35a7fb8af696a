package com.zalmevio.analytics.e

import com.zalmevio.analytics.c.c
import org.json.JSONObject

/**
 * Records the app's coming to the foreground (enter) and going to the background (leave).
 */
class g private constructor() {

    companion object i {
        private val instance = g()

        fun a(): g = instance
    }

    fun a(enter: Boolean) {
        a(enter, null)
    }

    fun a(enter: Boolean, preFL: String?) {
        c.i.a().a(if (enter) "app_enter" else "app_leave", false, JSONObject().put("pre_fl", preFL))
    }
}
