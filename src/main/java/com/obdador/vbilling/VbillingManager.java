/*
 * Wraps one Play Billing client in a process-wide singleton and defers every request until the
 * billing service is connected. Requests go through executeServiceRequest, which runs them at once
 * when connected, or otherwise stores them in mTodos and starts a connection.
 * onBillingSetupFinished then runs the queue in order. Purchase updates and subscription query
 * results pass through tryToAcknowledgePurchases before reaching caller listeners.
 * launchBillingFlow chains a single-SKU details query into the flow launch.
 */
package com.obdador.vbilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obdador.base.utils.YoLog;

import java.util.ArrayList;
import java.util.List;

public class VbillingManager {
    private static final String TAG = "VbillingManager";
    private static VbillingManager sVbillingManager = null;

    private Context mAppContext;
    private BillingClient mBillingClient;
    /**
     * Together with mIsServiceConnecting, this decides in executeServiceRequest whether a request
     * is queued, run at once, or queued with a new connection attempt.
     */
    private boolean mIsServiceConnected = false;
    private boolean mIsServiceConnecting = false;
    // Requests to run once the service connection is established.
    private List<Runnable> mTodos = new ArrayList<>();
    /**
     * Optional; receives every purchase update after the acknowledgement step, including failed
     * results and null lists.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = null;

    /**
     * Only the application context is kept, so the long-lived singleton holds no Activity.
     */
    public static synchronized VbillingManager getInstance(@NonNull Context context) {
        if (sVbillingManager == null) {
            sVbillingManager = new VbillingManager(context.getApplicationContext());
        }
        return sVbillingManager;
    }

    private VbillingManager(@NonNull Context context) {
        mAppContext = context;
        // The listener acknowledges purchases only when the response is OK and the list is
        // non-null. It then forwards the raw result, whatever its code, to
        // mPurchasesUpdatedListener if one is set.
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                        YoLog.i(TAG, "onPurchasesUpdated" + "@code: " + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            tryToAcknowledgePurchases(purchases);
                        }
                        if (mPurchasesUpdatedListener != null) {
                            mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
                        }
                })
                .build();
        // Connecting at construction means early requests usually only wait for setup instead of
        // starting it.
        startServiceConnection();
    }

    /**
     * The params are built immediately, but the async query is deferred through
     * executeServiceRequest and may run only after connection setup. The caller's listener
     * receives every result, OK or not.
     */
    public void querySkuDetails(@NonNull List<String> skuIdList, @NonNull String type,
                                @NonNull SkuDetailsResponseListener skuDetailsResponseListener) {
        YoLog.i(TAG, "querySkuDetails");
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuIdList)
                .setType(type)
                .build();

        executeServiceRequest(() -> {
            mBillingClient.querySkuDetailsAsync(params,
                    new SkuDetailsResponseListenerWithCount() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // count belongs to this one listener instance, so a second callback
                            // for the same query is reported as an exception but still forwarded.
                            if (++count >= 2) {
                                YoLog.logException(new RuntimeException("onSkuDetailsResponse called twice"));
                            }
                            YoLog.i(TAG, "onQuerySkuDetails" + "@code: " + billingResult.getResponseCode());
                            skuDetailsResponseListener.onSkuDetailsResponse(billingResult, skuDetailsList);
                        }
                    });
        });
    }

    /**
     * Two steps: fetch details for the single SKU, then launch the flow with the first returned
     * SkuDetails. Failures are reported through the listener rather than thrown.
     */
    public void launchBillingFlow(@NonNull Activity activity, @NonNull String skuId, @NonNull String type,
                                  @NonNull LaunchBillingFlowResponseListener launchBillingFlowResponseListener) {
        YoLog.i(TAG, "launchBillingFlow");
        List<String> skuIdList = new ArrayList<>();
        skuIdList.add(skuId);

        querySkuDetails(skuIdList, type, (billingResult, skuDetailsList) -> {
            // A failed query result is passed to the caller unchanged.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                launchBillingFlowResponseListener.onLaunchBillingFlowResponse(billingResult);
                return;
            }

            // An OK response with no details is turned into a synthetic ITEM_UNAVAILABLE result,
            // so the caller sees a failure code.
            if (skuDetailsList == null || skuDetailsList.size() == 0) {
                launchBillingFlowResponseListener
                        .onLaunchBillingFlowResponse(BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                                .build());
                return;
            }

            // The launch goes through executeServiceRequest again because the connection may drop
            // between query and launch. In that case the launch waits for reconnection.
            executeServiceRequest(() -> {
                // The result only says whether the flow opened. The purchase itself arrives later
                // in the client listener set in the constructor.
                BillingResult launchResult = mBillingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build());
                YoLog.i(TAG, "launchBillingFlow" + "@billing result: " + launchResult.getResponseCode());
                launchBillingFlowResponseListener.onLaunchBillingFlowResponse(launchResult);
            });
        });
    }

    /**
     * queryPurchasesResponseListener may be null. A non-OK result is not forwarded, so the caller
     * hears nothing in that case.
     */
    public void queryPurchases(@NonNull final String type, QueryPurchasesResponseListener queryPurchasesResponseListener) {
        YoLog.i(TAG, "queryPurchases" + "@type: " + type);
        executeServiceRequest(() -> {
            mBillingClient.queryPurchasesAsync(type,
                    new PurchaseResponseListenerWithCount() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // Same per-instance repeat check as in querySkuDetails.
                            if (++count >= 2) {
                                YoLog.logException(new RuntimeException("onQueryPurchasesResponse called twice"));
                            }
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (Purchase purchase : list) {
                                    YoLog.i(TAG, "queryPurchases@original json: " + purchase.getOriginalJson());
                                }
                                // Only subscription purchases are acknowledged here.
                                if (TextUtils.equals(BillingClient.SkuType.SUBS, type)) {
                                    tryToAcknowledgePurchases(list);
                                }
                                if (queryPurchasesResponseListener != null) {
                                    queryPurchasesResponseListener.onQueryPurchasesResponse(billingResult, list);
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Replaces any earlier listener; null stops forwarding, as the constructor's listener checks
     * for null.
     */
    public void setPurchasesUpdatedListener(PurchasesUpdatedListener purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Acknowledges each purchase that is in PURCHASED state and not yet acknowledged; pending and
     * already acknowledged purchases are skipped. Each acknowledgement is a separate request
     * through executeServiceRequest, so it may wait for connection, and its result is only logged.
     */
    private void tryToAcknowledgePurchases(@NonNull List<Purchase> purchaseList) {
        for (Purchase purchase : purchaseList) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                YoLog.i(TAG, "tryToAcknowledgePurchase@purchase isAcknowledged: " + purchase.isAcknowledged());
                if (!purchase.isAcknowledged()) {
                    // This block deals with purchases not yet acknowledged.
                    YoLog.i(TAG, "acknowledgePurchase");
                    // The token is read now, so the deferred request does not depend on the
                    // purchase list later.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    executeServiceRequest(() -> {
                        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                billingResult -> YoLog.i(TAG,
                                        "acknowledgePurchase" + "@billingResult: " + billingResult.getResponseCode()));
                    });
                }
            }
        }
    }

    private void startServiceConnection() {
        // Both flags guard here, so repeated calls while connecting or connected start no second
        // connection.
        if (mIsServiceConnecting || mIsServiceConnected) {
            return;
        }
        mIsServiceConnecting = true;

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                YoLog.i(TAG, "onBillingSetupFinished" + "@code: " + billingResult.getResponseCode());
                // Only an OK setup marks the service connected and runs queued requests.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The flag is set before the queue is run, so any executeServiceRequest call
                    // made by a queued runnable runs directly instead of adding to mTodos while it
                    // is being iterated.
                    mIsServiceConnected = true;
                    mIsServiceConnecting = false;
                    if (mTodos.isEmpty()) {
                        return;
                    }
                    // Do todos.
                    for (Runnable runnable : mTodos) {
                        runnable.run();
                    }
                    // Cleared after the loop so each queued request runs once.
                    mTodos.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                YoLog.i(TAG, "onBillingServiceDisconnected");
                // With both flags false, the next executeServiceRequest queues its request and
                // reconnects; nothing reconnects before then.
                mIsServiceConnected = false;
                mIsServiceConnecting = false;
            }
        });
    }

    /**
     * Dispatch: while connecting, the request is queued; when connected, it runs now; otherwise it
     * is queued and a connection is started, and onBillingSetupFinished later runs it.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnecting) {
            mTodos.add(runnable);
        } else if (mIsServiceConnected) {
            runnable.run();
        } else {
            mTodos.add(runnable);
            startServiceConnection();
        }
    }
}
