/*
 * Stateless helpers for the tunnel: state checks built on CoreServiceStateConstants, a client id
 * string from BuildConfigManager, and DNS entries in JSON form.
 */
package proxy.core.common.util;

import android.content.Context;

import com.obdador.tahiti.constants.CoreServiceStateConstants;
import com.obdador.tahiti.manager.BuildConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Testing, connecting or connected.
     */
    public static boolean isRunningState(int state) {
        return CoreServiceStateConstants.isTesting(state)
                || CoreServiceStateConstants.isConnecting(state)
                || CoreServiceStateConstants.isConnected(state);
    }

    /**
     * Idle or disconnected: a new session may start.
     */
    public static boolean isStartableState(int state) {
        return CoreServiceStateConstants.isDisconnected(state);
    }

    /**
     * Who the client is, for the tunnel: application id, version and channel.
     */
    public static String getMetadata(Context context) {
        BuildConfigManager config = BuildConfigManager.getInstance();
        // For example, id com.example, version 1.2 and channel play give "com.example/1.2/play".
        return config.getApplicationId() + "/" + config.getVersionName() + "/" + config.getCnl();
    }

    /**
     * A DNS server as host:port, port 53 when none is given; IPv6 hosts in brackets.
     */
    public static String formatDnsServer(String dns) {
        int firstColon = dns.indexOf(':');
        boolean ipv6 = firstColon != dns.lastIndexOf(':');
        if (dns.startsWith("[") || (firstColon > 0 && !ipv6)) {
            return dns;
        }
        return ipv6 ? "[" + dns + "]:53" : dns + ":53";
    }

    /**
     * One upstream of the DNS process; through the local socks port when viaSocks.
     */
    public static JSONObject buildDnsEntry(String tag, String dns, int socksPort, boolean viaSocks) throws JSONException {
        JSONObject entry = new JSONObject()
                .put("Name", tag)
                .put("Address", dns)
                .put("Protocol", viaSocks ? "tcp" : "udp");
        if (viaSocks) {
            entry.put("Socks5Address", "127.0.0.1:" + socksPort);
        }
        return entry;
    }
}
