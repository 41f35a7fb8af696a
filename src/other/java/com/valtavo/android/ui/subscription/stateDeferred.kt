package com.valtavo.android.ui.subscription

import com.valtavo.android.vip.VipManager
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

/**
 * Waits for the first VIP state that differs from the baseline state.
 */
private suspend fun stateDeferred(
    vipManager: VipManager,
    baselineState: Int,
): Int =
    vipManager.stateFlow
        .filter { state -> state != baselineState }
        .first()
