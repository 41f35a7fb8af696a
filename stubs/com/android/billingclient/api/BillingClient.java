// Stand-in for Google Play Billing 4 (a Google service that can't be had here). It answers unpaid:
// the connection is OK, and there are no products and no purchases until a test's own call adds
// some; a launched flow is recorded and buys nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // The store's state, for every client of the process.
    private static final List<SkuDetails> sProducts = new ArrayList<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();
    private static final List<BillingFlowParams> sLaunchedFlows = new ArrayList<>();
    /**
     * Every client built is added here and never removed, so deliverPurchasesUpdate reaches all of
     * them.
     */
    private static final List<BillingClient> sClients = new ArrayList<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
        synchronized (BillingClient.class) {
            sClients.add(this);
        }
    }

    /**
     * The context is ignored in this stub.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Builds without a listener here, unlike Play Billing, whose build() throws when no
         * purchases-updated listener is set.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    /**
     * Always reports OK on the main looper in this stub, with no Play service bound; the library
     * can report failure codes here.
     */
    public void startConnection(BillingClientStateListener listener) {
        mMainHandler.post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : sProducts) {
                if (params.getSkusList().contains(details.getSku()) && TextUtils.equals(details.getType(), params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        mMainHandler.post(() -> listener.onSkuDetailsResponse(ok(), found));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : sPurchases) {
                if (TextUtils.equals(skuType, typeOf(purchase))) {
                    found.add(purchase);
                }
            }
        }
        mMainHandler.post(() -> listener.onQueryPurchasesResponse(ok(), found));
    }

    /**
     * Records the params and answers OK without any screen, and no purchases update follows. In
     * Play Billing, the flow opens the purchase screen and reports its result through the
     * PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (BillingClient.class) {
            sLaunchedFlows.add(params);
        }
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase purchase : sPurchases) {
                if (TextUtils.equals(purchase.getPurchaseToken(), params.getPurchaseToken())) {
                    purchase.acknowledge();
                    code = BillingResponseCode.OK;
                }
            }
        }
        BillingResult result = BillingResult.newBuilder().setResponseCode(code).build();
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** A purchase's type is the type of its first product, subs unless a product says otherwise. */
    private static String typeOf(Purchase purchase) {
        for (SkuDetails details : sProducts) {
            if (purchase.getSkus().contains(details.getSku())) {
                return details.getType();
            }
        }
        return SkuType.SUBS;
    }

    /** Stand-in only: a test's own call puts a product in the store. */
    public static synchronized void addProduct(SkuDetails details) {
        sProducts.add(details);
    }

    /** Stand-in only: a test's own call gives the user a purchase. */
    public static synchronized void addPurchase(Purchase purchase) {
        sPurchases.add(purchase);
    }

    /** Stand-in only: the flows launched so far. */
    public static synchronized List<BillingFlowParams> getLaunchedFlows() {
        return new ArrayList<>(sLaunchedFlows);
    }

    /** Stand-in only: a test's own call delivers a purchases update to every client's listener. */
    public static void deliverPurchasesUpdate(int responseCode, List<Purchase> purchases) {
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            if (responseCode == BillingResponseCode.OK && purchases != null) {
                sPurchases.addAll(purchases);
            }
            clients = new ArrayList<>(sClients);
        }
        BillingResult result = BillingResult.newBuilder().setResponseCode(responseCode).build();
        for (BillingClient client : clients) {
            if (client.mListener != null) {
                client.mMainHandler.post(() -> client.mListener.onPurchasesUpdated(result, purchases));
            }
        }
    }
}
