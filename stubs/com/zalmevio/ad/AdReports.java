// Part of the stand-in for the ZalmeVio ad-report SDK (a private SDK that can't be had here):
// reports are recorded in memory, one line each, and never sent.
package com.zalmevio.ad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdReports {
    private static final List<String> sRecords = new ArrayList<>();

    static synchronized void record(String event, Object... fields) {
        sRecords.add(event + " " + Arrays.toString(fields));
    }

    /** What was reported so far, oldest first. */
    public static synchronized List<String> getRecords() {
        return new ArrayList<>(sRecords);
    }
}
