/*
 * Holds one pricing phase's billing period, displayed price and recurrence mode.
 */
package com.valtavo.android.billing

data class PricingPhaseSnapshot(
    val billingPeriod: String,
    val formattedPrice: String,
    val recurrenceMode: Int,
)
