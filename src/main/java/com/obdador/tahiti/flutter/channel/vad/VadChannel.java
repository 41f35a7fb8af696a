/*
 * Bridges Flutter method calls to the shared ad presenter. onMethodCall matches the call name and
 * reads a "location" string or a numeric "adType". It then either replies at once or hands the
 * presenter a listener, so the reply goes out when the ad closes or fails to show. Every reply
 * except notImplemented goes through safeCallbackFlutter and is sent only while the Flutter engine
 * is not cleaned up. A native ad view is registered with VadPlatformViewRegistry and its view type
 * string is sent back for Flutter to embed. Interstitials fall back to the OwnAdManager pre-built
 * ad when the presenter has none loaded.
 */
package com.obdador.tahiti.flutter.channel.vad;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galvozo.one.combo.AdPresenterWrapper;
import com.galvozo.one.combo.Constant.AdFormat;
import com.galvozo.one.combo.Constant.AdFormatUtils;
import com.galvozo.one.combo.proxy.AdShowListener;
import com.obdador.base.utils.YoLog;
import com.obdador.combo.ownad.IPreBuildAdCloseListener;
import com.obdador.combo.ownad.OwnAdManager;
import com.obdador.tahiti.MainApplication;
import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.tahiti.flutter.IBasePlatformView;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class VadChannel extends BaseMethodChannel {

    private static final String TAG = VadChannel.class.getSimpleName();

    /**
     * Set by the constructor and used only by showNativeAd to turn a native ad view into a Flutter
     * view type string.
     */
    private VadPlatformViewRegistry mVadPlatformViewRegistry;

    public VadChannel(BinaryMessenger messenger, String channel,
                      FlutterActivity activity, VadPlatformViewRegistry vadPlatformViewRegistry) {
        super(messenger, channel, activity);
        mVadPlatformViewRegistry = vadPlatformViewRegistry;
    }

    /**
     * Taken once from the companion singleton when the channel is built; the initAdPresenter
     * branch calls getInstance() again instead of using this field.
     */
    private AdPresenterWrapper mAdPresenterWrapper = AdPresenterWrapper.Companion.getInstance();
    /**
     * Each branch that replies checks getFlutterEngineCleanedUp first, so no reply is attempted on
     * a torn-down engine.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.d(TAG, "onMethodCall: " + call.method);
        // The outer try catches everything thrown here, including the NullPointerException from
        // requireNonNull when an argument is missing, and only prints the stack trace.
        try {
            if (TextUtils.equals(call.method, "showOpenAd")) {
                // requireNonNull throws when Flutter omits "location"; that exception lands in the
                // outer catch.
                String location = Objects.requireNonNull(call.argument("location"));
                showOpenAd(location, result);
            } else if (TextUtils.equals(call.method, "showInterstitialAd")) {
                String location = Objects.requireNonNull(call.argument("location"));
                // Exceptions from showInterstitialAd are printed here and do not reach the outer
                // catch.
                try {
                    showInterstitialAd(location, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(call.method, "showRewardedAd")) {
                String location = Objects.requireNonNull(call.argument("location"));
                // Both keys start false and the listener flips them, so Flutter always receives
                // both. A rewarded ad that is then closed answers {loaded: true, impression:
                // true}. A failure to show answers both false unless the reward came first.
                Map<String, Boolean> myResult = new HashMap<>();
                myResult.put("loaded", false);
                myResult.put("impression", false);
                // The attempt is logged before the loaded check, so it is recorded even when
                // nothing is shown.
                mAdPresenterWrapper.logToShow(AdFormat.REWARDED, location);
                if (mAdPresenterWrapper.isLoadedExceptNative(AdFormat.REWARDED)) {
                    mAdPresenterWrapper.showAdExceptNative(AdFormat.REWARDED, location, new AdShowListener() {
                        @Override
                        public void onAdRewarded() {
                            // This only records the reward; the reply waits for onAdClosed or
                            // onAdFailToShow.
                            myResult.put("impression", true);
                        }
                        @Override
                        public void onAdFailToShow(int code, String msg) {
                            // Replies with the map as it stands, so "loaded" stays false.
                            if (!getFlutterEngineCleanedUp()) {
                                safeCallbackFlutter("Exception occurred when rewarded ad fail to show." +
                                        " Ad error: " + code + " - " + msg, result, myResult);
                            }
                        }
                        @Override
                        public void onAdClosed() {
                            // "loaded" becomes true only when the ad closes, so here it means the
                            // ad ran to closing, not just that it was loaded.
                            myResult.put("loaded", true);
                            if (!getFlutterEngineCleanedUp()) {
                                safeCallbackFlutter("Exception occurred when rewarded ad closed.", result, myResult);
                            }
                        }
                        @Override
                        public void onAdShown() {

                        }
                        @Override
                        public void onAdClicked() {

                        }
                    });
                } else {
                    // Nothing was loaded, so both keys are still false in the reply.
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when rewarded to show(not loaded)", result, myResult);
                    }
                }
            } else if (TextUtils.equals(call.method, "showNativeAd")) {
                String location = Objects.requireNonNull(call.argument("location"));
                mAdPresenterWrapper.logToShow(AdFormat.NATIVE, location);
                Map<String, Object> myResult = new HashMap<>();

                // A null return means no native view is available for this location; the reply
                // then carries only loaded=false.
                IBasePlatformView vadPlatformView = mAdPresenterWrapper.getNativeAdSmallView(location, null);
                if (vadPlatformView == null) {
                    myResult.put("loaded", false);
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when native ad to show(not loaded).", result, myResult);
                    }
                } else {
                    // For a location already registered, the registry returns the same view type
                    // without registering this new view.
                    String viewType = mVadPlatformViewRegistry.tryToRegisterPlatformView(location, vadPlatformView);

                    myResult.put("loaded", true);
                    // Flutter uses this view type string to create the embedded view backed by
                    // VadPlatformViewFactory.
                    myResult.put("viewType", viewType);
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when native ad to show(loaded).", result, myResult);
                    }
                }
            } else if (TextUtils.equals(call.method, "isAdLoaded")) {
                // The value is read as Number so either Integer or Long from the codec works, then
                // narrowed with intValue.
                int adType = Objects.requireNonNull(call.<Number>argument("adType")).intValue();
                boolean adLoaded;
                // Native ads have their own loaded check and load call; every other format goes
                // through the ExceptNative methods.
                AdFormat adFormat = AdFormatUtils.INSTANCE.parseAdTypeToFormat(adType);
                if (adFormat == AdFormat.NATIVE) {
                    adLoaded = mAdPresenterWrapper.isLoadedNative();
                } else {
                    adLoaded = mAdPresenterWrapper.isLoadedExceptNative(adFormat);
                }
                // Replies with the plain boolean, not a map.
                if (!getFlutterEngineCleanedUp()) {
                    safeCallbackFlutter("Exception occurred when isAdLoaded called.", result, adLoaded);
                }
            } else if (TextUtils.equals(call.method, "loadAd")) {
                // This branch replies true as soon as the load is requested, not when loading
                // finishes; the null listener means no completion is observed here.
                int adType = Objects.requireNonNull(call.<Number>argument("adType")).intValue();
                AdFormat adFormat = AdFormatUtils.INSTANCE.parseAdTypeToFormat(adType);
                if (adFormat == AdFormat.NATIVE) {
                    mAdPresenterWrapper.loadNativeAd(null);
                } else {
                    mAdPresenterWrapper.loadAdExceptNative(adFormat, null);
                }
                if (!getFlutterEngineCleanedUp()) {
                    safeCallbackFlutter("Exception occurred when loadAd called.", result, true);
                }
            } else if (TextUtils.equals(call.method, "initAdPresenter")) {
                // The reply is deferred until the presenter invokes the init callback;
                // initialization uses the activity MainApplication reports as current.
                AdPresenterWrapper.Companion.getInstance().init(MainApplication.getInstance().getCurrentActivity(), () -> {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when initAdPresenter called.", result, true);
                    }
                });
            } else if (TextUtils.equals(call.method, "destroyShownNativeAd")) {
                // Replies true right after the destroy call returns.
                mAdPresenterWrapper.destroyShownNativeAd();
                if (!getFlutterEngineCleanedUp()) {
                    safeCallbackFlutter("Exception occurred when destroyShownNativeAd called.", result, true);
                }
            } else {
                // Any call name not matched above is answered as not implemented.
                result.notImplemented();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies false when no app-open ad is loaded or it fails to show, and true when it closes;
     * onAdShown and onAdClicked send nothing.
     */
    private void showOpenAd(String location, MethodChannel.Result result) {
        // Here the loaded state is read before logToShow, the reverse of the order the
        // interstitial and rewarded paths use.
        final boolean loadedExceptNative = mAdPresenterWrapper.isLoadedExceptNative(AdFormat.APP_OPEN);
        mAdPresenterWrapper.logToShow(AdFormat.APP_OPEN, location);
        if (loadedExceptNative) {
            mAdPresenterWrapper.showAdExceptNative(AdFormat.APP_OPEN, location, new AdShowListener() {
                @Override
                public void onAdShown() {
                }
                @Override
                public void onAdFailToShow(int code, String msg) {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when open ad fail to show." +
                                " Ad error: " + code + " - " + msg, result, false);
                    }
                }
                @Override
                public void onAdClosed() {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when open ad closed.", result, true);
                    }
                }
                @Override
                public void onAdClicked() {
                }
                @Override
                public void onAdRewarded() {
                }
            });
        } else {
            if (!getFlutterEngineCleanedUp()) {
                safeCallbackFlutter("Exception occurred when open ad to show(not loaded).", result, false);
            }
        }
    }

    /**
     * Tries the presenter's interstitial first, then OwnAdManager's pre-built one, and replies
     * false if neither is ready. The reply is true on close and false on failure.
     */
    private void showInterstitialAd(String location, MethodChannel.Result result) {
        mAdPresenterWrapper.logToShow(AdFormat.INTERSTITIAL, location);
        if (mAdPresenterWrapper.isLoadedExceptNative(AdFormat.INTERSTITIAL)) {
            mAdPresenterWrapper.showAdExceptNative(AdFormat.INTERSTITIAL, location, new AdShowListener() {
                @Override
                public void onAdShown() {
                }
                @Override
                public void onAdFailToShow(int code, String msg) {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when interstitial ad fail to show." +
                                " Ad error: " + code + " - " + msg, result, false);
                    }
                }
                @Override
                public void onAdClosed() {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when interstitial ad closed.", result, true);
                    }
                }
                @Override
                public void onAdClicked() {
                }
                @Override
                public void onAdRewarded() {
                }
            });
        } else {
            // Used only for the own ad; it is built before the readiness check but passed on only
            // when OwnAdManager reports an ad ready.
            IPreBuildAdCloseListener adCloseListener = new IPreBuildAdCloseListener() {
                @Override
                public void preBuildAdClosed() {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when own interstitial ad closed.", result, true);
                    }
                    // After the own ad closes, a presenter interstitial load starts so a later
                    // call can use the first path; it runs even if the engine was cleaned up.
                    mAdPresenterWrapper.loadAdExceptNative(AdFormat.INTERSTITIAL, null);
                }

                @Override
                public void preBuildAdShowFailed() {
                    if (!getFlutterEngineCleanedUp()) {
                        safeCallbackFlutter("Exception occurred when own interstitial ad fail to show.", result, false);
                    }
                }
            };

            if (OwnAdManager.getInstance().isInterstitialAdReady()) {
                OwnAdManager.getInstance().showInterstitialAd(location, adCloseListener);
            } else {
                if (!getFlutterEngineCleanedUp()) {
                    safeCallbackFlutter("Exception occurred when interstitial ad to show(not loaded).", result, false);
                }
            }
        }
    }

    /**
     * An exception from success, such as one when a reply was already sent for this result, is
     * wrapped in an IllegalStateException carrying msg and logged via YoLog. This keeps it from
     * propagating into ad callbacks.
     */
    private void safeCallbackFlutter(String msg, MethodChannel.Result result, Object obj) {
        try {
            result.success(obj);
        } catch (Exception e) {
            YoLog.logException(new IllegalStateException(msg, e));
        }
    }
}
