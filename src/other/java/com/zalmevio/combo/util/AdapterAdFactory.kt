/*
 * Builds MoPub adapter objects for banner, interstitial, rewarded and native ads. Callers use the
 * companion's create functions, which pass their arguments to the open methods of one shared
 * instance. Each of those methods only constructs the matching adapter.
 */
package com.zalmevio.combo.util

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.ViewBinder
import com.zalmevio.combo.mopub.MopubAdapterBanner
import com.zalmevio.combo.mopub.MopubAdapterInterstitial
import com.zalmevio.combo.mopub.MopubAdapterNative
import com.zalmevio.combo.mopub.MopubAdapterRewarded

internal open class AdapterAdFactory {
    companion object {

        fun getInstance(): AdapterAdFactory {
            return instance
        }

        /**
         * Created once when the companion is initialized, so every create call goes through this
         * same object.
         */
        private val instance: AdapterAdFactory = AdapterAdFactory()


        fun createBanner(context: Context, adUnitId: String, view: MoPubView?): MopubAdapterBanner =
            getInstance().internalBannerCreate(context, adUnitId, view)

        fun createInterstitial(context: Activity, adUnitId: String): MopubAdapterInterstitial =
            getInstance().internalInterstitialCreate(context, adUnitId)

        fun createRewarded(context: Context, adUnitId: String): MopubAdapterRewarded =
            getInstance().internalRewardedCreate(context, adUnitId)

        fun createNative(
            context: Activity, adUnitId: String, viewBinder: ViewBinder,
            parent: ViewGroup
        ): MopubAdapterNative =
            getInstance().nativeCreate(context, adUnitId, viewBinder, parent)
    }

    /**
     * The banner adapter takes the view before the ad unit id, so the order is swapped here, and
     * the view may be null.
     */
    open fun internalBannerCreate(context: Context, adUnitId: String, view: MoPubView?): MopubAdapterBanner =
        MopubAdapterBanner(context, view, adUnitId)

    open fun internalInterstitialCreate(context: Activity, adUnitId: String): MopubAdapterInterstitial =
        MopubAdapterInterstitial(context, adUnitId)

    open fun internalRewardedCreate(context: Context, adUnitId: String): MopubAdapterRewarded =
        MopubAdapterRewarded(context, adUnitId)

    /**
     * Only native needs a view binder and a parent group, and, like interstitial, it needs an
     * Activity rather than any Context.
     */
    open fun nativeCreate(context: Activity, adUnitId: String, viewBinder: ViewBinder,
                          parent: ViewGroup): MopubAdapterNative =
        MopubAdapterNative(context, adUnitId, viewBinder, parent)

}
