/*
 * Pairs an entitlement snapshot with a flag saying whether legacy migration is still pending.
 */
package com.valtavo.android.billing

data class BillingEntitlementRead(
    val snapshot: EntitlementSnapshot,
    val legacyMigrationPending: Boolean,
)
