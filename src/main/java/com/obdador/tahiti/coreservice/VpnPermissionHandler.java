/*
 * Holds one static hook that only writes an info log line; it keeps no state and returns nothing.
 */
package com.obdador.tahiti.coreservice;

import com.obdador.base.utils.YoLog;

/**
 * Notes the system's binds to the VPN service (VpnService.SERVICE_INTERFACE).
 */
public class VpnPermissionHandler {

    private static final String TAG = "VpnPermissionHandler";

    public static void onSystemBind() {
        YoLog.i(TAG, "system bound the vpn service");
    }
}
