/*
 * Immutable billing screen state that gathers connection, entitlement, plan loading,
 * reconciliation, acknowledgement and purchase progress, plus the most recent error.
 */
package com.valtavo.android.billing

/**
 * This is only an alias, so any String is accepted as a plan key.
 */
typealias PlanId = String

data class BillingUiState(
    val connectionState: BillingConnectionState,
    val entitlementState: VipEntitlementState,
    val plans: Map<PlanId, ProductSnapshot>,
    val plansLoading: Boolean,
    val planQueryError: PlanQueryError?,
    val purchaseReconciliationComplete: Boolean,
    val acknowledgementPending: Boolean,
    val purchaseInProgress: Boolean,
    val activePurchaseOperationId: String?,
    val purchaseResult: PurchaseUiResult?,
    val lastError: BillingCallResult?,
)
