/*
 * Builds the binder handed to clients of the core service; each remote call is answered by
 * forwarding it to the matching CoreService method or to its usedUp member. Binder calls arrive on
 * binder threads, so the service methods they reach run on those threads rather than on the main
 * one.
 */
package proxy.core.vpn.service.manager;

import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.coreservice.CoreService;
import com.obdador.tahiti.coreservice.ICoreServiceCallback;
import com.obdador.tahiti.coreservice.ICoreServiceExt;

/**
 * The binder that clients of the core service get: it answers from the service.
 */
public class VpnController {

    public final ICoreServiceExt.Stub binder;

    public VpnController(CoreService service) {
        binder = new ICoreServiceExt.Stub() {
            @Override
            public VPNServer getConnectedVPNServer() {
                return service.getCurrentServer();
            }

            @Override
            public long getConnectedMilliseconds() {
                return service.getConnectedTime();
            }

            @Override
            public long getUsedUpRemainMilliseconds() {
                return service.usedUp.getUsedUpRemainMilliseconds();
            }

            @Override
            public void addUsedUpMinutes(long minutes) {
                service.usedUp.addMinutes(minutes);
            }

            @Override
            public void registerCallback(ICoreServiceCallback cb) {
                // State listeners go to registerServiceListener, while the bandwidth method below
                // registers traffic listeners through registerStateListener.
                service.registerServiceListener(cb);
            }

            @Override
            public void startListeningForBandwidth(ICoreServiceCallback cb, int timeout) {
                service.registerStateListener(cb);
            }
        };
    }
}
