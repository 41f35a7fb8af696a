/*
 * Callback that receives the billing status and the purchase list returned by a purchases query.
 */
package com.obdador.vbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface QueryPurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult,
                      List<Purchase> purchases);
}
