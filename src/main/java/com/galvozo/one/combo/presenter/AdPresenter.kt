/*
 * Builds at most one ad object per format (interstitial, native, app open and rewarded) from one
 * user ad configuration, then routes load, readiness, show and placement-logging calls for a
 * format to the matching object. The constructor chooses each object by its unit's platform field
 * and swaps in fixed debug unit ids when the build config debug flag is true. Calls for a format
 * whose object was never built do nothing, and readiness checks for it return false. Native ads
 * take their own path: they load through an adapting listener, and their small view reports
 * to-show, impression and click events to DTAdReport under the ADMOB platform before being wrapped
 * for the platform view layer.
 */
package com.galvozo.one.combo.presenter

import android.content.Context
import com.galvozo.one.combo.Constant.AdFormat
import com.galvozo.one.combo.Constant.AdPlatform
import com.galvozo.one.combo.bean.UserAdConfig
import com.galvozo.one.combo.format.AdInterstitialCombo
import com.galvozo.one.combo.format.AdNative
import com.galvozo.one.combo.format.NativeAdLoadListener
import com.galvozo.one.combo.format.NativeAdShowListener
import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener
import com.galvozo.one.combo.proxy.IAdPresenterProxy
import com.obdador.combo.format.AdAppOpen
import com.obdador.combo.format.AdInterstitialAdmob
import com.obdador.combo.format.AdRewarded
import com.obdador.combo.proxy.InterstitialAdProxy
import com.obdador.combo.view.NativeSmallPlatformView
import com.obdador.tahiti.MainApplication
import com.obdador.tahiti.conversion.ConversionManager
import com.obdador.tahiti.flutter.IBasePlatformView
import com.obdador.tahiti.manager.BuildConfigManager
import com.zalmevio.ad.AdType
import com.zalmevio.ad.DTAdReport

class AdPresenter(
    adUnitSet: UserAdConfig.AdUnitSet,
    context: Context
) :
    IAdPresenterProxy {

    /**
     * Typed as the proxy interface so that either AdInterstitialAdmob or AdInterstitialCombo can
     * be stored here; like the three fields below, it is assigned only in init and stays null for
     * a format that is absent from adUnitSet or whose platform matches neither branch.
     */
    private var adInterstitial: InterstitialAdProxy? = null
    private var adNative: AdNative? = null
    private var adAppOpen: AdAppOpen? = null
    private var adRewarded: AdRewarded? = null

    init {
        // A null Interstitial list leaves adInterstitial null, while an empty list fails require
        // with IllegalArgumentException, so a list that is present must hold at least one unit.
        adUnitSet.Interstitial?.let { interstitialUnits->
            require(interstitialUnits.isNotEmpty()){
                "config error: Interstitial units is null"
            }
            // With two units configured, the second one is used (admob checked first);
            // otherwise the first one is used (combo checked first).
            if (interstitialUnits.size == 2) {
                // Platforms are compared as strings, so adPlatform must equal the enum id
                // converted with toString; if the second unit matches neither platform,
                // adInterstitial stays null even when the first unit would have matched.
                if (interstitialUnits[1].adPlatform == AdPlatform.ADMOB.id.toString()) {
                    // Comparing with true treats a null debug flag as false, so the configured
                    // unit id is used unless debug is explicitly true.
                    val unitId = if (BuildConfigManager.getInstance().debug == true)
                        generateAdUnitDebugId(AdFormat.INTERSTITIAL, AdPlatform.ADMOB)
                    else
                        interstitialUnits[1].id
                    // The AdMob interstitial is given the constructor context, while the combo
                    // interstitial is built from the unit id alone.
                    adInterstitial = AdInterstitialAdmob(unitId, context)
                } else if (interstitialUnits[1].adPlatform == AdPlatform.COMBO.id.toString()) {
                    val unitId = if (BuildConfigManager.getInstance().debug == true)
                        generateAdUnitDebugId(AdFormat.INTERSTITIAL, AdPlatform.COMBO)
                    else
                        interstitialUnits[1].id
                    adInterstitial = AdInterstitialCombo(unitId)
                }
            } else {
                // Lists with one unit, or with three or more, reach this branch and use only the
                // first unit.
                if (interstitialUnits[0].adPlatform == AdPlatform.COMBO.id.toString()) {
                    val unitId = if (BuildConfigManager.getInstance().debug == true)
                        generateAdUnitDebugId(AdFormat.INTERSTITIAL, AdPlatform.COMBO)
                    else
                        interstitialUnits[0].id
                    adInterstitial = AdInterstitialCombo(unitId)
                } else if (interstitialUnits[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                    val unitId = if (BuildConfigManager.getInstance().debug == true)
                        generateAdUnitDebugId(AdFormat.INTERSTITIAL, AdPlatform.ADMOB)
                    else
                        interstitialUnits[0].id
                    adInterstitial = AdInterstitialAdmob(unitId, context)
                }
            }
        }
        // Native, app open and rewarded read only the first unit of their list, whatever its size,
        // with ADMOB checked before COMBO.
        adUnitSet.Native?.let {nativeUnits->
            require(nativeUnits.isNotEmpty()){
                "config error: Native units is null"
            }
            if (nativeUnits[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                val unitId = if (BuildConfigManager.getInstance().debug == true)
                    generateAdUnitDebugId(AdFormat.NATIVE, AdPlatform.ADMOB)
                else
                    nativeUnits[0].id
                adNative = AdNative(context, unitId)
            } else if (nativeUnits[0].adPlatform == AdPlatform.COMBO.id.toString()) {
                TODO()
            }
        }
        adUnitSet.AppOpen?.let {appOpenUnits->
            require(appOpenUnits.isNotEmpty()){
                "config error: App open units is null"
            }
            if (appOpenUnits[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                val unitId = if (BuildConfigManager.getInstance().debug == true)
                    generateAdUnitDebugId(AdFormat.APP_OPEN, AdPlatform.ADMOB)
                else
                    appOpenUnits[0].id
                adAppOpen = AdAppOpen(unitId)
            } else if (appOpenUnits[0].adPlatform == AdPlatform.COMBO.id.toString()) {
                TODO()
            }
        }
        adUnitSet.Rewarded?.let { rewardedUnits->
            require(rewardedUnits.isNotEmpty()){
                "config error: Rewarded units is null"
            }
            if (rewardedUnits[0].adPlatform == AdPlatform.ADMOB.id.toString()) {
                val unitId = if (BuildConfigManager.getInstance().debug == true)
                    generateAdUnitDebugId(AdFormat.REWARDED, AdPlatform.ADMOB)
                else
                    rewardedUnits[0].id
                adRewarded = AdRewarded(unitId, context)
            } else if (rewardedUnits[0].adPlatform == AdPlatform.COMBO.id.toString()) {
                TODO()
            }
        }
        adUnitSet.Banner?.let {bannerUnits->
            require(bannerUnits.isNotEmpty()){
                "config error: Banner units is null"
            }
            if (bannerUnits[0].adPlatform == AdPlatform.ADMOB.id.toString())
                TODO()
            else if (bannerUnits[0].adPlatform == AdPlatform.COMBO.id.toString())
                TODO()
            else
                TODO()
        }
    }


    /**
     * Dispatches by format; NATIVE and BANNER fall into the empty else branch, so native ads must
     * be loaded through loadNativeAd instead.
     */
    override fun loadAdExceptNative(adFormat: AdFormat, listener: AdLoadListener?) {
        when (adFormat) {
            AdFormat.INTERSTITIAL -> {
                adInterstitial?.loadAd(listener)
            }

            AdFormat.APP_OPEN -> {
                // The app open ad loads with the application context from MainApplication rather
                // than the context passed to the constructor.
                adAppOpen?.loadAd(MainApplication.getContext(), listener)
            }

            AdFormat.REWARDED -> {
                adRewarded?.loadAd(listener)
            }

            else -> {}
        }
    }

    override fun loadNativeAd(listener: AdLoadListener?) {
        // Adapts the native listener onto AdLoadListener, forwarding onAdLoadFail as onFailure
        // with the same code and message; when adNative is null the caller's listener is never
        // invoked.
        adNative?.loadAd(object : NativeAdLoadListener {
            override fun onAdLoaded() {
                listener?.onAdLoaded()
            }

            override fun onAdLoadFail(errorCode: Int, message: String) {
                listener?.onFailure(errorCode, message)
            }
        })
    }

    /**
     * Each comparison with true turns a missing ad object into false, so this never returns true
     * for NATIVE or BANNER.
     */
    override fun isLoadedExceptNative(adFormat: AdFormat): Boolean {
        return when (adFormat) {
            AdFormat.INTERSTITIAL -> {
                adInterstitial?.isLoaded() == true
            }

            AdFormat.APP_OPEN -> {
                adAppOpen?.isLoaded() == true
            }

            AdFormat.REWARDED -> {
                adRewarded?.isLoaded() == true
            }

            else -> false
        }
    }

    override fun isLoadedNative(): Boolean {
        // Reads the isLoaded property of AdNative and gives false when no native object was built.
        return adNative?.isLoaded == true
    }

    /**
     * adPlacement reaches only the app open show call; interstitial and rewarded do not receive it
     * here.
     */
    override fun showAdExceptNative(
        adFormat: AdFormat,
        adPlacement: String,
        listener: AdShowListener?
    ) {
        when (adFormat) {
            AdFormat.INTERSTITIAL -> {
                adInterstitial?.show(listener)
            }

            AdFormat.APP_OPEN -> {
                // App open and rewarded ads show on whatever activity MainApplication holds as
                // current at the moment of the call.
                adAppOpen?.showAdIfAvailable(MainApplication.getInstance().currentActivity, adPlacement, listener)
            }

            AdFormat.REWARDED -> {
                adRewarded?.show(MainApplication.getInstance().currentActivity, listener)
            }

            else -> {}
        }
    }

    /**
     * The to-show report is sent before the view is requested, so it goes out even when no view
     * comes back; every report passes adNative's adId as text and its seq, or an empty string when
     * seq is null.
     */
    override fun getNativeAdSmallView(placementId: String, listener: AdShowListener?): IBasePlatformView? {
        DTAdReport.reportToShow(adNative?.adId.toString(), AdType.NATIVE, com.zalmevio.ad.AdPlatform.ADMOB,
            placementId, adNative?.seq?:"")
        return adNative?.getNativeAdSmallView(object : NativeAdShowListener {
            // On impression, the show is reported, an ad impression is logged through
            // ConversionManager, and only then is the caller notified.
            override fun onAdImpression() {
                DTAdReport.reportShow(adNative?.adId.toString(), AdType.NATIVE, com.zalmevio.ad.AdPlatform.ADMOB,
                    placementId, adNative?.seq?:"")
                ConversionManager.getInstance(MainApplication.getContext()).logAdImpression()
                listener?.onAdShown()
            }
            override fun onAdClicked() {
                // A click is reported twice, first as a click and then as a click conversion,
                // before the caller's listener is told.
                DTAdReport.reportClick(adNative?.adId.toString(), AdType.NATIVE, com.zalmevio.ad.AdPlatform.ADMOB,
                    placementId, adNative?.seq?:"")
                DTAdReport.reportConversionByClick(
                    adNative?.adId.toString(), AdType.NATIVE, com.zalmevio.ad.AdPlatform.ADMOB,
                    placementId, adNative?.seq?:"")
                listener?.onAdClicked()
            }
        }, placementId)?.let {
            // A non-null view from adNative is wrapped for the platform view layer; a null result
            // passes through as null.
            NativeSmallPlatformView(it)
        }
    }

    override fun destroyShownNativeAd() {
        // Delegates to adNative and does nothing when no native unit was configured.
        adNative?.destroyShownAds()
    }


    /**
     * Returns a fixed debug unit id for each format and platform pair; because both when
     * expressions have no else branch yet yield a String, they cover every member of AdFormat and
     * AdPlatform, and adding a new member to either enum requires a new branch here.
     */
    private fun generateAdUnitDebugId(
        format: AdFormat,
        platform: AdPlatform
    ): String {
        return when (format) {
            AdFormat.INTERSTITIAL -> {
                when (platform) {
                    AdPlatform.ADMOB -> {
                        "ca-app-pub-3940256099942544/1033173712"
                    }

                    AdPlatform.COMBO -> {
                        "YOUR_COMBO_DEBUG_INTERSTITIAL_UNIT_ID"
                    }
                }
            }

            AdFormat.APP_OPEN -> {
                when (platform) {
                    AdPlatform.ADMOB -> {
                        "ca-app-pub-3940256099942544/3419835294"
                    }

                    AdPlatform.COMBO -> {
                        ""
                    }
                }
            }

            AdFormat.REWARDED -> {
                when (platform) {
                    AdPlatform.ADMOB -> {
                        "ca-app-pub-3940256099942544/5224354917"
                    }

                    AdPlatform.COMBO -> {
                        ""
                    }
                }
            }

            AdFormat.NATIVE -> {
                when (platform) {
                    AdPlatform.ADMOB -> {
                        "ca-app-pub-3940256099942544/2247696110"
                    }

                    AdPlatform.COMBO -> {
                        ""
                    }
                }
            }

            AdFormat.BANNER -> {
                when (platform) {
                    AdPlatform.ADMOB -> {
                        "ca-app-pub-3940256099942544/6300978111"
                    }

                    AdPlatform.COMBO -> {
                        ""
                    }
                }
            }

        }
    }

    /**
     * Forwards placement logging to the format's ad object; native and banner formats are ignored,
     * as are formats whose object was never built.
     */
    override fun logToShow(type: AdFormat, adPlacement: String) {
        when (type) {
            AdFormat.INTERSTITIAL -> {
                adInterstitial?.logToShow(adPlacement)
            }

            AdFormat.APP_OPEN -> {
                adAppOpen?.logToShow(adPlacement)
            }

            AdFormat.REWARDED -> {
                adRewarded?.logToShow(adPlacement)
            }

            else -> {}
        }
    }

    /**
     * Forwards to adNative so it can record its ad as shown, and does nothing when no native
     * object exists.
     */
    override fun markNativeAdShown() {
        adNative?.markNativeAdShown()
    }

}
