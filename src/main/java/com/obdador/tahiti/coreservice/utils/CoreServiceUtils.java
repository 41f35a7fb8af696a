/*
 * Starts or stops CoreService with an Intent whose extra_key_method extra names the action, plus
 * the extras that action needs. Both methods build the Intent from the application context rather
 * than the caller's context.
 */
package com.obdador.tahiti.coreservice.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.coreservice.CoreService;

import java.util.ArrayList;

public class CoreServiceUtils {
    public static void startCoreService(
            @NonNull Context context,
            ArrayList<VPNServer> vpnServerList,
            String regionUuid,
            int vip,
            int userVip
    ) {
        Context appContext = context.getApplicationContext();

        Intent intent = new Intent(appContext, CoreService.class);
        intent.putExtra("extra_key_method", "extra_value_method_start");
        intent.putParcelableArrayListExtra("extra_key_to_connect_vpn_server_list", vpnServerList);
        intent.putExtra("extra_key_to_connect_region_uuid", regionUuid);
        intent.putExtra("extra_key_to_connect_vip", vip);
        intent.putExtra("extra_key_to_connect_user_vip", userVip);
        // On API 26 and later, startForegroundService lets the start succeed from the background.
        // The service must then call startForeground within a few seconds or the system stops it.
        ContextCompat.startForegroundService(appContext, intent);
    }

    public static void stopCoreService(@NonNull Context context, int errorCode) {
        Context appContext = context.getApplicationContext();

        Intent intent = new Intent(appContext, CoreService.class);
        intent.putExtra("extra_key_method", "extra_value_method_stop");
        intent.putExtra("extra_key_to_stop_error_code", errorCode);
        // Stopping also goes through startService, delivering the stop method and error code to
        // the service instead of calling stopService.
        appContext.startService(intent);
    }
}
