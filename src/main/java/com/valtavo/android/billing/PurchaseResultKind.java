/*
 * Four outcomes of a purchase attempt: canceled, pending, purchased or failed.
 */
package com.valtavo.android.billing;

public enum PurchaseResultKind {
    CANCELED,
    PENDING,
    PURCHASED,
    FAILED
}
