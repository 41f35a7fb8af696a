/*
 * Describes one subscription product for display, with optional price, offer token and diagnostic.
 */
package com.valtavo.android.billing

data class SubscriptionPlanDetails(
    val productId: String,
    val title: String,
    val description: String,
    val formattedPrice: String?,
    val offerToken: String?,
    val enabled: Boolean,
    val diagnostic: String?
)
