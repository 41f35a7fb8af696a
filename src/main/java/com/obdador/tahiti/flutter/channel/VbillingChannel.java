/*
 * Bridges Play Billing operations to Flutter through VbillingManager. queryProductDetails and
 * queryPurchases ask the manager for SKU details or purchases and copy each item into a small
 * Gson-annotated bean. They reply with a JSON string that holds the billing response code and the
 * list, with null fields kept. buy launches the purchase flow from the host activity and replies
 * with the response code as an int. All replies are skipped once the engine is cleaned up.
 */
package com.obdador.tahiti.flutter.channel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.vbilling.VbillingManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VbillingChannel extends BaseMethodChannel {

    public VbillingChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "queryProductDetails")) {
            // The generic cast is unchecked, so a list with non-string elements is not rejected at
            // this point.
            final List<String> productIds = Objects.requireNonNull(call.argument("productIds"));
            final String productType = Objects.requireNonNull(call.argument("productType"));

            // The callback's thread is chosen by the manager, so the reply is posted to the main
            // looper, where Flutter expects results to be delivered.
            VbillingManager.getInstance(getApplication()).querySkuDetails(productIds, productType, (billingResult, skuDetailsList) -> {
                        ProductDetailsResponse response = new ProductDetailsResponse();
                        response.error = billingResult.getResponseCode();
                        // A null list leaves product_details_list as JSON null, while an empty
                        // list gives []. serializeNulls keeps the null key in the output instead
                        // of omitting it. For example, code 0 with one SKU gives
                        // {"error":0,"product_details_list":[{...}]}.
                        if (skuDetailsList != null) {
                            List<ProductDetails> productDetailsList = new ArrayList<>();
                            for (SkuDetails skuDetails : skuDetailsList) {
                                productDetailsList.add(new ProductDetails(skuDetails));
                            }
                            response.productDetailsList = productDetailsList;
                        }
                        String responseJson = new GsonBuilder().serializeNulls().create().toJson(response);
                        // The engine check runs on the callback thread before posting and is not
                        // repeated inside the posted task. The try/catch logs any exception that
                        // result.success throws.
                        if (!getFlutterEngineCleanedUp()) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                try {
                                    result.success(responseJson);
                                } catch (Exception e) {
                                    YoLog.logException(e);
                                }
                            });
                        }
                    }
            );
        } else if (TextUtils.equals(call.method, "queryPurchases")) {
            final String productType = Objects.requireNonNull(call.argument("productType"));
            // Same flow as the product query, building purchase_list from each Purchase.
            VbillingManager.getInstance(getApplication()).queryPurchases(productType, (billingResult, purchaseList) -> {
                        VbillingPurchasesResponse response = new VbillingPurchasesResponse();
                        response.error = billingResult.getResponseCode();
                        if (purchaseList != null) {
                            List<VbillingPurchase> vbillingPurchaseList = new ArrayList<>();
                            for (Purchase purchase : purchaseList) {
                                vbillingPurchaseList.add(new VbillingPurchase(purchase));
                            }
                            response.purchaseList = vbillingPurchaseList;
                        }
                        String responseJson = new GsonBuilder().serializeNulls().create().toJson(response);
                        if (!getFlutterEngineCleanedUp()) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                try {
                                    result.success(responseJson);
                                } catch (Exception e) {
                                    YoLog.logException(e);
                                }
                            });
                        }
                    }
            );
        } else if (TextUtils.equals(call.method, "buy")) {
            final String productId = Objects.requireNonNull(call.argument("productId"));
            final String productType = Objects.requireNonNull(call.argument("productType"));
            // The billing flow is started with the host activity rather than the application
            // context. Unlike the query branches, this callback replies directly without posting
            // to the main looper.
            VbillingManager.getInstance(getApplication()).launchBillingFlow(getHostActivity(), productId, productType, billingResult -> {
                        if (!getFlutterEngineCleanedUp()) {
                            result.success(billingResult.getResponseCode());
                        }
                    }
            );
        } else {
            result.notImplemented();
        }
    }

    /**
     * JSON body for queryProductDetails. error holds the billing response code and stays 0 only if
     * the callback never sets it.
     */
    public static class ProductDetailsResponse {
        @SerializedName("error")
        public int error = 0;

        @SerializedName("product_details_list")
        public List<VbillingChannel.ProductDetails> productDetailsList = null;

    }

    /**
     * Copies one SkuDetails into flat fields. price is the formatted price string Play returns,
     * currency symbol included.
     */
    public static class ProductDetails {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("price")
        public String price;
        @SerializedName("type")
        public String type;


        public ProductDetails(SkuDetails skuDetails) {
            this.id = skuDetails.getSku();
            this.title = skuDetails.getTitle();
            this.description = skuDetails.getDescription();
            this.price = skuDetails.getPrice();
            this.type = skuDetails.getType();
        }
    }

    /**
     * JSON body for queryPurchases. It has the same error field, and purchase_list is null when
     * the manager passes a null list.
     */
    public static class VbillingPurchasesResponse {
        @SerializedName("error")
        public int error = 0;

        @SerializedName("purchase_list")
        public List<VbillingChannel.VbillingPurchase> purchaseList = null;
    }

    /**
     * Flat copy of one Purchase for Dart. The original JSON and the signature are passed on
     * exactly as Play returns them.
     */
    public static class VbillingPurchase {
        @SerializedName("id")
        public String id;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("state")
        public int state;
        @SerializedName("token")
        public String token;
        @SerializedName("is_auto_renewing")
        public boolean isAutoRenewing;
        @SerializedName("is_acknowledged")
        public boolean isAcknowledged;
        @SerializedName("original_json")
        public String originalJson;
        @SerializedName("signature")
        public String signature;

        public VbillingPurchase(Purchase purchase) {
            id = purchase.getOrderId();
            // Only the first SKU is kept, so a purchase covering several SKUs reports a single
            // product_id, and an empty SKU list makes get(0) throw.
            productId = purchase.getSkus().get(0);
            // The raw purchase state int is passed through without mapping.
            state = purchase.getPurchaseState();
            token = purchase.getPurchaseToken();
            isAutoRenewing = purchase.isAutoRenewing();
            isAcknowledged = purchase.isAcknowledged();
            originalJson = purchase.getOriginalJson();
            signature = purchase.getSignature();
        }
    }

}
