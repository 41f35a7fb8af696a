// Stand-in for Google Play Billing 4 (a Google service that can't be had here). It answers unpaid:
// the connection is OK, and there are no products and no purchases until a test's own call adds
// some; a launched flow is recorded and buys nothing.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A purchase, from its JSON as the store gives it (orderId, productId or productIds,
 * purchaseToken, purchaseState 0 purchased / 4 pending, autoRenewing, acknowledged).
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;
    private volatile boolean mAcknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
        mAcknowledged = mJson.optBoolean("acknowledged", false);
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = mJson.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (mJson.has("productId")) {
            skus.add(mJson.optString("productId"));
        }
        return skus;
    }

    public int getPurchaseState() {
        switch (mJson.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken", mJson.optString("token"));
    }

    public boolean isAutoRenewing() {
        return mJson.optBoolean("autoRenewing");
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    void acknowledge() {
        mAcknowledged = true;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
