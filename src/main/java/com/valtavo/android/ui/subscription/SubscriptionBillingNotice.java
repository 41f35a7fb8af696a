/*
 * Five billing notice kinds, with NONE available for no notice.
 */
package com.valtavo.android.ui.subscription;

public enum SubscriptionBillingNotice {
    NONE,
    PENDING,
    CONGRATULATIONS,
    ENTITLEMENT_ACTIVE_ACK_RETRY,
    FAILED
}
