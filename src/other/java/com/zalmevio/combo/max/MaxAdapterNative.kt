/*
 * Tracks a single native MaxAd, which counts as loaded once ad is set. load runs the stored loadAd
 * lambda, which must be assigned before the first call.
 */
package com.zalmevio.combo.max

import com.applovin.mediation.MaxAd
import com.zalmevio.combo.base.BaseMaxAdapterAd

class MaxAdapterNative protected constructor() : BaseMaxAdapterAd(null!!, null!!) {

    private var ad: MaxAd? = null
    private lateinit var loadAd: () -> Unit
    private var autoLoadEnabled=false

    override fun isLoaded(): Boolean {
        return ad!=null
    }

    override fun load() {
        loadAd.invoke()
    }

    override fun show(placementId: String) {
        if(isLoaded()) throw NullPointerException()
    }

    override fun stopToAutoLoad() {
        autoLoadEnabled=false
    }

    override fun startToAutoLoad() {
        autoLoadEnabled=true
    }
}
