/*
 * Bundles what a billing launch needs: an untyped launch context, a product and an offer token.
 */
package com.valtavo.android.billing

data class LaunchBillingRequest(
    val launchContext: Any,
    val product: GatewayProduct,
    val offerToken: String,
)
