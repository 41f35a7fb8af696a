/*
 * Bundles a product query's outcome, fetched products, and unfetched product ids mapped to status
 * text.
 */
package com.valtavo.android.billing

data class ProductQueryResult(
    val result: BillingCallResult,
    val products: List<GatewayProduct>,
    val unfetchedProducts: Map<String, String>,
)
