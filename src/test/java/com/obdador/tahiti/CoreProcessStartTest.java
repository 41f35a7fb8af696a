/*
 * Boots the app as if Android had started it in its ":core" process and checks what that start set
 * up: ProcessUtils reports the service process, Core holds this very application, and DTAnalytics
 * hands out an id, while Tracker's device id stays empty and Adjust has no adid.
 * CoreProcessApplication names the process before the FreshProcessApplication chain runs, so
 * everything in that chain sees the ":core" name.
 */
package com.obdador.tahiti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.adjust.sdk.Adjust;
import com.kochava.base.Tracker;
import com.obdador.base.utils.ProcessUtils;
import com.obdador.tahiti.coreservice.Core;
import com.zalmevio.analytics.DTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The start of the VPN service's ":core" process: the work of every process runs, the main
 * process's SDKs do not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreProcessStartTest.CoreProcessApplication.class)
public class CoreProcessStartTest {

    public static class CoreProcessApplication extends FreshProcessApplication {
        @Override
        public void onCreate() {
            // Must come before super.onCreate, because FreshProcessApplication, HostedApplication
            // and MainApplication all run inside that call and would otherwise see the default
            // process name.
            ShadowApplication.setProcessName(getPackageName() + ":core");
            super.onCreate();
        }
    }

    @Test
    public void theServiceProcessStartsTheCoreAndAnalyticsOnly() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(true, ProcessUtils.isInServiceProcess(app));
        assertSame(app, Core.INSTANCE.getApp());
        AtomicReference<String> deviceId = new AtomicReference<>();
        // The id arrives through a callback, and the assertion right after expects it to have been
        // delivered by the time getCyreLioId returns.
        DTAnalytics.getCyreLioId(deviceId::set);
        assertNotNull(deviceId.get());
        assertEquals("", Tracker.getDeviceId());
        assertNull(Adjust.getAdid());
    }
}
