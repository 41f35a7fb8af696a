/*
 * Keeps the app's product snapshot together with the matching Play Billing ProductDetails object.
 */
package com.valtavo.android.billing

import com.android.billingclient.api.ProductDetails

data class GatewayProduct(
    val snapshot: ProductSnapshot,
    val opaqueProductDetails: ProductDetails,
)
