package com.obdador.tahiti.coreservice.connection;

/**
 * VPN服务器不能解析异常
 */
public class VpnServerNotResolvedException extends Exception {
	
	
}
