/*
 * Reads and writes four boolean core-service switches through VstoreManager: UDP DNS, IPv6, TCP
 * fast open and auto reconnect. Each switch has its own fixed key. Every getter returns a default
 * when nothing is stored, and every setter returns whatever the store's encode reports.
 */
package com.obdador.tahiti.coreservice.preference;

import android.content.Context;

import com.obdador.vstore.VstoreManager;

public class Settings {
	
	/**
	 * Defaults to false when unset. The key string must stay identical to the one in setUdpDns, or
	 * saved values will not be read back.
	 */
	public static boolean getUdpDns(Context context){
		return VstoreManager.getInstance(context).decode(false, "key_core_service_setting_udp_dns", false);
	}
	
	public static boolean setUdpDns(Context context, boolean udpDns){
		return VstoreManager.getInstance(context).encode(false, "key_core_service_setting_udp_dns", udpDns);
	}
	
	public static boolean getIpv6(Context context){
		return VstoreManager.getInstance(context).decode(false, "key_core_service_setting_ipv6", false);
	}
	
	public static boolean setIpv6(Context context, boolean ipv6){
		return VstoreManager.getInstance(context).encode(false, "key_core_service_setting_ipv6", ipv6);
	}
	
	/**
	 * Unlike the other switches, TCP fast open defaults to true when no value has been stored.
	 */
	public static boolean getTcpFastOpen(Context context){
		return VstoreManager.getInstance(context).decode(false, "key_core_service_setting_tcp_fast_open", true);
	}
	
	public static boolean setTcpFastOpen(Context context, boolean tcpFastOpen){
		return VstoreManager.getInstance(context).encode(false, "key_core_service_setting_tcp_fast_open", tcpFastOpen);
	}
	
	public static boolean getAutoReconnect(Context context){
		return VstoreManager.getInstance(context).decode(false, "key_core_service_setting_auto_reconnect", false);
	}
	
	public static boolean setAutoReconnect(Context context, boolean autoReconnect){
		return VstoreManager.getInstance(context).encode(false, "key_core_service_setting_auto_reconnect", autoReconnect);
	}
	
}
