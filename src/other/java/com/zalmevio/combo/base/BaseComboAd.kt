/*
 * Base of the combo ad wrappers. The constructor picks an adapter by ad type through
 * AdapterAdFactory and registers itself as that adapter's internal listener. load, isLoaded, show
 * and destroy delegate to the adapter, and the on* callbacks turn adapter events into
 * ZalmeVioAdReport events. All reports of one display share mSeq and mPlacementId; these and the
 * flags are cleared by resetAdParams in logToShow, destroy and onAdDismissed. Call logToShow
 * before show so the display gets a fresh seq and its placement.
 */
package com.zalmevio.combo.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.ViewBinder
import com.zalmevio.ad.AdPlatform
import com.zalmevio.ad.AdType
import com.zalmevio.ad.ZalmeVioAdReport
import com.zalmevio.analytics.utils.LogUtils
import com.zalmevio.combo.AdMeta
import com.zalmevio.combo.listener.IAdInternalProvider
import com.zalmevio.combo.listener.InternalListener
import com.zalmevio.combo.util.AdapterAdFactory

abstract class BaseComboAd(
    private val context: Context,
    val adUnitId: String,
    private val adType: AdType,
    adView: MoPubView? = null,
    nativeBinder: ViewBinder? = null,
    private val nativeContentParent: ViewGroup? = null
) : IAdInternalProvider, InternalListener {

    /**
     * Set to a new UUID only by resetAdParams and passed with every report to group one display's
     * events.
     */
    private var mSeq: String = ""
    private var mPlacementId: String = ""

    /**
     * The shown flag gates onAdLeftApp; the two logged flags keep the show and left-app reports to
     * one each per seq.
     */
    private var mHasShown = false //是否展示
    private var mHasLoggedShown = false //是否上报ad_shown
    private var mHasLoggedLeftApp = false //是否上报ad_left_app

    /**
     * logProperties saved in onAdShown and passed to the show report by both the delayed timer and
     * onAdPaid.
     */
    private var mShownProperties: Map<String, Any>? = null

    /**
     * Null for types not handled below and for native ads without a binder or parent; all
     * delegation then does nothing and isLoaded returns false.
     */
    private var mBaseAdapterAd: BaseAdapterAd? = null

    init {
        mBaseAdapterAd = when (adType) {
            AdType.BANNER -> { AdapterAdFactory.createBanner(context, adUnitId, adView) }
            // Interstitials need an Activity context; the cast throws ClassCastException for any
            // other Context.
            AdType.INTERSTITIAL -> { AdapterAdFactory.createInterstitial(context as Activity,adUnitId) }
            AdType.REWARDED -> { AdapterAdFactory.createRewarded(context, adUnitId)  }
            AdType.NATIVE -> { nativeAdapterAd(nativeBinder) }
            else -> null
        }
        // Routes adapter callbacks into the on* methods of this class, or of a subclass that
        // overrides them.
        mBaseAdapterAd?.setInternalListener(this)
    }

    private fun nativeAdapterAd(nativeBinder: ViewBinder?): BaseAdapterAd? {
        return if (nativeBinder != null && nativeContentParent != null) {
            AdapterAdFactory.createNative(context as Activity, adUnitId, nativeBinder, nativeContentParent)
        } else null
    }

    /**
     * Resetting first gives the display a new seq before it is logged and reported, with an empty
     * unit id and IDLE platform.
     */
    open fun logToShow(placementId: String) {
        resetAdParams()
        printAdLifecycle("logToShow", AdMeta().also {
            it.placementId = placementId
            it.seq = mSeq
        })
        // Must follow resetAdParams, which clears mPlacementId.
        mPlacementId = placementId
        ZalmeVioAdReport.reportToShow(
            "",
            adType,
            AdPlatform.IDLE,
            placementId,
            mSeq
        )
    }

    override fun load() {
        printAdLifecycle("load")
        mBaseAdapterAd?.load()
    }

    override fun isLoaded(): Boolean {
        return mBaseAdapterAd?.isLoaded() ?: false
    }

    override fun show() {
        printAdLifecycle("show")
        mBaseAdapterAd?.show()
    }

    open fun destroy() {
        printAdLifecycle("destroy")
        mBaseAdapterAd?.destroy()
        resetAdParams()
    }

    /**
     * True only after onAdShown or a banner/native paid event, and only until the first left-app
     * report of that seq.
     */
    private fun enableLoggedLeftApp():Boolean {
        return mHasShown && !mHasLoggedLeftApp
    }

    private fun resetAdParams() {
        mSeq = ZalmeVioAdReport.generateUUID()
        mPlacementId = ""
        mHasShown = false
        mHasLoggedLeftApp = false
        mHasLoggedShown = false
        mShownProperties = null
    }

    /**
     * Mutates the passed object and returns it, so callers and later readers of the same AdMeta
     * see the stamped fields.
     */
    fun updateAdMeta(adMeta: AdMeta): AdMeta {
        adMeta.seq = mSeq
        adMeta.placementId = mPlacementId
        adMeta.type = adType
        adMeta.mediationUnitId = adUnitId
        return adMeta
    }

    /** log **/
    protected fun printAdLifecycle(message: String, adMeta: AdMeta? = null) {
        LogUtils.d("Combo.${adType.name}, $adUnitId, $message", adMeta)
    }

    /**
     * After 1000 ms on the main looper, reports the show unless onAdPaid already did; seq and
     * placement are read when the runnable runs, not when it is posted.
     */
    private fun delayedToLogAdShown(map: Map<String, Any>?) {
        Handler(Looper.getMainLooper()).postDelayed({
            checkLogAdShown("", map = map)
        }, 1000)
    }

    /**
     * Whichever of onAdPaid or the delayed timer gets here first reports the show; e.g. a paid
     * event at 300 ms sets the flag, so the timer at 1000 ms returns early.
     */
    private fun checkLogAdShown(unitId: String, platform: AdPlatform = AdPlatform.IDLE, map: Map<String, Any>?) {
        if (mHasLoggedShown) {
            return
        }
        ZalmeVioAdReport.reportShow(
            unitId,
            adType,
            platform,
            mPlacementId,
            mSeq,
            map
        )
        mHasLoggedShown = true
    }

    override fun onAdLoaded() {
    }

    override fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {

    }

    override fun onAdShown(adMeta: AdMeta) {
        mHasShown = true
        mShownProperties = adMeta.logProperties
        delayedToLogAdShown(mShownProperties)
    }

    override fun onAdPaid(adMeta: AdMeta) {
        // The reset inside logToShow clears mHasShown and mShownProperties, so the shown flag is
        // set again here and the following show report carries a null map.
        if (adType == AdType.BANNER || adType == AdType.NATIVE) {
            // Banner and native ads start a new show record on each paid event
            logToShow(mPlacementId)
            mHasShown = true
        }
        checkLogAdShown(adMeta.unitId, adMeta.platform, mShownProperties)
        // Placement comes from adMeta while seq comes from this instance.
        ZalmeVioAdReport.reportPaid(
            adMeta.unitId,
            adType,
            adMeta.mediationPlatform,
            adMeta.adgroupName,
            adMeta.adgroupType,
            adMeta.placementId,
            mSeq,
            adMeta.mediation,
            adMeta.mediationUnitId,
            adMeta.value,
            adMeta.currency,
            adMeta.precision,
            adMeta.country,
            adMeta.logProperties
        )
    }

    override fun onAdFailedToShow(errorCode: Int, errorMsg: String) {
        printAdLifecycle("onAdFailedToShow, errorCode = $errorCode, errorMsg = $errorMsg")
    }

    /**
     * Each click is reported twice, as a click and as a click conversion, with no unit id and the
     * IDLE platform.
     */
    override fun onAdClicked(adMeta: AdMeta) {
        ZalmeVioAdReport.reportClick(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
        ZalmeVioAdReport.reportConversionByClick(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
    }

    override fun onAdCollapsed(adMeta: AdMeta) {

    }

    override fun onAdExpanded(adMeta: AdMeta) {

    }

    override fun onAdLeftApp(adMeta: AdMeta) {
        if (!enableLoggedLeftApp()) {
            return
        }
        printAdLifecycle("onAdLeftApp", adMeta)
        ZalmeVioAdReport.reportLeftApp(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
        ZalmeVioAdReport.reportConversionByLeftApp(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
        mHasLoggedLeftApp = true
    }

    override fun onAdRewarded(adMeta: AdMeta) {
        ZalmeVioAdReport.reportRewarded(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
        ZalmeVioAdReport.reportConversionByRewarded(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
    }

    /**
     * Reports the close, then resets so a later display starts with a new seq and cleared flags.
     */
    override fun onAdDismissed(adMeta: AdMeta) {
        ZalmeVioAdReport.reportClose(
            "",
            adType,
            AdPlatform.IDLE,
            mPlacementId,
            mSeq,
            adMeta.logProperties
        )
        resetAdParams()
    }
}
