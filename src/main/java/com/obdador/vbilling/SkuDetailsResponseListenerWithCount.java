/*
 * SKU-details listener with a public counter. Anonymous subclasses in VbillingManager increment it
 * on each callback to detect repeated responses. The base callback does nothing.
 */
package com.obdador.vbilling;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class SkuDetailsResponseListenerWithCount implements SkuDetailsResponseListener {
    public int count = 0;

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {

    }
}
