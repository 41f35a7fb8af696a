/*
 * A static entry point over the AnalyticsCore singleton. The app-lifecycle hooks first record an
 * enter or leave through AppEnterLeaveRecorder, then notify each listener held in the shared list.
 * Tracking calls turn a property map into a JSONObject and hand it to the core. The ID setters
 * store common properties.
 */
package com.zalmevio.analytics

import com.zalmevio.analytics.core.AnalyticsCore
import com.zalmevio.analytics.core.AppEnterLeaveRecorder
import com.zalmevio.analytics.utils.AppLifecycleHelper.OnAppStatusListener
import com.zalmevio.analytics.utils.LogUtils
import org.json.JSONObject

class DTAnalytics
{
	companion object
	{
		private var	mAppLifecycleListeners: MutableList<OnAppStatusListener?> = ArrayList()

		internal fun isSDKInitSuccess(): Boolean {
			return AnalyticsCore.getInstance().isInitialized()
		}

		// An exception from the recorder or from any listener is logged, and the listeners after
		// it are skipped.
		internal fun onAppBackground() {
			try {
				// 记录离开
				AppEnterLeaveRecorder.getInstance().record(false)

				// Null entries in the list are skipped by the safe call.
				for (listener in mAppLifecycleListeners) {
					listener?.onAppBackground()
				}
			} catch (e: Exception) {
				LogUtils.e("ZalmevioAnalytics",e)
			}
		}
		internal fun onAppForeground(preFL: String?) {
			try {
				// 记录进入
				AppEnterLeaveRecorder.getInstance().record(true, preFL)

				for (listener in mAppLifecycleListeners) {
					listener?.onAppForeground()
				}
			} catch (e: Exception) {
				LogUtils.e("ZalmevioAnalytics",e)
			}
		}


		internal fun trackInternal(eventName: String?, json: JSONObject?) {
            AnalyticsCore.getInstance().track(eventName,true, json)
        }

		/**
		 * Calls back with the device id (the CyreLio id): at once when the SDK is started, else
		 * as soon as it is.
		 */
		@JvmStatic
		fun getCyreLioId(listener: OnCyreLioIdListener) {
			AnalyticsCore.getInstance().withDeviceId { listener.onCyreLioId(it) }
		}

		/**
		 * Tracks an event with its properties, for upload now.
		 */
		fun track(eventName: String, properties: Map<String, Any?>?) {
			// Null properties send a null JSONObject; otherwise the map's entries become the
			// event's JSON fields.
			trackInternal(eventName, properties?.let { JSONObject(it) })
		}

		@JvmStatic
		fun setKochavaId(kochavaId: String?) {
			// A null id is passed to the core as is under this key.
			AnalyticsCore.getInstance().setCommonProperty("kochava_id", kochavaId)
		}

		@JvmStatic
		fun setAdjustId(adjustId: String?) {
			AnalyticsCore.getInstance().setCommonProperty("adjust_id", adjustId)
		}
	}

	fun interface OnCyreLioIdListener {
		fun onCyreLioId(cyreLioId: String)
	}
}
