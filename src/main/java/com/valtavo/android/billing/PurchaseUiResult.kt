/*
 * Carries one purchase operation's outcome, billing response code, debug message and handled flag.
 */
package com.valtavo.android.billing

data class PurchaseUiResult(
    val operationId: String,
    val kind: PurchaseResultKind,
    val responseCode: Int,
    val debugMessage: String,
    val handled: Boolean
)
