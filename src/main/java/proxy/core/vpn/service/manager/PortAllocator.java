/*
 * Picks a free loopback port by binding a ServerSocket to port 0, so the system chooses one, and
 * caches the number until release resets it; both methods share one lock.
 */
package proxy.core.vpn.service.manager;

import com.obdador.base.utils.YoLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Allocates the local port of the tunnel: one free loopback port, kept until released.
 */
public class PortAllocator {

    private static final String TAG = "PortAllocator";

    private int mLocalPort = 0;

    public synchronized int getLocalPort() {
        if (mLocalPort == 0) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                mLocalPort = socket.getLocalPort();
            } catch (IOException e) {
                // On failure the field stays 0, so 0 is returned and the next call tries again.
                YoLog.e(TAG, "no free local port", e);
            }
        }
        return mLocalPort;
    }

    public synchronized void release() {
        mLocalPort = 0;
    }
}
