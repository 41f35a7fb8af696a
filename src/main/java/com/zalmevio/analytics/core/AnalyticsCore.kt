/*
 * One eagerly created instance holds state shared by all threads under its own lock. init must run
 * first: it loads or creates the device id, stores the configuration, and releases callers queued
 * by withDeviceId. track builds a record from the id, the configuration and a snapshot of the
 * common properties, then appends it to a file. Before init, track silently drops the record.
 */
package com.zalmevio.analytics.core

import android.content.Context
import com.zalmevio.analytics.utils.LogUtils
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * The analytics core: the SDK's configuration, the device id (made once and kept), the common
 * properties sent with every event, and the event log. Uploading to the report server is the
 * server's part: each event is written, as one JSON line, to the app's local event log instead.
 */
class AnalyticsCore private constructor() {

    companion object {
        private val instance = AnalyticsCore()

        fun getInstance(): AnalyticsCore = instance

        const val EVENT_LOG = "zalmevio_analytics_events.jsonl"
    }

    /**
     * Null until init runs. It also serves as the initialized flag read by isInitialized and
     * track.
     */
    private var context: Context? = null
    private var deviceId: String? = null
    private val config = JSONObject()
    private val commonProperties = JSONObject()
    /**
     * Callbacks that asked for the id before init. init calls each one once and then clears the
     * list.
     */
    private val pendingIdListeners = mutableListOf<(String) -> Unit>()

    @Synchronized
    fun init(context: Context, appId: String, reportUrl: String, channel: String, debug: Boolean, mode: Int) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences("zalmevio_analytics", Context.MODE_PRIVATE)
        // On first run no id is stored, so a random UUID is created and saved with apply, which
        // writes asynchronously. Later runs reuse the stored id.
        val id = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
        config.put("app_id", appId).put("report_url", reportUrl).put("channel", channel)
            .put("debug", debug).put("mode", mode)
        this.context = appContext
        deviceId = id
        // Listeners run on the thread calling init, with the lock held. A listener that calls back
        // into this object re-enters the lock, while other threads wait until all listeners
        // finish.
        pendingIdListeners.forEach { it(id) }
        pendingIdListeners.clear()
    }

    /** Whether init has run. */
    fun isInitialized(): Boolean = context != null

    /** Calls back with the device id, at once when it is known, else after init. */
    @Synchronized
    fun withDeviceId(listener: (String) -> Unit) {
        val id = deviceId
        if (id != null) listener(id) else pendingIdListeners.add(listener)
    }

    @Synchronized
    fun setCommonProperty(name: String, value: String?) {
        commonProperties.put(name, value ?: JSONObject.NULL)
    }

    /** Tracks an event: name, whether to upload it now, and its properties. */
    fun track(eventName: String?, uploadNow: Boolean, properties: JSONObject?) {
        // The record is built under the lock, so id, configuration and properties come from one
        // moment. The common properties are copied by reparsing, so later changes don't alter this
        // record.
        val record = synchronized(this) {
            JSONObject()
                .put("event", eventName)
                .put("time", System.currentTimeMillis())
                .put("device_id", deviceId)
                .put("app_id", config.opt("app_id"))
                .put("channel", config.opt("channel"))
                .put("common", JSONObject(commonProperties.toString()))
                .put("properties", properties ?: JSONObject())
                .put("upload_now", uploadNow)
        }
        // Before init the event is thrown away, not queued.
        val appContext = context ?: return
        try {
            synchronized(this) {
                File(appContext.filesDir, EVENT_LOG).appendText(record.toString() + "\n")
            }
        } catch (e: Exception) {
            LogUtils.e("ZalmevioAnalytics", e)
        }
    }

    /** Sets the Firebase app instance id as a common property. */
    fun setFirebaseAppInstanceId(firebaseAppInstanceId: String?) {
        setCommonProperty("firebase_app_instance_id", firebaseAppInstanceId)
    }

    /** Records user properties that are set once. */
    fun userSetOnce(json: JSONObject?) {
        track("user_set_once", false, json)
    }
}
