/*
 * Wraps a billing result code in a BillingUpdate wait outcome.
 */
package com.valtavo.android.ui.subscription

private suspend fun billingUpdateOutcome(result: Int) = SubscriptionActivity.PurchaseWaitOutcome.BillingUpdate(result)
