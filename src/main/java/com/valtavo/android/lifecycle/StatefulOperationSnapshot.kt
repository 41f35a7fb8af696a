/*
 * Records which tokens were consumed and any pending operation id.
 */
package com.valtavo.android.lifecycle

data class StatefulOperationSnapshot(
    val consumedTokens: Set<String>,
    val pendingOperationId: String?
)
