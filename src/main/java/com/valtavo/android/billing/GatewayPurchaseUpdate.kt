/*
 * Couples a single billing result with the purchases reported alongside it.
 */
package com.valtavo.android.billing

data class GatewayPurchaseUpdate(
    val result: BillingCallResult,
    val purchases: ArrayList<PurchaseSnapshot>,
)
