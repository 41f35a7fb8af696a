/*
 * Pairs a purchase query's billing outcome with the purchases it returned.
 */
package com.valtavo.android.billing

data class PurchaseQueryResult(
    val result: BillingCallResult,
    val purchases: List<PurchaseSnapshot>,
)
