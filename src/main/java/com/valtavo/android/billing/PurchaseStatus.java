/*
 * Three purchase states: unspecified, pending and purchased.
 */
package com.valtavo.android.billing;

public enum PurchaseStatus {
    UNSPECIFIED,
    PENDING,
    PURCHASED
}
