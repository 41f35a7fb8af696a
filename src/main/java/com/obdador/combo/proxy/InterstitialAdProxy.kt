/*
 * Contract for an interstitial ad wrapper: load it, check readiness, log a placement, then show
 * it.
 */
package com.obdador.combo.proxy

import com.galvozo.one.combo.proxy.AdLoadListener
import com.galvozo.one.combo.proxy.AdShowListener

interface InterstitialAdProxy {

    fun isLoaded(): Boolean

    fun loadAd(listener: AdLoadListener?)

    fun show(listener: AdShowListener?)

    fun logToShow(placement: String)
}
