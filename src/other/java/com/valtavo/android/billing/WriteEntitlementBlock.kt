package com.valtavo.android.billing

/** Writes the given entitlement snapshot to the coordinator's store. */
internal class WriteEntitlementBlock(
    private val coordinator: BillingCoordinator,
    private val snapshot: EntitlementSnapshot,
) {
    suspend fun run() {
        // Store write failures are not caught here; they propagate to whoever calls run.
        coordinator.store.write(snapshot)
    }
}
