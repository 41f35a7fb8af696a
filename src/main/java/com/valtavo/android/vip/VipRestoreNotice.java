/*
 * Five restore notice kinds, three of which share names with SubscriptionBillingNotice.
 */
package com.valtavo.android.vip;

public enum VipRestoreNotice {
    CONGRATULATIONS,
    ENTITLEMENT_ACTIVE_ACK_RETRY,
    PENDING,
    NETWORK_ERROR,
    NO_PURCHASES
}
