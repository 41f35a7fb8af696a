/*
 * Gives TrafficStats per-uid byte counts that tests can raise: addUidBytes adds to a running total
 * per uid, and the shadowed getUidTxBytes and getUidRxBytes read it back, returning 0 for a uid
 * never added.
 */
package com.obdador.tahiti;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android's part that Robolectric does not play: the bytes each app (uid) sent and received,
 * which Robolectric does not count. The host adds what an app's user sent and received.
 */
@Implements(TrafficStats.class)
public class ShadowUidTrafficStats extends ShadowTrafficStats {

    private static final Map<Integer, long[]> sUidBytes = new ConcurrentHashMap<>();

    public static void addUidBytes(int uid, long txBytes, long rxBytes) {
        // merge adds per key atomically in the ConcurrentHashMap: adding (100, 50) then (20, 5)
        // for one uid leaves {120, 55}. The map is static and never cleared here, so totals carry
        // over to later tests in the same JVM.
        sUidBytes.merge(uid, new long[]{txBytes, rxBytes}, (old, added) -> new long[]{old[0] + added[0], old[1] + added[1]});
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return sUidBytes.getOrDefault(uid, new long[2])[0];
    }

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return sUidBytes.getOrDefault(uid, new long[2])[1];
    }
}
