// Stand-in for Google Play Billing 4 (a Google service that can't be had here). It answers unpaid:
// the connection is OK, and there are no products and no purchases until a test's own call adds
// some; a launched flow is recorded and buys nothing.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product, from its JSON as the store gives it (productId, type, title, description, price). */
public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }

    public String getPrice() {
        return mJson.optString("price");
    }
}
