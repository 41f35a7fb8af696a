/*
 * Four entitlement states, from idle through normal and pending to VIP.
 */
package com.valtavo.android.billing;

public enum VipEntitlementState {
    IDLE,
    NORMAL,
    PENDING,
    VIP
}
