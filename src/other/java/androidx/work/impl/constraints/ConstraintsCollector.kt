/*
 * Routes each emitted flow value to one of four collector bodies chosen by classId, casting
 * listener and spec to the types that body expects. Body 0 forwards a constraints state and its
 * work spec to a listener. Body 1 keeps only the observed table names that were invalidated and
 * emits them downstream. Body 2 turns a billing UI state into dialog, toast, button and finish
 * actions on a subscription activity, then marks the error or result it consumed as handled in the
 * coordinator's state. Any other id runs a suspend action and then passes the value on.
 */
package androidx.work.impl.constraints

import android.widget.TextView
import androidx.work.impl.model.WorkSpec
import com.galvozo.security.turbo.proxy.vpntomato.pro.R
import com.valtavo.android.billing.BillingUiState
import com.valtavo.android.billing.PlanQueryError
import com.valtavo.android.billing.PurchaseUiResult
import com.valtavo.android.billing.VipEntitlementState
import com.valtavo.android.ui.subscription.SubscriptionActivity
import com.valtavo.android.ui.subscription.SubscriptionBillingNotice
import com.valtavo.android.ui.subscription.SubscriptionBillingUiDecision
import com.valtavo.android.vip.VipManager
import kotlin.jdk7.showToast
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Shared collector; [classId] picks which collector body runs.
 */
class ConstraintsCollector(
  val classId: Int,
  val listener: Any?,
  val spec: Any?,
) : FlowCollector<Any?> {
  /**
   * The casts are unchecked until a value arrives, so arguments that do not match classId fail
   * here with ClassCastException rather than at construction.
   */
  public override suspend fun emit(value: Any?) {
    when (classId) {
      0 -> {
        val state = value as ConstraintsState
        (listener as OnConstraintsStateChangedListener).onConstraintsStateChanged(spec as WorkSpec, state)
      }
      1 -> {
        @Suppress("UNCHECKED_CAST")
        val collector = listener as FlowCollector<Set<String>>
        @Suppress("UNCHECKED_CAST")
        val invalidated = value as Set<String>
        @Suppress("UNCHECKED_CAST")
        val tableNames = spec as Array<String>
        // Only the observed names that were invalidated, or nothing when none were
        val matched = buildSet {
          for (name in tableNames) {
            for (other in invalidated) {
              // Matching ignores case but adds the observed spelling, so observed "Users" and
              // invalidated "users" add "Users".
              if (name.equals(other, ignoreCase = true)) {
                add(name)
              }
            }
          }
        }.takeIf { it.isNotEmpty() }
        // An empty match emits nothing, so downstream sees only invalidations of tables it
        // observes.
        if (matched != null) {
          collector.emit(matched)
        }
      }
      2 -> {
        val state = value as BillingUiState
        val activity = spec as SubscriptionActivity
        val manager = listener as VipManager
        // Cached plans are re-applied on every state emission whenever the manager has them.
        val cachedVipVcfg = manager.getCachedVipVcfgOrNull()
        val coordinator = manager.coordinator
        if (cachedVipVcfg != null) {
          activity.applySubscriptionPlans(cachedVipVcfg)
        }
        activity.isSubscribing = state.purchaseInProgress
        if (state.purchaseInProgress) {
          activity.showLoadingDialog()
        } else {
          activity.hideLoadingDialog()
        }
        activity.updateContinueButtonEnabled(activity.selectedPlanEnabled())
        val planQueryError = state.planQueryError
        val binding = activity.binding
        // The retry text stays while any plan query error exists, even after it is handled; only
        // the toast below is one-shot.
        val restoreView = binding.zzg as TextView
        val restoreText = if (planQueryError != null) {
          activity.getString(R.string.vs_subscription_toast_plans_load_failed_retry)
        } else {
          activity.restorePurchaseText
        }
        restoreView.text = restoreText
        // The handled flag set below makes the next emission skip this toast for the same error.
        if (planQueryError != null && !planQueryError.handled) {
          activity.showToast(activity.getString(R.string.vs_subscription_toast_plans_load_failed_retry))
          val operationId = planQueryError.operationId
          // Mark the plan query error of this operation as handled
          coordinator._state.update { current ->
            val error = current.planQueryError
            // Matching the operation id keeps a newer error that replaced this one from being
            // marked handled.
            if (error != null && error.operationId == operationId) {
              current.copy(
                planQueryError = PlanQueryError(error.operationId, error.responseCode, error.debugMessage, true),
              )
            } else {
              current
            }
          }
        }
        val handledOperationId = activity.handledOperationId
        val purchaseResult = state.purchaseResult
        val acknowledgementPending = state.acknowledgementPending
        val entitlementState = state.entitlementState
        // Being entitled needs both a finished reconciliation and a VIP entitlement state.
        val entitled = state.purchaseReconciliationComplete && entitlementState == VipEntitlementState.VIP
        // For example, with no result, reconciliation complete, VIP and acknowledgement pending,
        // the decision is an ENTITLEMENT_ACTIVE_ACK_RETRY toast and then finish.
        val decision = if (purchaseResult == null) {
          SubscriptionBillingUiDecision(
            notice = if (entitled && acknowledgementPending) {
              SubscriptionBillingNotice.ENTITLEMENT_ACTIVE_ACK_RETRY
            } else {
              SubscriptionBillingNotice.NONE
            },
            finish = entitled,
          )
        } else if (!purchaseResult.handled && purchaseResult.operationId != handledOperationId) {
          // PurchaseResultKind by declaration order
          when (purchaseResult.kind.ordinal) {
            // Kind 0 is consumed silently, with no notice and no finish.
            0 -> SubscriptionBillingUiDecision(consumeOperationId = purchaseResult.operationId)
            1 -> SubscriptionBillingUiDecision(
              notice = SubscriptionBillingNotice.PENDING,
              consumeOperationId = purchaseResult.operationId,
            )
            // Kind 2 closes the activity only when entitlement is already VIP; otherwise the
            // result is consumed silently and the screen stays open.
            2 -> if (entitlementState != VipEntitlementState.VIP) {
              SubscriptionBillingUiDecision(consumeOperationId = purchaseResult.operationId)
            } else {
              SubscriptionBillingUiDecision(
                notice = if (!acknowledgementPending) {
                  SubscriptionBillingNotice.CONGRATULATIONS
                } else {
                  SubscriptionBillingNotice.ENTITLEMENT_ACTIVE_ACK_RETRY
                },
                consumeOperationId = purchaseResult.operationId,
                finish = true,
              )
            }
            3 -> SubscriptionBillingUiDecision(
              notice = SubscriptionBillingNotice.FAILED,
              responseCode = purchaseResult.responseCode,
              consumeOperationId = purchaseResult.operationId,
            )
            else -> throw NoWhenBranchMatchedException()
          }
        } else {
          // A result that is already handled, or whose id equals the activity's
          // handledOperationId, is not consumed again; only entitlement decides finishing.
          SubscriptionBillingUiDecision(finish = entitled)
        }
        val consumeOperationId = decision.consumeOperationId
        if (consumeOperationId != null) {
          activity.activeOperationId = consumeOperationId
        }
        when (decision.notice) {
          SubscriptionBillingNotice.NONE -> {}
          SubscriptionBillingNotice.PENDING ->
            activity.showToast(activity.getString(R.string.vs_vip_toast_purchase_pending))
          SubscriptionBillingNotice.CONGRATULATIONS ->
            activity.showToast(activity.getString(R.string.vs_vip_toast_congratulations_vip))
          SubscriptionBillingNotice.ENTITLEMENT_ACTIVE_ACK_RETRY ->
            activity.showToast(activity.getString(R.string.vs_vip_toast_entitlement_active_ack_retry))
          SubscriptionBillingNotice.FAILED -> {
            // Only kind 3 results build a FAILED decision, and they always pass responseCode.
            val responseCode = requireNotNull(decision.responseCode)
            // Billing response codes; 1 (user cancelled) shows nothing
            val messageId = when (responseCode) {
              -3, -2, -1, 2, 3, 12 -> R.string.vs_subscription_toast_purchase_service_unavailable_retry_later
              1 -> null
              // For example, code 4 shows the plan-not-available text, while an unlisted code such
              // as 5 falls through to the generic failure text.
              4 -> R.string.vs_subscription_toast_plan_not_available
              else -> R.string.vs_subscription_toast_purchase_failed_retry
            }
            if (messageId != null) {
              activity.showToast(activity.getString(messageId))
            }
          }
        }
        if (consumeOperationId != null) {
          // The id is recorded on the activity as well as in the state, so a later emission
          // carrying the same result fails the operation id check above and is not acted on twice.
          activity.handledOperationId = consumeOperationId
          // Mark the purchase result of this operation as handled
          coordinator._state.update { current ->
            val result = current.purchaseResult
            if (result != null && result.operationId == consumeOperationId) {
              current.copy(
                purchaseResult = PurchaseUiResult(
                  result.operationId,
                  result.kind,
                  result.responseCode,
                  result.debugMessage,
                  true,
                ),
              )
            } else {
              current
            }
          }
        }
        // Finishing comes last, so the toasts and state updates above are done before the activity
        // closes.
        if (decision.finish) {
          activity.finish()
        }
      }
      else -> {
        @Suppress("UNCHECKED_CAST")
        val collector = listener as FlowCollector<Any?>
        @Suppress("UNCHECKED_CAST")
        val action = spec as suspend (Any?) -> Unit
        // The action runs before the value is passed on, so an exception it throws stops the emit.
        action(value)
        collector.emit(value)
      }
    }
  }
}
