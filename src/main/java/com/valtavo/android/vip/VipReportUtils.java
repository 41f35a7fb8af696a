/*
 * Singleton that sends VIP analytics events through DTAnalytics, each with a single v_state
 * property. Any Throwable raised while building or tracking an event is caught and logged under
 * the VipReportUtils tag, so neither method throws to its caller.
 */
package com.valtavo.android.vip;

import com.zalmevio.analytics.DTAnalytics;

import com.valtavo.android.base.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VipReportUtils {
    public static final VipReportUtils INSTANCE = new VipReportUtils();

    private VipReportUtils() {
    }

    public final void reportVIP() {
        try {
            Map<String, Object> properties = new LinkedHashMap<>();

            // reportVIP always sends the fixed state 2 under cf_vip, while reportVIPState sends
            // the caller's state under cf_vip_state.
            properties.put("v_state", 2);
            DTAnalytics.Companion.track("cf_vip", properties);
        } catch (Throwable e) {
            LogUtils.e("VipReportUtils", "reportVIP error", e);
        }
    }

    public final void reportVIPState(int state) {
        try {
            Map<String, Object> properties = new LinkedHashMap<>();

            properties.put("v_state", state);
            DTAnalytics.Companion.track("cf_vip_state", properties);
        } catch (Throwable e) {
            LogUtils.e("VipReportUtils", "reportVIPState error", e);
        }
    }
}
