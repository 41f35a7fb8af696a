/*
 * Callback for one ad load: either success, or failure with an error code and message.
 */
package com.galvozo.one.combo.proxy

interface AdLoadListener {
    fun onAdLoaded()
    fun onFailure(code: Int, message: String)
}
