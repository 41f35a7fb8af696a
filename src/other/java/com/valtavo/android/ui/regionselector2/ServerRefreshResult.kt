/*
 * Pairs a refresh generation number with a possibly absent fetch response.
 */
package com.valtavo.android.ui.regionselector2

import com.sdk.ssmod.api.http.beans.FetchResponse

data class ServerRefreshResult(
    val generation: Long,
    val response: FetchResponse?
)
