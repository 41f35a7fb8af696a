/*
 * Loads AdMob native ads through AdLoader and hands them out as a small template view. A loaded ad
 * waits in loadedAd until getNativeAdSmallView or markNativeAdShown moves it into shownAds, which
 * frees the slot for the next loadAd. Shown ads are destroyed only by destroyShownAds. Impression
 * and click events from every request go to showListener, the listener of the latest
 * getNativeAdSmallView call.
 */
package com.galvozo.one.combo.format

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.galvozo.security.turbo.proxy.vpntomato.pro.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.zalmevio.ad.DTAdReport

/**
 * Holds at most one loaded AdMob native ad. Showing moves it to the shown ads, which stay alive
 * until destroyShownAds; each loaded ad gets its own report seq.
 */
class AdNative(private val context: Context, val adId: String) {

    private var loadedAd: NativeAd? = null
    private val shownAds = mutableListOf<NativeAd>()
    /**
     * Set while an AdLoader request is out; either load callback clears it.
     */
    private var isLoadingAd = false
    private var showListener: NativeAdShowListener? = null

    /**
     * Regenerated on every successful load, so each loaded ad gets a new value. It stays set after
     * the ad is shown.
     */
    var seq: String? = null
        private set

    val isLoaded: Boolean
        get() = loadedAd != null

    fun loadAd(listener: NativeAdLoadListener?) {
        // An ad that is already waiting is reported at once, without a new request.
        if (loadedAd != null) {
            listener?.onAdLoaded()
            return
        }
        // A call made while a request is out returns without ever calling its listener; only the
        // first caller hears the result.
        if (isLoadingAd) {
            return
        }
        isLoadingAd = true
        AdLoader.Builder(context, adId)
            .forNativeAd { ad ->
                isLoadingAd = false
                loadedAd = ad
                seq = DTAdReport.generateUUID()
                listener?.onAdLoaded()
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    listener?.onAdLoadFail(loadAdError.code, loadAdError.message)
                }

                // Forwarded to whichever listener was set last, even for an ad shown earlier,
                // because showListener is one shared field.
                override fun onAdImpression() {
                    showListener?.onAdImpression()
                }

                override fun onAdClicked() {
                    showListener?.onAdClicked()
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * The small native view of the loaded ad, or null when none is loaded.
     */
    fun getNativeAdSmallView(listener: NativeAdShowListener, placement: String): View? {
        val ad = loadedAd ?: return null
        showListener = listener
        // Inflated with no parent, so the caller attaches the view. The !! lookups throw if the
        // layout lacks any of these ids.
        val adView = LayoutInflater.from(context).inflate(R.layout.vad_native_small_template_view, null) as NativeAdView
        val headline = adView.findViewById<TextView>(R.id.tv_ad_headline)!!
        val body = adView.findViewById<TextView>(R.id.tv_ad_body)!!
        val advertiser = adView.findViewById<TextView>(R.id.tv_ad_advertiser)!!
        val callToAction = adView.findViewById<Button>(R.id.btn_ad_call_to_action)!!
        headline.text = ad.headline
        body.text = ad.body
        advertiser.text = ad.advertiser
        callToAction.text = ad.callToAction
        // The asset views are registered before setNativeAd so the ad binds its click and
        // impression tracking to them.
        adView.setHeadlineView(headline)
        adView.setBodyView(body)
        adView.setAdvertiserView(advertiser)
        adView.setCallToActionView(callToAction)
        adView.setNativeAd(ad)
        // The ad now belongs to this view, so a second call returns null until another load
        // finishes.
        markNativeAdShown()
        return adView
    }

    fun markNativeAdShown() {
        // Shown ads are kept rather than destroyed, because their views may still be on screen.
        // With nothing loaded, this does nothing.
        loadedAd?.let { shownAds.add(it) }
        loadedAd = null
    }

    fun destroyShownAds() {
        // Clearing after destroying makes a second call a no-op.
        shownAds.forEach { it.destroy() }
        shownAds.clear()
    }
}
