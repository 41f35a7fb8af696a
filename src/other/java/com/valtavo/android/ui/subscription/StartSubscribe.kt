/*
 * Runs one subscription purchase for the activity's selected plan. It checks the plan, locks the
 * UI with a loading dialog and launches the billing flow. After a successful launch, a
 * lifecycle-scoped job waits for the outcome. That job waits up to 45 seconds for whichever comes
 * first: a VIP state change from the recorded baseline, or a billing update. The isSubscribing
 * flag guards against re-entry, and each path that ends the attempt clears it, hides the dialog
 * and re-enables the continue button.
 */
package com.valtavo.android.ui.subscription

import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.valtavo.android.R
import com.valtavo.android.base.utils.LogUtils
import com.valtavo.android.base.utils.ToastUtils
import com.valtavo.android.vbilling.VbillingManager
import com.valtavo.android.vip.VipManager
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun startSubscribe(activity: SubscriptionActivity) {
    // Ignores repeat taps while a purchase is in flight.
    if (activity.isSubscribing) return

    val vipManager = VipManager.getInstance()
    val adapter = activity.subscriptionPlanAdapter
    val plan = adapter.getPlan(activity.selectedPlanIndex)
    val productId = plan.productId

    // A disabled plan, or a null, empty or blank product id, stops here before any UI lock is set.
    if (!plan.enabled || productId.isNullOrBlank()) {
        ToastUtils.showToast(
            activity,
            activity.getString(R.string.vs_subscription_toast_plan_not_available)
        )
        return
    }

    activity.isSubscribing = true
    activity.updateContinueButtonEnabled(false)
    activity.showLoadingDialog()

    // Captured before launching and passed to waitForStateChange as the reference state.
    val baselineState = vipManager.stateFlow.value
    // If the launch throws, the UI lock is undone, a network toast is shown and the function
    // returns without starting the wait job.
    val launchResultCode = runCatching {
        LogUtils.i(
            "VbillingManager",
            "subscribe click productId=$productId enabled=${plan.enabled}"
        )
        vipManager.subscribe(activity, productId)
    }.getOrElse { throwable ->
        LogUtils.e("VbillingManager", "subscribe threw for productId=$productId", throwable)
        activity.hideLoadingDialog()
        activity.isSubscribing = false
        activity.updateContinueButtonEnabled(true)
        ToastUtils.showToast(
            activity,
            activity.getString(R.string.vs_common_tips_network_unavailable)
        )
        return
    }

    // Any launch code other than OK unlocks the UI and shows a toast for that code, and no wait
    // job starts.
    if (launchResultCode != BillingClient.BillingResponseCode.OK) {
        LogUtils.e(
            "VbillingManager",
            "launchBillingFlow failed productId=$productId " +
                "code=${VbillingManager.billingResponseCodeName(launchResultCode)}($launchResultCode)"
        )
        activity.hideLoadingDialog()
        activity.isSubscribing = false
        activity.updateContinueButtonEnabled(true)
        activity.showPurchaseFailureToast(launchResultCode)
        return
    }

    // Cancels any earlier wait job so that only one observer reacts. The job runs in
    // lifecycleScope, so it also ends when the activity is destroyed.
    activity.waitVipStateJob?.cancel()
    activity.waitVipStateJob = activity.lifecycleScope.launch {
        // Refresh the VIP state once after a short pause; failures are ignored.
        runCatching {
            delay(1_200L)
            vipManager.checkState()
        }

        // A null result means neither source reported within 45 seconds. The 1.2-second refresh
        // pause runs before this timer starts, so the total wait is about 46.2 seconds.
        val outcome = withTimeoutOrNull(45_000L) {
            val stateOutcome = async { waitForStateChange(vipManager, baselineState) }
            val billingOutcome = async { waitForBillingUpdate(vipManager) }
            try {
                // Whichever comes first: a VIP state change or a billing update.
                select<SubscriptionActivity.PurchaseWaitOutcome> {
                    stateOutcome.onAwait { it }
                    billingOutcome.onAwait { it }
                }
            } finally {
                // Both waiters are cancelled whether select returns, throws or is cut off by the
                // timeout, so neither outlives this block.
                stateOutcome.cancel()
                billingOutcome.cancel()
            }
        }

        when (outcome) {
            null -> {
                activity.hideLoadingDialog()
                activity.isSubscribing = false
                activity.updateContinueButtonEnabled(true)
                ToastUtils.showToast(
                    activity,
                    activity.getString(R.string.vs_subscription_toast_purchase_timeout_retry)
                )
            }

            is SubscriptionActivity.PurchaseWaitOutcome.StateChanged -> {
                // State 1 unlocks the UI with no toast. Any value other than 1 or 2 is logged,
                // unlocks the UI and shows a not-completed toast.
                when (outcome.state) {
                    1 -> {
                        activity.hideLoadingDialog()
                        activity.isSubscribing = false
                        activity.updateContinueButtonEnabled(true)
                    }

                    // For state 2 the dialog stays up and isSubscribing stays true, because
                    // nothing in this function restores them.
                    2 -> {
                    }

                    else -> {
                        LogUtils.e(
                            "VbillingManager",
                            "subscribe finished with unexpected state productId=$productId " +
                                "state=VIP_STATE_${outcome.state}"
                        )
                        activity.hideLoadingDialog()
                        activity.isSubscribing = false
                        activity.updateContinueButtonEnabled(true)
                        ToastUtils.showToast(
                            activity,
                            activity.getString(R.string.vs_subscription_toast_purchase_not_completed)
                        )
                    }
                }
            }

            is SubscriptionActivity.PurchaseWaitOutcome.BillingUpdate -> {
                // A user cancel unlocks the UI quietly with only an info log. Every other code is
                // logged as an error and passed to showPurchaseFailureToast.
                if (outcome.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    LogUtils.i(
                        "VbillingManager",
                        "purchase dialog canceled by user productId=$productId"
                    )
                    activity.hideLoadingDialog()
                    activity.isSubscribing = false
                    activity.updateContinueButtonEnabled(true)
                } else {
                    LogUtils.e(
                        "VbillingManager",
                        "purchase update failed productId=$productId " +
                            "code=${
                                VbillingManager.billingResponseCodeName(
                                    outcome.responseCode
                                )
                            }(${outcome.responseCode})"
                    )
                    activity.hideLoadingDialog()
                    activity.isSubscribing = false
                    activity.updateContinueButtonEnabled(true)
                    activity.showPurchaseFailureToast(outcome.responseCode)
                }
            }
        }
    }
}
