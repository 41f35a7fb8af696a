/*
 * Callback that delivers a purchases query's BillingResult together with an untyped list of
 * purchases.
 */
package com.valtavo.android.vbilling;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface QueryPurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List purchases);
}
