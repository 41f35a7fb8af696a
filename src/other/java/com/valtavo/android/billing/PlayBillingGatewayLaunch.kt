/*
 * Kotlin helpers that launch a Play Billing purchase of one product through a gateway's client,
 * broadcast a service state with its profile name to a binder's listeners, and load an
 * interstitial ad through a presenter.
 */
package com.valtavo.android.billing

import android.app.Activity

import androidx.annotation.MainThread

import com.android.billingclient.api.BillingFlowParams
import com.github.shadowsocks.bg.BaseService
import com.valtavo.android.ads.presenter.AdPresenter
import com.valtavo.android.ads.proxy.AdLoadListener

/**
 * The returned result only says whether the flow launched; the purchase outcome arrives through
 * the billing client's purchase listener.
 */
fun launchBillingFlow(
    gateway: PlayBillingGateway,
    activity: Activity,
    productParams: BillingFlowParams.ProductDetailsParams,
): BillingCallResult {
    return with(gateway) {
        // with(gateway) reaches the gateway's billingClient, and toSnapshot turns the
        // BillingResult of the launch into the BillingCallResult returned; the flow always carries
        // exactly one product.
        billingClient.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
        ).toSnapshot()
    }
}

fun BaseService.Binder.broadcastServiceState(
    state: BaseService.State,
    message: String?,
) {
    // "Idle" is reported when no profile is attached.
    val profileName = data?.proxy?.profile?.name ?: "Idle"
    // The state is sent as its ordinal, so reordering BaseService.State changes the values
    // listeners receive.
    broadcast { it.stateChanged(state.ordinal, profileName, message) }
}

@MainThread
fun AdPresenter.loadInterstitialAd(listener: AdLoadListener,adUnitId: String) {
    // Does nothing when no interstitial is set.
    adInterstitial?.loadAd(listener,adUnitId)
}
