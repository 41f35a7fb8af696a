/*
 * Shadows VpnService.Builder so a VPN service can build and establish its interface under
 * Robolectric. Address, route and DNS calls are accepted unchecked and return the real builder for
 * chaining, addDisallowedApplication records packages, and establish publishes that record and
 * returns a descriptor on a new temporary file. StartExample compares the published list by
 * reference to notice each new establish.
 */
package com.obdador.tahiti;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's part that Robolectric does not play: the VPN interface's addresses, routes and DNS
 * (Android parses them with its own InetAddress) and establishing it. The interface is a plain
 * file, and the apps the builder leaves out of the VPN are kept for a look.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    /**
     * Replaced by a new list on every establish instead of changed in place, and volatile so
     * another thread sees the replacement; readers can tell a new establish by identity even when
     * the contents repeat.
     */
    public static volatile List<String> sLastDisallowedApplications = new ArrayList<>();

    @RealObject
    private VpnService.Builder mRealBuilder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return mRealBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return mRealBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return mRealBuilder;
    }

    /**
     * One list per shadowed builder, so packages added to an earlier builder never reach a later
     * interface.
     */
    private final List<String> mDisallowedApplications = new ArrayList<>();

    /** As Android: only an installed app can be left out. */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        // getApplicationInfo throws NameNotFoundException for a package not installed in the
        // package manager, and then nothing is recorded.
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        mDisallowedApplications.add(packageName);
        return mRealBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        sLastDisallowedApplications = new ArrayList<>(mDisallowedApplications);
        // The descriptor is opened read-write on an empty temporary file that is removed when the
        // JVM exits.
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
