/*
 * Holds the fixed set of subscription product ids, in the order listed, and maps each id to the
 * billing period strings it accepts.
 */
package com.valtavo.android.billing;

import java.util.LinkedHashSet;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

public abstract class SubscriptionCatalog {
    public static final LinkedHashSet productIds;
    public static final Map expectedPeriods;

    static {
        // The LinkedHashSet keeps the three ids in declaration order. The yearly id accepts both
        // P1Y and P12M.
        productIds = ArraysKt.toCollection(new String[]{"subscription_vip_w_usd_649", "subscription_vip_m_usd_999", "subscription_vip_12m_usd_2999"}, new LinkedHashSet(MapsKt.mapCapacity(3)));
        // Billing periods (ISO 8601) accepted for each product
        expectedPeriods = MapsKt.mapOf(new Pair("subscription_vip_w_usd_649", SetsKt.setOf("P1W")), new Pair("subscription_vip_m_usd_999", SetsKt.setOf("P1M")), new Pair("subscription_vip_12m_usd_2999", ArraysKt.toSet(new String[]{"P1Y", "P12M"})));
    }
}
