/*
 * Delegates to the VipManager singleton's restoreState, suspending until it returns.
 */
package com.valtavo.android.ui.subscription

import com.valtavo.android.vip.VipManager

/**
 * 恢复 VIP 状态。
 */
private suspend fun SubscriptionActivity.restoreVipState() {
    VipManager.getInstance().restoreState()
}
