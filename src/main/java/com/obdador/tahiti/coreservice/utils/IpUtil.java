/*
 * Asks the bound core service, over its remote interface, for the server of the current
 * connection. Every missing piece becomes an empty string.
 */
package com.obdador.tahiti.coreservice.utils;

import android.os.RemoteException;

import com.obdador.tahiti.MainApplication;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.coreservice.CoreServiceManager;
import com.obdador.tahiti.coreservice.ICoreServiceExt;

public class IpUtil {

    /**
     * The address of the VPN server in use, or "" while the core service is not bound or has none.
     */
    public static String getConnectedIpAddress() {
        ICoreServiceExt coreService = CoreServiceManager.getInstance(MainApplication.getContext()).getCoreService();
        try {
            VPNServer server = coreService == null ? null : coreService.getConnectedVPNServer();
            return server == null ? "" : server.getAddress();
        } catch (RemoteException e) {
            return "";
        }
    }
}
