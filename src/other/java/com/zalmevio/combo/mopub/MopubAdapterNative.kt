/*
 * Requests a MoPub native ad as soon as the adapter is built, and later inflates it into a given
 * parent view. Construction picks the wanted assets, registers a static renderer built from the
 * supplied ViewBinder and makes the request, so load() has nothing left to do. When onNativeLoad
 * arrives, the ad is stored, this adapter becomes its event listener and adLoaded turns true.
 * show() then builds the view through AdapterHelper, adds it to parent and reports the show
 * itself, while clicks come back through onClick.
 */
package com.zalmevio.combo.mopub

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubNativeAdLoadedListener
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import com.zalmevio.ad.AdType
import com.zalmevio.combo.base.BaseMopubAdapterAd
import java.util.EnumSet

class MopubAdapterNative(
    private val context: Context,
    private val adUnitId: String,
    viewBinder: ViewBinder,
    private val parent: ViewGroup
) : BaseMopubAdapterAd(adUnitId, AdType.NATIVE), MoPubNativeAdLoadedListener,
    MoPubNative.MoPubNativeNetworkListener, NativeAd.MoPubNativeEventListener {

    private var mNativeAd: NativeAd? = null
    /**
     * Changed only by the network callbacks: true after onNativeLoad, false after onNativeFail.
     */
    private var adLoaded = false

    /**
     * Built with this adapter as network listener, so the request made in init ends in
     * onNativeLoad or onNativeFail.
     */
    private val moPubNative: MoPubNative = MoPubNative(context, adUnitId, this)
    private var adapterHelper: AdapterHelper? = null

    init {
        val desiredAssets: EnumSet<RequestParameters.NativeAdAsset> = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.STAR_RATING
        );
        val request: RequestParameters = RequestParameters.Builder()
            .desiredAssets(desiredAssets)
            .build();

        val mopubStaticNativeAdRenderer = MoPubStaticNativeAdRenderer(viewBinder)
        moPubNative.registerAdRenderer(mopubStaticNativeAdRenderer)
        moPubNative.makeRequest(request)

        adapterHelper = AdapterHelper(
            context,
            0, 3
        );
    }

    /**
     * Empty because the only request is made in init; calling load() again does not fetch another
     * ad.
     */
    override fun load() { }

    override fun destroy() {
        mNativeAd?.destroy()
        moPubNative.destroy()
        super.destroy()
    }

    override fun isLoaded(): Boolean {
        return adLoaded
    }

    override fun show() {
        val adView = adapterHelper?.getAdView(null, parent, mNativeAd, ViewBinder.Builder(0).build())
        parent.addView(adView)
        // The show event uses the unit id of the stored ad, which is null if no ad has loaded.
        mInternalListener?.onAdShown(conversionNativeAdMeta(mNativeAd?.adUnitId))
    }

    override fun onNativeLoad(nativeAd: NativeAd?) {
        // Set before the listener runs, so isLoaded() is already true and show() has the ad
        // inside onAdLoaded.
        adLoaded = true
        mNativeAd = nativeAd
        mNativeAd?.setMoPubNativeEventListener(this)
        mInternalListener?.onAdLoaded()
    }

    override fun onNativeFail(errorCode: NativeErrorCode?) {
        // A failure after a success clears readiness but keeps the earlier mNativeAd.
        adLoaded = false
        mInternalListener?.onAdFailedToLoad(errorCode?.intCode ?: -1, errorCode?.toString() ?: "")
    }

    override fun onImpression(view: View?) {
        // The show is reported from show().
    }

    override fun onClick(view: View?) {
        mInternalListener?.onAdClicked(conversionNativeAdMeta(mNativeAd?.adUnitId))
    }

    override fun onAdLoaded(position: Int) {

    }

    override fun onAdRemoved(position: Int) {

    }
}
