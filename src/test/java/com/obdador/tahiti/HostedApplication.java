/*
 * Stands up, before MainApplication.onCreate runs, what Android would have ready:
 * InitializationProvider runs the androidx.startup initializers, VpnService.prepare reports
 * consent already given, and a created CoreService's binder is registered so a bindService to that
 * component connects to it. sCoreService keeps the controller so other test code can reach the
 * service.
 */
package com.obdador.tahiti;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.obdador.tahiti.constants.ActionConstants;
import com.obdador.tahiti.coreservice.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

/**
 * MainApplication in a host that starts it as Android does: the app's content providers (the
 * androidx.startup initializers) start before it, and the app binds to CoreService from its
 * onCreate, so the service (in its own process on a device) is up first and every bind gets its
 * binder. The user has given the VPN consent.
 */
public class HostedApplication extends MainApplication {

    static ServiceController<CoreService> sCoreService;

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        // A null prepare result stands for consent already given; StartExample's consent command
        // swaps in an intent to play a refusal.
        ShadowVpnService.setPrepareResult(null);
        sCoreService = Robolectric.buildService(CoreService.class).create();
        // onBind is called directly with an intent carrying ActionConstants.CORE_SERVICE, and its
        // binder is tied to the component name, so a later bind to that component receives it.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, CoreService.class),
                sCoreService.get().onBind(new Intent(ActionConstants.CORE_SERVICE)));
        super.onCreate();
    }
}
