package proxy.core.common.service;

import android.net.VpnService;

/**
 * Base of the app's VPN services.
 */
public abstract class BaseProxyService extends VpnService {
}
