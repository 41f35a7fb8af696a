// Stand-in for Google Play Billing 4 (a Google service that can't be had here). It answers unpaid:
// the connection is OK, and there are no products and no purchases until a test's own call adds
// some; a launched flow is recorded and buys nothing.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
