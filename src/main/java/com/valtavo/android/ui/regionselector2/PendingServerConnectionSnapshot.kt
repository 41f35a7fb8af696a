/*
 * Holds the pending operation and server ids and whether permission was granted.
 */
package com.valtavo.android.ui.regionselector2

data class PendingServerConnectionSnapshot(
    val pendingOperationId: String?,
    val pendingServerId: String?,
    val permissionGranted: Boolean
)
