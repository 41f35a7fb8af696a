/*
 * Fetches the plan config from the VIP manager, stores it on the activity and then applies it; any
 * exception shows a retry toast instead.
 */
package com.valtavo.android.ui.subscription

import com.valtavo.android.R
import com.valtavo.android.base.utils.ToastUtils
import com.valtavo.android.vip.VipManager

internal suspend fun loadSubscriptionPlans(
    activity: SubscriptionActivity,
    vipManager: VipManager
) {
    try {
        val vipVcfg = vipManager.getVipVcfg()
        // Assigned before applying, so the config stays on the activity even if applying throws.
        activity.vipVcfg = vipVcfg
        activity.applySubscriptionPlans(vipVcfg)
    } catch (e: Exception) {
        ToastUtils.showToast(
            activity,
            activity.getString(R.string.vs_subscription_toast_plans_load_failed_retry)
        )
    }
}
