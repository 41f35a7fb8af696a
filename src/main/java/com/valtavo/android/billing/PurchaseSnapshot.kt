/*
 * Captures a purchase's products, status, acknowledgement, suspension flag and token.
 */
package com.valtavo.android.billing

data class PurchaseSnapshot(
    val products: Set<String>,
    val status: PurchaseStatus,
    val isAcknowledged: Boolean,
    val isSuspended: Boolean,
    val purchaseToken: String,
)
