/*
 * Defines the storage contract for entitlement snapshots, where reads suspend but plain writes do
 * not.
 */
package com.valtavo.android.billing

interface BillingEntitlementStore {
    suspend fun read(): EntitlementSnapshot
    fun write(snapshot: EntitlementSnapshot)
    /**
     * Stores that don't override this always report no pending legacy migration.
     */
    suspend fun readState(): BillingEntitlementRead =
        BillingEntitlementRead(read(), legacyMigrationPending = false)

    /**
     * By default, recovering from corruption just overwrites storage with the given snapshot.
     */
    suspend fun resetAfterCorruption(snapshot: EntitlementSnapshot) {
        write(snapshot)
    }
}
