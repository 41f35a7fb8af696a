// Stand-in for cloud.freevpn.core.JniHelper (a JNI library that can't be had here). The real one
// passes the tun descriptor over the unix socket the tunnel process listens on; this one only
// checks that the tunnel process made its socket file, and passes nothing.
package cloud.freevpn.core;

import java.io.File;

public class JniHelper {
    /** 0 when the socket file at path exists, -1 otherwise (the real call's failure value). */
    public static int sendFd(int fd, String path) {
        return fd >= 0 && new File(path).exists() ? 0 : -1;
    }
}
