/*
 * Purchase-query listener with a public counter. Anonymous subclasses in VbillingManager increment
 * it on each callback to detect repeated responses. The base callback does nothing.
 */
package com.obdador.vbilling;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

public class PurchaseResponseListenerWithCount implements PurchasesResponseListener {
    public int count = 0;

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

    }
}
