/*
 * Reacts to VIP state emissions: on state 2, it ends the loading UI, re-enables subscribing,
 * congratulates the user and closes the screen.
 */
package com.valtavo.android.ui.subscription

import com.valtavo.android.R
import com.valtavo.android.base.utils.ToastUtils
import com.valtavo.android.vip.VipManager

/**
 * 观察 VIP 状态变化：状态变为 2 时关闭加载框、恢复按钮、提示并关闭页面。
 */
private suspend fun SubscriptionActivity.observeVipStateAndAutoClose() {
    // Suspends while collecting, and values other than 2 are ignored.
    VipManager.getInstance().stateFlow.collect { state ->
        if (state == 2) {
            hideLoadingDialog()
            isSubscribing = false
            updateContinueButtonEnabled(true)
            ToastUtils.showToast(this, getString(R.string.vs_vip_toast_congratulations_vip))
            finish()
        }
    }
}
