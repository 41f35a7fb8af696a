/*
 * Records a failed plan query, tagged by its operation id and whether it was already handled.
 */
package com.valtavo.android.billing

data class PlanQueryError(
    val operationId: String,
    val responseCode: Int,
    val debugMessage: String,
    val handled: Boolean,
)
