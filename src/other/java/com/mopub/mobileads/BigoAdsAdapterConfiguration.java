/*
 * Configures the ad network adapter for mediation. It reports the adapter version, the network
 * name and the SDK version, starts the SDK once from the server configuration, and translates SDK
 * error codes into mediation error codes. The banner and interstitial adapters each hold an
 * instance to cache initialization parameters, and they call the static mapErrorCode from their
 * error callbacks. The listener gets exactly one result per initializeNetwork call: a
 * configuration error on a missing key or a thrown exception, otherwise success.
 */
package com.mopub.mobileads;

import static com.mopub.common.logging.MoPubLog.AdapterLogEvent.CUSTOM_WITH_THROWABLE;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.NativeErrorCode;

import java.util.Map;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;

public class BigoAdsAdapterConfiguration extends BaseAdapterConfiguration {
    /**
     * Read once when the class loads and returned unchanged by getNetworkSdkVersion, so it
     * reflects whatever SDK is on the classpath.
     */
    private static final String SDK_VERSION = BigoAdSdk.getSDKVersionName();

    public BigoAdsAdapterConfiguration() {
    }

    public String getAdapterVersion() {
        return "1.8.0.0";
    }

    @Nullable
    public String getBiddingToken(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        return null;
    }

    @NonNull
    public String getMoPubNetworkName() {
        return "bigoads";
    }

    @NonNull
    public String getNetworkSdkVersion() {
        return SDK_VERSION;
    }

    public void initializeNetwork(@NonNull final Context context, @Nullable final Map<String, String> configuration, @NonNull final OnNetworkInitializationFinishedListener listener) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(listener);
        // Locks on the class object, shared by every instance, so concurrent calls run the
        // initialized check and the initialize call one at a time.
        synchronized (BigoAdsAdapterConfiguration.class) {
            String appkey = null;
            String channel = null;
            boolean debug = false;
            try {
                // A null or empty map leaves appkey null, which the empty check below turns into a
                // configuration error.
                if (configuration != null && !configuration.isEmpty()) {
                    String tmpDebugString = configuration.get("debug");
                    // Comparing from the literal tolerates a missing value; only the exact
                    // lowercase string "true" turns debug on, so "TRUE" or "1" leave it off.
                    if ("true".equals(tmpDebugString)) {
                        debug = true;
                    }
                    appkey = configuration.get("app_key");
                    channel = configuration.get("channel");
                }
                // TextUtils.isEmpty covers both null and "", and the early return means the
                // success callback at the end is never reached.
                if (TextUtils.isEmpty(appkey)) {
                    listener.onNetworkInitializationFinished(this.getClass(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    return;
                }
                // If the SDK is already up, it is not initialized again, and success is still
                // reported; channel may be null and is passed through as is.
                if (!BigoAdSdk.isInitialized()) {
                    BigoAdSdk.initialize(context, new AdConfig.Builder()
                            .setDebug(debug)
                            .setAppId(appkey)
                            .setChannel(channel)
                            .build(), null);
                }
            } catch (Throwable t) {
                // A failure is logged and reported to the listener instead of the success callback.
                MoPubLog.log(CUSTOM_WITH_THROWABLE, "Initializing BigoAds has encountered an exception.", t);
                listener.onNetworkInitializationFinished(this.getClass(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
        }
        // Reached when the SDK was already initialized or was just initialized.
        listener.onNetworkInitializationFinished(this.getClass(), MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }

    /**
     * Only the listed codes have mappings, and adError must be non-null because getCode is called
     * on it. For example, code 1004 returns NETWORK_NO_FILL, 2000 returns EXPIRED, and an unlisted
     * code such as 3000 falls to UNSPECIFIED.
     */
    @NonNull
    public static MoPubErrorCode mapErrorCode(AdError adError) {
        switch (adError.getCode()) {
            case 1000:
            case 1005:
            case 1006:
                return MoPubErrorCode.INTERNAL_ERROR;
            case 1001:
                return MoPubErrorCode.NETWORK_INVALID_STATE;
            case 1002:
                return MoPubErrorCode.AD_NOT_AVAILABLE;
            case 1003:
                return MoPubErrorCode.NETWORK_INVALID_STATE;
            case 1004:
                return MoPubErrorCode.NETWORK_NO_FILL;
            case 2000:
                return MoPubErrorCode.EXPIRED;
            case 2001:
                return MoPubErrorCode.INTERNAL_ERROR;
            case 2002:
                return MoPubErrorCode.VIDEO_PLAYBACK_ERROR;
            default:
                return MoPubErrorCode.UNSPECIFIED;
        }
    }

    /**
     * Handles a smaller set than mapErrorCode: only 1001, 1003 and 1004 have native mappings, and
     * every other code, including 1000 and 2002, becomes UNSPECIFIED.
     */
    @NonNull
    public static NativeErrorCode mapNativeErrorCode(AdError adError) {
        switch (adError.getCode()) {
            case 1004:
                return NativeErrorCode.NETWORK_NO_FILL;
            case 1001:
                return NativeErrorCode.NETWORK_INVALID_STATE;
            case 1003:
                return NativeErrorCode.CONNECTION_ERROR;
            default:
                return NativeErrorCode.UNSPECIFIED;
        }
    }
}
