/*
 * Callbacks for one ad display; onAdRewarded defaults to nothing.
 */
package com.galvozo.one.combo.proxy

interface AdShowListener {

    fun onAdShown()
    fun onAdFailToShow(code: Int, message: String)
    fun onAdClicked()
    fun onAdClosed()

    fun onAdRewarded() {}
}
