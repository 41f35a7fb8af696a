/*
 * Public fields let Gson fill them by name. A field absent from the JSON stays null or 0.
 */
package com.obdador.tahiti.flutter.channel;

import com.obdador.tahiti.bean.VPNServer;

import java.util.ArrayList;

/**
 * The "detail" JSON of operate/startVpn, read by Gson.
 */
public class StartVpnDetail {
    public ArrayList<VPNServer> vpnServerList;
    public String regionUUID;
    public int vip;
    public int userVip;
}
