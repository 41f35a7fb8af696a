// Stand-in for the app's VPN servers (servers that can't be had here), for runs and tests on
// 127.0.0.1. It answers the app's probe only when the probe carries its password: the probe is
// 16 bytes, two random 4-byte masks each followed by the password's first 4 bytes XOR that mask.
package vpnserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class StandInVpnServer implements AutoCloseable {
    private final ServerSocket mServerSocket;
    private final byte[] mPassword;

    public StandInVpnServer(String password) throws IOException {
        mPassword = password.getBytes(StandardCharsets.US_ASCII);
        mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-vpn-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return mServerSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                Socket socket = mServerSocket.accept();
                new Thread(() -> answer(socket), "stand-in-vpn-probe").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(Socket socket) {
        try (Socket s = socket) {
            byte[] probe = new byte[16];
            InputStream in = s.getInputStream();
            int read = 0;
            while (read < probe.length) {
                int n = in.read(probe, read, probe.length - read);
                if (n < 0) {
                    return;
                }
                read += n;
            }
            if (!matches(probe)) {
                return;
            }
            // A real server takes a moment to answer; the app counts a zero-time reply as none.
            Thread.sleep(5);
            OutputStream out = s.getOutputStream();
            out.write(probe, 0, 8);
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the probe is dropped, as a real server drops a broken one
        }
    }

    private boolean matches(byte[] probe) {
        for (int i = 0; i < 4; i++) {
            if ((byte) (probe[4 + i] ^ probe[i]) != mPassword[i] || (byte) (probe[12 + i] ^ probe[8 + i]) != mPassword[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        mServerSocket.close();
    }
}
