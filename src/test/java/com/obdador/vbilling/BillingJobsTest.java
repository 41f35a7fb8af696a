/*
 * Each test starts a fresh AppHost and calls the vbilling channel, whose replies are either JSON
 * strings, parsed here with org.json, or bare response codes. The stub's store is static, so the
 * second test fills it through BillingClient.addProduct and addPurchase before the host starts. It
 * later pushes an update with deliverPurchasesUpdate, which reaches the app through the listener
 * of every client built.
 */
package com.obdador.vbilling;

import static com.obdador.tahiti.JobCalls.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obdador.tahiti.AppHost;
import com.obdador.tahiti.FreshProcessApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The billing jobs through MainActivity's vbilling channels, against the Play Billing stand-in,
 * which is unpaid unless the test's own calls add products and purchases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class BillingJobsTest {

    private static final String VBILLING = "vbilling";

    @Test
    public void anUnpaidStoreHasNoProductsNoPurchasesAndBuyingAnswersItemUnavailable() throws Exception {
        AppHost host = AppHost.start();
        // An unknown product on an empty store is not an error: error is 0 and
        // product_details_list is empty. Buying it answers ITEM_UNAVAILABLE, which is 4 in the
        // stub.
        JSONObject details = new JSONObject((String) host.call(VBILLING, "queryProductDetails",
                args("productIds", Collections.singletonList("vip_none"), "productType", "subs")).value);
        assertEquals(0, details.getInt("error"));
        assertEquals(0, details.getJSONArray("product_details_list").length());
        JSONObject purchases = new JSONObject((String) host.call(VBILLING, "queryPurchases", args("productType", "inapp")).value);
        assertEquals(0, purchases.getJSONArray("purchase_list").length());
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                host.call(VBILLING, "buy", args("productId", "vip_none", "productType", "subs")).value);
    }

    @Test
    public void aStoreProductIsBoughtAndPurchasesAreAcknowledgedAndStreamed() throws Exception {
        BillingClient.addProduct(new SkuDetails("{\"productId\":\"vip_month\",\"type\":\"subs\",\"title\":\"VIP\",\"description\":\"A month\",\"price\":\"$4.99\"}"));
        BillingClient.addPurchase(new Purchase("{\"orderId\":\"o-1\",\"productIds\":[\"vip_month\"],\"purchaseToken\":\"t-1\",\"purchaseState\":0,\"autoRenewing\":true}", "sig"));
        AppHost host = AppHost.start();
        AppHost.Events updates = host.listen("vbilling/purchases_update/event");

        JSONArray products = new JSONObject((String) host.call(VBILLING, "queryProductDetails",
                args("productIds", Collections.singletonList("vip_month"), "productType", "subs")).value).getJSONArray("product_details_list");
        // The reply renames fields: the product's productId comes back as id, and its price string
        // comes back unchanged.
        assertEquals("vip_month", products.getJSONObject(0).getString("id"));
        assertEquals("$4.99", products.getJSONObject(0).getString("price"));
        // buy answers OK, and the stub's record shows the first launched flow carrying the
        // vip_month details.
        assertEquals(BillingClient.BillingResponseCode.OK, host.call(VBILLING, "buy", args("productId", "vip_month", "productType", "subs")).value);
        assertEquals("vip_month", BillingClient.getLaunchedFlows().get(0).getSkuDetails().getSku());

        // Querying subscriptions acknowledges the purchased ones, so the next query shows it.
        JSONObject first = new JSONObject((String) host.call(VBILLING, "queryPurchases", args("productType", "subs")).value)
                .getJSONArray("purchase_list").getJSONObject(0);
        // The purchase list reports the first of productIds as product_id and its state as
        // Purchase.PurchaseState.PURCHASED.
        assertEquals("vip_month", first.getString("product_id"));
        assertEquals(Purchase.PurchaseState.PURCHASED, first.getInt("state"));
        // A short idle lets posted acknowledgement work run before the second query, which must
        // then report is_acknowledged true.
        host.idle(100);
        assertTrue(new JSONObject((String) host.call(VBILLING, "queryPurchases", args("productType", "subs")).value)
                .getJSONArray("purchase_list").getJSONObject(0).getBoolean("is_acknowledged"));

        // With OK, deliverPurchasesUpdate adds purchase t-2 to the store and posts it to each
        // client's listener. The update must reach vbilling/purchases_update/event within 2
        // seconds and name token t-2.
        BillingClient.deliverPurchasesUpdate(BillingClient.BillingResponseCode.OK, Collections.singletonList(
                new Purchase("{\"orderId\":\"o-2\",\"productId\":\"vip_month\",\"purchaseToken\":\"t-2\",\"purchaseState\":4}", "sig")));
        assertTrue(host.waitUntil(() -> !updates.events.isEmpty(), 2000));
        assertTrue(String.valueOf(updates.events.get(0)), String.valueOf(updates.events.get(0)).contains("t-2"));
    }
}
