package com.valtavo.android.ui.subscription

import com.valtavo.android.vip.VipManager
import kotlinx.coroutines.flow.first

/**
 * Waits for the first non-zero purchase update.
 */
private suspend fun billingDeferred(vipManager: VipManager): Int =
    vipManager.purchaseUpdateFlow.first { it != 0 }
