/*
 * Adapts the Bigo native ad SDK to MoPub's custom-event native interface. loadNativeAd reads
 * slot_id from the server extras, caches those extras in the adapter configuration and starts a
 * BigoAdsNativeAd, which sends a request with itself as load listener. On success it becomes the
 * ad's interaction listener and hands itself to MoPub, then forwards impressions and clicks as
 * MoPub notifications; errors are mapped to NativeErrorCode values. View registration walks the
 * supplied layout to collect clickable leaf views before passing them to the SDK.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.BigoAdsAdapterConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.NativeAdView;

public class BigoAdsNative extends CustomEventNative {

    private final BigoAdsAdapterConfiguration mBigoAdsAdapterConfiguration = new BigoAdsAdapterConfiguration();
    /**
     * Static, so it holds the slot id from the latest extrasAreValid call across all instances;
     * getAdNetworkId returns it as the network id in every log entry, including those from the
     * nested ad and the static helpers.
     */
    private static String mSlotId;
    private static final String ADAPTER_NAME = "BigoAdsNative";

    @Override
    protected void loadNativeAd(
            final Context context,
            final CustomEventNativeListener customEventNativeListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras) {

        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(customEventNativeListener);
        Preconditions.checkNotNull(localExtras);
        Preconditions.checkNotNull(serverExtras);

        // A missing or empty slot_id is reported to MoPub as NETWORK_NO_FILL without contacting
        // Bigo.
        if (extrasAreValid(serverExtras)) {
            String slotId = serverExtras.get("slot_id");
            mBigoAdsAdapterConfiguration.setCachedInitializationParameters(context, serverExtras);
            new BigoAdsNativeAd(context, slotId, customEventNativeListener).loadAd();
        } else {
            NativeErrorCode code = NativeErrorCode.NETWORK_NO_FILL;
            customEventNativeListener.onNativeAdFailed(code);
            MoPubLog.log(
                    getAdNetworkId(),
                    MoPubLog.AdapterLogEvent.LOAD_FAILED,
                    ADAPTER_NAME,
                    code.getIntCode(),
                    code
            );
        }

    }

    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        // Also stores the value in the static field, so the log id is set before the load that
        // follows.
        mSlotId = serverExtras.get("slot_id");
        return(!TextUtils.isEmpty(mSlotId));
    }

    /**
     * Wraps one Bigo native ad: it acts as the request's load listener and, after loading, as the
     * ad's interaction listener, and MoPub reads its text fields and extras once onNativeAdLoaded
     * hands it over.
     */
    static class BigoAdsNativeAd extends BaseNativeAd implements AdLoadListener<sg.bigo.ads.api.NativeAd>, AdInteractionListener {
        private final CustomEventNativeListener mCustomEventNativeListener;
        private final String mSlotId;
        /**
         * Null until onAdLoaded; the getters, destroy and view registration check for null and
         * meanwhile return an empty string or do nothing.
         */
        private sg.bigo.ads.api.NativeAd mNativeAd;
        private final Map<String, Object> mExtras;


        BigoAdsNativeAd(final Context context, final String slotId, final CustomEventNativeListener customEventNativeListener){

            mSlotId = slotId;

            mCustomEventNativeListener = customEventNativeListener;

            mExtras = new HashMap<>();
        }

        /**
         * Builds a loader with this object as callback and a request for the slot id, then sends
         * it; the result arrives later through onAdLoaded or onError.
         */
        void loadAd() {

            final NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder()
                    // 配信リクエストの成功または失敗のコールバックを受け取るリスナーを登録します。
                    .withAdLoadListener(this)
                    .build();

            final NativeAdRequest mNativeAdRequest = new NativeAdRequest.Builder()
                    //// 入手できた掲載ID
                    .withSlotId(mSlotId)
                    .build();

            // 配信リクエストを送信します。
            nativeAdLoader.loadAd(mNativeAdRequest);

            MoPubLog.log(
                    getAdNetworkId(),
                    MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED,
                    ADAPTER_NAME);
        }

        /**
         * Returns an empty string instead of null before the ad has loaded; getText (backed by the
         * ad description), getCallToAction and getWarning follow the same pattern.
         */
        public final String getTitle(){
            if (mNativeAd != null)
                return mNativeAd.getTitle();

            return "";
        }

        public final String getText(){
            if (mNativeAd != null)
                return mNativeAd.getDescription();

            return "";
        }

        public final String getCallToAction(){
            if (mNativeAd != null)
                return mNativeAd.getCallToAction();

            return "";
        }

        public final String getWarning() {
            if (mNativeAd != null)
                return mNativeAd.getWarning();
            else
                return "";
        }

        /**
         * Delegates to the static helper with the loaded ad, so calling it before onAdLoaded
         * registers nothing.
         */
        void registerChildViewsForInteraction(View view, final NativeAdView nativeAdView, final MediaView mediaView, final ImageView adIconView, final AdOptionsView adOptionsView) {

            BigoAdsNative.registerChildViewsForInteraction(view, mNativeAd, nativeAdView, mediaView, adIconView, adOptionsView);

        }

        @Override
        public void prepare(View view) {

        }

        @Override
        public void clear(View view) {

        }

        @Override
        public void destroy() {
            if (mNativeAd != null)
                mNativeAd.destroy();
        }

        // 配信リクエストが受理された時のイベントメソッドです。
        @Override
        public void onAdLoaded(sg.bigo.ads.api.NativeAd mNativeAd) {

            // 広告クリエイティブのクリックやインプレッション等のインタラクティブイベントの配信コールバックを受け取るリスナーを設定
            mNativeAd.setAdInteractionListener(BigoAdsNativeAd.this);
            // The parameter shadows the field, so this. is needed to keep the loaded ad; the
            // interaction listener is set first so that clicks and impressions already reach this
            // wrapper when MoPub receives it on the next line.
            this.mNativeAd = mNativeAd;
            mCustomEventNativeListener.onNativeAdLoaded(this);

            MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.LOAD_SUCCESS, ADAPTER_NAME);
        }

        // 配信リクエストが失敗した時のイベントメソッドです。
        @Override
        public void onError(AdError adError) {
            NativeErrorCode code = BigoAdsAdapterConfiguration.mapNativeErrorCode(adError);
            MoPubLog.log(
                    getAdNetworkId(),
                    MoPubLog.AdapterLogEvent.LOAD_FAILED,
                    ADAPTER_NAME,
                    code.getIntCode(),
                    code
            );
            if (mCustomEventNativeListener != null)
                mCustomEventNativeListener.onNativeAdFailed(code);
        }

        @Override
        public void onAdError(AdError adError) {
            // Interaction errors take the same path as load errors, so MoPub receives
            // onNativeAdFailed for them too.
            onError(adError);
        }

        @Override
        public void onAdImpression() {
            notifyAdImpressed();

            MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.SHOW_SUCCESS, ADAPTER_NAME);
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
            MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.CLICKED, ADAPTER_NAME);
        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdClosed() {

        }

        /**
         * A null key is logged by NoThrow and answered with null instead of throwing; addExtra
         * likewise ignores null keys.
         */
        public final Object getExtra(final String key) {
            if (!Preconditions.NoThrow.checkNotNull(key, "getExtra key is not allowed to be null")) {
                return null;
            }

            return mExtras.get(key);
        }

        public final Map<String, Object> getExtras() {
            // Defensive copy
            return new HashMap<>(mExtras);
        }

        public final void addExtra(final String key, final Object value) {
            if (!Preconditions.NoThrow.checkNotNull(key, "addExtra key is not allowed to be null")) {
                return;
            }

            mExtras.put(key, value);
        }
    }

    private static void registerChildViewsForInteraction(View adView,
                                                         final sg.bigo.ads.api.NativeAd mNativeAd,
                                                         final NativeAdView nativeAdView,
                                                         final MediaView mediaView,
                                                         final ImageView adIconView,
                                                         final AdOptionsView adOptionsView) {
        if (mNativeAd == null) {
            return;
        }
        List<View> clickableChildList = new ArrayList<>();

        // Only leaf views are collected, searched at most 10 levels below adView, and the SDK
        // receives them as the clickable list alongside the dedicated asset views.
        assembleChildViewsWithLimit(adView, clickableChildList, 10);
        mNativeAd.registerViewForInteraction(nativeAdView, mediaView, adIconView, adOptionsView, clickableChildList);
    }

    /**
     * Depth-first walk: a null view is skipped, a view reached with no depth left is added whole,
     * a ViewGroup with children is descended with one less level, and anything else, including an
     * empty ViewGroup, is added as a leaf. For a FrameLayout holding a LinearLayout with a
     * TextView and a Button, the list becomes [TextView, Button] and neither container is added.
     */
    private static void assembleChildViewsWithLimit(final View view, final List<View> clickableViews, final int depthLimit) {
        if (null == view) {
            MoPubLog.log(
                    getAdNetworkId(),
                    MoPubLog.AdapterLogEvent.CUSTOM,
                    "View given is null. Ignoring");
            return;
        }

        if (depthLimit <= 0) {
            MoPubLog.log(
                    getAdNetworkId(),
                    MoPubLog.AdapterLogEvent.CUSTOM,
                    "Depth limit reached; adding this view regardless of its type.");
            clickableViews.add(view);
            return;
        }

        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0, count = ((ViewGroup) view).getChildCount(); i < count; i++) {
                assembleChildViewsWithLimit(((ViewGroup) view).getChildAt(i), clickableViews, depthLimit - 1);
            }
            return;
        }

        clickableViews.add(view);
    }

    /**
     * Uses the static slot id, which is null until some instance has run extrasAreValid.
     */
    private static String getAdNetworkId() {
        return mSlotId;
    }
}
