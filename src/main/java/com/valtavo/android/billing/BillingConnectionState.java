/*
 * Lists the three stages of a connection to the billing service.
 */
package com.valtavo.android.billing;

public enum BillingConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
