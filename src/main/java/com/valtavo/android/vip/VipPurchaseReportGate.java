/*
 * Holds one object fixed at construction: either the supplied VlogManager or a new, empty,
 * insertion-ordered LinkedHashSet.
 */
package com.valtavo.android.vip;

import com.obdador.vlog.VlogManager;

import java.util.LinkedHashSet;

public final class VipPurchaseReportGate {
    public final Object reportedOperationIds;

    public VipPurchaseReportGate(VlogManager vlogManager) {
        this.reportedOperationIds = vlogManager;
    }

    public VipPurchaseReportGate() {
        this.reportedOperationIds = new LinkedHashSet<>();
    }
}
