/*
 * Probes one VPN server by opening a TCP socket to its address and port, sending a 16-byte query
 * built from its password, and reading a single reply chunk. The result holds the server, the
 * elapsed milliseconds and the reply byte count. Every failure path leaves the reply length at
 * zero, which marks the server as unreachable.
 */
package com.obdador.tahiti.coreservice.connection;

import android.text.TextUtils;

import com.obdador.tahiti.bean.ConnectionResult;
import com.obdador.tahiti.bean.VPNServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

public class ConnectionUtils {
	
	/**
	 * Never throws. A null server, an empty address or password, or a password shorter than four
	 * characters returns at once with cost and reply length both zero. Cost covers connect, write
	 * and the first read, so a silent server adds the whole read timeout.
	 */
	public static ConnectionResult getConnectionResult(VPNServer server, int connectTimeout, int readTimeout){
		ConnectionResult connectionResult = new ConnectionResult();
		connectionResult.setVPNServer(server);
		connectionResult.setCost(0L);
		connectionResult.setReplyLength(0L);
		if(server == null){
			connectionResult.setReplyLength(0L);
			connectionResult.setCost(0L);
			return connectionResult;
		}
		String address = server.getAddress();
		int port = server.getRemotePort();
		String pwd = server.getPwd();
		if(TextUtils.isEmpty(address) || TextUtils.isEmpty(pwd)
				|| pwd.length() < 4){
			connectionResult.setReplyLength(0L);
			connectionResult.setCost(0L);
			return connectionResult;
		}
		InetSocketAddress socketAddress = new InetSocketAddress(address, port);
		Socket socket = new Socket();
		long connectStartTime = System.currentTimeMillis();
		OutputStream out = null;
		BufferedInputStream in = null;
		try {
			// Built before connecting so a bad password fails without any network traffic.
			byte[] query = convertPwdToBytesToQuery(pwd);
			if(query == null || query.length < 16){
				connectionResult.setReplyLength(0L);
				connectionResult.setCost(System.currentTimeMillis() - connectStartTime);
				return connectionResult;
			}
			// Restarted here so that building the query is not counted in the cost.
			connectStartTime = System.currentTimeMillis();
			socket.connect(socketAddress, connectTimeout);
			socket.setSoTimeout(readTimeout);
			out = new BufferedOutputStream(socket.getOutputStream());
			in = new BufferedInputStream(socket.getInputStream(), 1024);
			for(int i = 0; i < query.length; i++){
				out.write(query[i]);
			}
			out.flush();
			byte[] replyBuffer = new byte[512];
			// Only this one read is counted, so at most 512 bytes are recorded, and -1 means the
			// peer closed without answering.
			int size = in.read(replyBuffer);
			if(size != -1){
				connectionResult.setReplyLength(connectionResult.getReplyLength() + size);
				connectionResult.setCost(System.currentTimeMillis() - connectStartTime);
			}else{
				connectionResult.setReplyLength(0L);
				connectionResult.setCost(System.currentTimeMillis() - connectStartTime);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			connectionResult.setReplyLength(0L);
			connectionResult.setCost(System.currentTimeMillis() - connectStartTime);
		} catch (VpnServerNotResolvedException e) {
			e.printStackTrace();
			connectionResult.setReplyLength(0L);
			connectionResult.setCost(System.currentTimeMillis() - connectStartTime);
		} catch (Exception e) {
			e.printStackTrace();
			connectionResult.setReplyLength(0L);
			connectionResult.setCost(System.currentTimeMillis() - connectStartTime);
		} finally{
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return connectionResult;
	}
	
	/**
	 * 把密码转换成查询用的字节数据
	 */
	private static byte[] convertPwdToBytesToQuery(String pwd) throws VpnServerNotResolvedException{
		if(pwd == null){
			throw new VpnServerNotResolvedException();
		}
		byte[] result = new byte[16];
		byte[] pad0 = new byte[4];
		generateRandomBytes(pad0);
		byte[] pad1 = new byte[4];
		generateRandomBytes(pad1);
		try {
			byte[] pwdBytes = pwd.getBytes("US-ASCII");
			if(pwdBytes.length < 4){
				throw new VpnServerNotResolvedException();
			}
			for(int i = 0; i < 16; i++){
				if(i >= 0 && i < 4){
					result[i] = pad0[i];
				}
				if(i >= 4 && i < 8){
					result[i] = (byte)(pwdBytes[i - 4] ^ pad0[i - 4]);
				}
				if(i >= 8 && i < 12){
					result[i] = pad1[i - 8];
				}
				if(i >= 12 && i < 16){
					result[i] = (byte)(pwdBytes[i - 12] ^ pad1[i - 12]);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new VpnServerNotResolvedException();
		}
		return result;
	}
	
	private static void generateRandomBytes(byte[] b){
		// Fills the array in place with fresh random bytes, so two probes with the same password
		// send different queries.
		new SecureRandom().nextBytes(b);
	}

}
