/*
 * Holds a product's id, title, description and subscription offer snapshots.
 */
package com.valtavo.android.billing

data class ProductSnapshot(
    val productId: String,
    val title: String,
    val description: String,
    val offers: List<SubscriptionOfferSnapshot>,
)
