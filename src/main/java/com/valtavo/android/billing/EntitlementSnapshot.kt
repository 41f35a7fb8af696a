/*
 * Holds stored entitlement facts; the defaults describe a user with no entitlement and nothing
 * pending.
 */
package com.valtavo.android.billing

data class EntitlementSnapshot(
    val hasEntitlement: Boolean = false,
    val productIds: Set<String> = emptySet(),
    val pendingAcknowledgementTokens: Set<String> = emptySet(),
    val hasPendingPurchase: Boolean = false,
)
