/*
 * Pairs a chosen server zone with an optional fetch response.
 */
package com.valtavo.android.ui.regionselector2

import com.sdk.ssmod.api.http.beans.FetchResponse

data class PendingServerSelection(
    val zone: FetchResponse.ServerZone,
    val response: FetchResponse?
)
