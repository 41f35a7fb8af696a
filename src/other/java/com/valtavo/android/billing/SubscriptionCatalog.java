package com.valtavo.android.billing;

import androidx.core.view.WindowCompat;

import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt___ArraysKt;
import kotlin.collections.MapsKt__MapsKt;

/**
 * Holds only static product data.
 */
public abstract class SubscriptionCatalog {
    public static final LinkedHashSet productIds;
    public static final Map expectedPeriods;

    static {
        // LinkedHashSet keeps these ids in the order listed here when iterated.
        String[] strArr = {"subscription_vip_w_usd_649", "subscription_vip_m_usd_999", "subscription_vip_12m_usd_2999"};
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt__MapsKt.mapCapacity(3));
        ArraysKt___ArraysKt.toCollection(strArr, linkedHashSet);
        productIds = linkedHashSet;
        // Billing periods (ISO 8601) accepted for each product
        expectedPeriods = MapsKt__MapsKt.mapOf(new Pair("subscription_vip_w_usd_649", WindowCompat.setOf("P1W")), new Pair("subscription_vip_m_usd_999", WindowCompat.setOf("P1M")), new Pair("subscription_vip_12m_usd_2999", ArraysKt___ArraysKt.toSet(new String[]{"P1Y", "P12M"})));
    }
}
