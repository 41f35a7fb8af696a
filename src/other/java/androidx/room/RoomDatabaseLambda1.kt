/*
 * Packs many single-argument callbacks into one Function1: classId picks the branch, and function1
 * holds the object that branch works on, cast to the type it expects. The branches cover Room
 * setup, building a PendingIntent for an activity class, updating a VPN service's underlying
 * network, parsing a matched share URI into a Profile, reacting to boolean flags, choosing a
 * subscription plan and rendering a collection element. A classId paired with the wrong kind of
 * function1 or argument fails with a ClassCastException at the first cast.
 */
package androidx.room

import ai.cyrelio.analytics.api.c
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Network
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import androidx.room.util.DBUtil
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import com.adjust.sdk.sig.`c$$ExternalSyntheticBUOutline0`
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.Profile
import com.google.android.gms.ads.internal.zzh
import com.valtavo.android.MainApplication
import com.valtavo.android.ads.AdPresenterWrapper
import com.valtavo.android.base.utils.DeviceUtils
import com.valtavo.android.comboads.network.UserProfileRetrofit
import com.valtavo.android.notification.ConnectionInfoNotification
import com.valtavo.android.ui.subscription.SubscriptionActivity
import com.valtavo.tahiti.TahitiCoreServiceStateInfoManager
import java.net.URI
import java.net.URISyntaxException
import java.util.HashMap
import java.util.Locale
import java.util.Random
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KClass
import kotlin.text.Charsets
import kotlin.time.AdjustedTimeMark
import org.extra.tools.AppInfo
import org.json.JSONObject
import org.xbill.DNS.Address
import timber.log.Timber

class RoomDatabaseLambda1(val classId: Int, val function1: Any?) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (classId) {
            // The database builds the open helper from the configuration passed in as the
            // argument.
            0 -> return (function1 as RoomDatabase).createOpenHelper(obj as DatabaseConfiguration)
            1 -> return (function1 as zzh).call()
            2 -> {
                val connectionManager = function1 as RoomConnectionManager
                // Stores the opened database on the connection manager; any other argument type
                // makes the cast throw.
                connectionManager.supportDatabase = obj as FrameworkSQLiteDatabase
                return Unit
            }
            3 -> {
                // function1 is the target activity class and obj is the context; the request code
                // is always 0.
                val activityClass = function1 as KClass<*>
                val context = obj as Context
                // FLAG_ACTIVITY_REORDER_TO_FRONT
                val intent = Intent(context, DBUtil.getJavaClass(activityClass)).setFlags(131072)
                // FLAG_IMMUTABLE
                return PendingIntent.getActivity(context, 0, intent, 67108864)
            }
            4 -> {
                val service = function1 as VpnService
                // The network is stored first, and the system is told about it only while the
                // service is active.
                service.underlyingNetwork = obj as Network?
                if (service.active) {
                    service.setUnderlyingNetworks(
                        if (Build.VERSION.SDK_INT == 28 && service.metered) {
                            null
                        } else {
                            service.underlyingNetwork?.let { arrayOf(it) }
                        }
                    )
                }
                return Unit
            }
            5 -> {
                // function1 is an optional template whose feature settings are copied into each
                // parsed profile; obj is a regex match over a URI string.
                val profile = function1 as Profile?
                val matcher = obj as MatchResult
                val uri = Uri.parse(matcher.value)
                try {
                    val parsed: Profile
                    // Without user info, the host part carries the whole Base64 blob. It is
                    // decoded and matched against legacyPattern, whose groups 1 to 4 give the
                    // method, password, host and port.
                    if (uri.userInfo == null) {
                        val legacyPattern: Regex = Profile.legacyPattern
                        // Base64.DEFAULT | Base64.NO_PADDING
                        val decodedString = Base64.decode(uri.host, 1)
                        val matchEntire = legacyPattern.matchEntire(String(decodedString, Charsets.UTF_8))
                        if (matchEntire == null) {
                            Timber.e("Unrecognized URI: " + matcher.value)
                            return null
                        }
                        parsed = Profile()
                        profile?.copyFeatureSettingsTo(parsed)
                        // Only this legacy form lowercases the method; the user-info form keeps it
                        // as written.
                        parsed.method = matchEntire.groupValues[1].lowercase(Locale.ENGLISH)
                        parsed.password = matchEntire.groupValues[2]
                        parsed.host = matchEntire.groupValues[3]
                        // toInt throws NumberFormatException on a non-numeric port; that exception
                        // is an IllegalArgumentException, so the outer handler logs it and returns
                        // null.
                        parsed.remotePort = matchEntire.groupValues[4].toInt()
                        parsed.plugin = uri.getQueryParameter("plugin")
                        // The name may be null here, while the user-info branch falls back to an
                        // empty string.
                        parsed.name = uri.fragment
                    } else {
                        val userInfoPattern: Regex = Profile.userInfoPattern
                        // Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING
                        val decodedString = Base64.decode(uri.userInfo, 11)
                        val matchEntire = userInfoPattern.matchEntire(String(decodedString, Charsets.UTF_8))
                        if (matchEntire == null) {
                            Timber.e("Unknown user info: " + matcher.value)
                            return null
                        }
                        parsed = Profile()
                        profile?.copyFeatureSettingsTo(parsed)
                        parsed.method = matchEntire.groupValues[1]
                        parsed.password = matchEntire.groupValues[2]
                        try {
                            val javaUri = URI(matcher.value)
                            val host = javaUri.host ?: ""
                            parsed.host = host
                            // strip the brackets around an IPv6 literal
                            if (host.firstOrNull() == '[' && parsed.host.lastOrNull() == ']') {
                                parsed.host = parsed.host.substring(1, parsed.host.length - 1)
                            }
                            // URI.port is -1 when the string gives no port, and that value is
                            // stored as is.
                            parsed.remotePort = javaUri.port
                            parsed.plugin = uri.getQueryParameter("plugin")
                            parsed.name = uri.fragment ?: ""
                        } catch (e: URISyntaxException) {
                            Timber.e("Invalid URI: " + matcher.value)
                            return null
                        }
                    }
                    return parsed
                } catch (e: IllegalArgumentException) {
                    Timber.e("Invalid base64 detected: " + matcher.value)
                }
                return null
            }
            6 -> {
                val application = function1 as MainApplication
                // The guide notification appears only for an explicit true while the core service
                // is not connected; null or false does nothing.
                if ((obj as Boolean?) == true && !TahitiCoreServiceStateInfoManager.getInstance().coreServiceConnected) {
                    ConnectionInfoNotification.showConnectGuideNotification(application)
                }
                return Unit
            }
            7 -> {
                val wrapper = function1 as AdPresenterWrapper
                if ((obj as Boolean?) == true) {
                    // A profile already loaded just releases the latch. Otherwise a request
                    // starts, unless adUserProfileRequesting shows one has already started.
                    if (wrapper.userProfile != null) {
                        wrapper.countDownLatch.countDown()
                    } else if (!wrapper.adUserProfileRequesting) {
                        // The start time and the wrapper are both handed to the callback built
                        // below.
                        val requestStartTime = System.currentTimeMillis()
                        wrapper.adUserProfileRequesting = true
                        val eventProperties = JSONObject()
                        Address.i("VpnReporter", "ad_config_request_start [" + eventProperties + "]")
                        c.j.a().a("ad_config_request_start", false, eventProperties)
                        // The Retrofit holder is created on first use and reused by later
                        // requests.
                        if (UserProfileRetrofit.userProfileRetrofit == null) {
                            UserProfileRetrofit.userProfileRetrofit = UserProfileRetrofit()
                        }
                        val userProfileRetrofit = UserProfileRetrofit.userProfileRetrofit!!
                        val context = wrapper.context
                        val callback = AdjustedTimeMark(wrapper, requestStartTime, 12)
                        val versionCode = AppInfo.getVersionCode(context)
                        // the application context must be the app's own Application class
                        context.applicationContext as MainApplication
                        // A failing lookup or an empty ANDROID_ID falls back to a fixed string, so
                        // did is always set.
                        var androidId: String? = null
                        try {
                            androidId = Settings.Secure.getString(context.contentResolver, "android_id")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (TextUtils.isEmpty(androidId)) {
                            androidId = "0000000000000000"
                        }
                        val simMcc = DeviceUtils.getSimMcc(context)
                        val mnc = DeviceUtils.getMnc(context)
                        val lang = DeviceUtils.getOSLang(context)
                        val region = DeviceUtils.getOSCountry(context)
                        // _random adds a fresh random int to each request's parameters.
                        val randomVal = Random().nextInt()
                        val hashMap: HashMap<String, Any?> = HashMap()
                        hashMap.put("cv", versionCode)
                        hashMap.put("cnl", "gp")
                        hashMap.put("pkg", "com.example.vpnapp")
                        hashMap.put("did", androidId)
                        hashMap.put("mcc", simMcc)
                        hashMap.put("mnc", mnc)
                        hashMap.put("lang", lang)
                        hashMap.put("rgn", region)
                        hashMap.put("_random", randomVal)
                        // enqueue returns at once, and the response is delivered to the callback.
                        userProfileRetrofit.userRangeService.adUserProfile(hashMap).enqueue(callback)
                    }
                }
                return Unit
            }
            8 -> {
                val activity = function1 as SubscriptionActivity
                // obj is the chosen plan's index; it must lie within plans, or the lookup below
                // throws.
                activity.selectedPlanIndex = obj as Int
                activity.selectedProductId = activity.subscriptionPlanAdapter.plans[activity.selectedPlanIndex].productId
                // The whole list is redrawn so that both the old and the new selection update; the
                // continue button then follows selectedPlanEnabled.
                activity.subscriptionPlanAdapter.notifyDataSetChanged()
                activity.updateContinueButtonEnabled(activity.selectedPlanEnabled())
                return Unit
            }
            // A collection that contains itself prints as (this Collection) instead of recursing
            // into its own toString.
            9 -> return if (obj === (function1 as AbstractCollection<*>)) "(this Collection)" else obj.toString()
            else -> {
                val reference = function1 as TypeReference
                // A null argument goes to the reference's generated lambda; a non-null argument
                // calls m_3 and returns null.
                if (obj == null) {
                    return TypeReference.`$r8$lambda$TqUhj1JlPuVAfFHzMnjOlMDw418`(reference)
                }
                `c$$ExternalSyntheticBUOutline0`.m_3()
                return null
            }
        }
    }
}
