/*
 * Three outcomes: still waiting, selected server unavailable, or connect to a given server id.
 */
package com.valtavo.android.ui.regionselector2

sealed class PendingServerConnectionResolution {
    data object Waiting : PendingServerConnectionResolution()
    data object SelectedServerUnavailable : PendingServerConnectionResolution()
    data class Connect(val serverId: String) : PendingServerConnectionResolution()
}
