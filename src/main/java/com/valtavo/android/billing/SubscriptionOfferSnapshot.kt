/*
 * Holds one subscription offer's token, optional id and untyped pricing phases.
 */
package com.valtavo.android.billing

data class SubscriptionOfferSnapshot(
    val offerToken: String,
    val offerId: String?,
    val pricingPhases: ArrayList<*>
)
