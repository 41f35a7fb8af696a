/*
 * Wraps a VIP state value in a StateChanged wait outcome.
 */
package com.valtavo.android.ui.subscription

private suspend fun stateChangedOutcome(state: Int) = SubscriptionActivity.PurchaseWaitOutcome.StateChanged(state)
