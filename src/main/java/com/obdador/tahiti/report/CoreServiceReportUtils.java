/*
 * Logs core-service connection events through VlogManager, which attaches the network state. Each
 * method builds a fresh Bundle, fills it with its own "v_"-prefixed fields, and logs it under a
 * fixed event name. Start events carry no fields.
 */
package com.obdador.tahiti.report;

import android.content.Context;
import android.os.Bundle;

import com.obdador.vlog.VlogManager;

public class CoreServiceReportUtils {

    public static void reportStartConnect(Context context) {
        Bundle bundle = new Bundle();
        VlogManager.getInstance(context).logEventWithNetState("c_start_connect", bundle);
    }

    public static void reportStartDisconnect(Context context) {
        Bundle bundle = new Bundle();
        VlogManager.getInstance(context).logEventWithNetState("c_start_disconnect", bundle);
    }

    /**
     * The region uuid and vip flag go under the same keys as in reportDisconnected, so both events
     * can be matched by region.
     */
    public static void reportConnected(Context context, String uuid, String ip, int port, String regionUuid, int vip) {
        Bundle bundle = new Bundle();
        bundle.putString("v_uuid", uuid);
        bundle.putString("v_ip", ip);
        bundle.putInt("v_port", port);
        bundle.putString("v_to_connect_region_uuid", regionUuid);
        bundle.putInt("v_to_connect_vip", vip);
        VlogManager.getInstance(context).logEventWithNetState("c_connected", bundle);
    }

    public static void reportDisconnected(Context context, int code, long time, String regionUuid, int vip) {
        Bundle bundle = new Bundle();
        bundle.putInt("v_code", code);
        // The time value is logged exactly as the caller passes it; no unit conversion happens
        // here.
        bundle.putLong("v_time", time);
        bundle.putString("v_to_connect_region_uuid", regionUuid);
        bundle.putInt("v_to_connect_vip", vip);
        VlogManager.getInstance(context).logEventWithNetState("c_disconnected", bundle);
    }

}
