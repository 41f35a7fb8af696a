/*
 * Java-callable static methods that pass a Firebase instance id, one-time user properties and
 * events straight to the AnalyticsCore singleton.
 */
package com.zalmevio.analytics

import com.zalmevio.analytics.core.AnalyticsCore
import org.json.JSONObject

class ZalmeVioAnalytics {

    companion object {
        private val activities = ArrayList<String>()


        /**
         * 设置firebase InstanceId
         *
         * @param firebaseAppInstanceId
         */
        @JvmStatic
        fun setFirebaseAppInstanceId(firebaseAppInstanceId: String?) {
            AnalyticsCore.getInstance().setFirebaseAppInstanceId(firebaseAppInstanceId)
        }

        /**
         * 存储用户属性
         *
         * @param json 属性
         */
        @JvmStatic
        fun userSetOnce(json: JSONObject?) {
            AnalyticsCore.getInstance().userSetOnce(json)
        }

        /**
         * Tracks an event with its properties, for upload now.
         */
        @JvmStatic
        @JvmOverloads
        fun track(eventName: String, properties: Map<String, Any?>? = null) {
            // The true flag matches what trackInternal in DTAnalytics passes.
            AnalyticsCore.getInstance().track(eventName, true, properties?.let { JSONObject(it) })
        }

    }
}
