/*
 * Each test starts its own AppHost and attaches listeners to the event channels it checks. It then
 * drives the service through channel calls whose replies are compared as strings or values. Tests
 * that need a server open a StandInVpnServer in try-with-resources, so the server closes when the
 * test ends. States arrive asynchronously, so every stream check goes through host.waitUntil with
 * a time limit, and failure messages print the events heard. Two tests reach past the channels:
 * one builds a second CoreService after a dropped bind, and the free-time tests run the UsedUp
 * workers directly with hand-made WorkerParameters.
 */
package com.obdador.tahiti.coreservice;

import static com.obdador.tahiti.JobCalls.args;
import static com.obdador.tahiti.JobCalls.hasState;
import static com.obdador.tahiti.JobCalls.last;
import static com.obdador.tahiti.JobCalls.startDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.Parcel;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.obdador.tahiti.AppHost;
import com.obdador.tahiti.FreshProcessApplication;
import com.obdador.tahiti.JobCalls;
import com.obdador.tahiti.ShadowVpnServiceBuilder;
import com.obdador.tahiti.bean.TrafficStats;
import com.obdador.tahiti.constants.ActionConstants;
import com.obdador.tahiti.coreservice.usedup.UsedUp;
import com.obdador.tahiti.coreservice.usedup.UsedUpActionWorker;
import com.obdador.tahiti.coreservice.usedup.UsedUpAlertWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vpnserver.StandInVpnServer;

/**
 * The VPN jobs through MainActivity's channels, against the stand-in server on 127.0.0.1 and the
 * stand-in tunnel executables.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class, shadows = ShadowVpnServiceBuilder.class)
public class VpnJobsTest {

    private static final String OPERATE = "core_service/operate";
    private static final String CONNECTED = "core_service/connected";

    /**
     * Shared start step: startVpn must answer "success true" at once, and hasState(states, 4, -1)
     * must then hold within 20 seconds. On a timeout the message lists every state event heard so
     * far.
     */
    private static void connect(AppHost host, AppHost.Events states, String detail) {
        assertEquals("success true", host.call(OPERATE, "startVpn", args("detail", detail)).toString());
        assertTrue(states.events.toString(), host.waitUntil(() -> hasState(states, 4, -1), 20000));
    }

    @Test
    public void startVpnConnectsThroughTheFastestUsableServerAndStopVpnDisconnects() throws Exception {
        try (StandInVpnServer server = new StandInVpnServer("secret-pass")) {
            AppHost host = AppHost.start();
            // The streams are listened to before startVpn is called, and the checks below look
            // over each stream's whole history.
            AppHost.Events states = host.listen("core_service/state/event");
            AppHost.Events restart = host.listen("core_service/operate/restart/event");
            AppHost.Events launch = host.listen("core_service/state/event/launch/event");

            // The first server in the list does not know the password: the probe skips it.
            connect(host, states, startDetail(0, server.getPort(), "wrong-pass", server.getPort(), "secret-pass"));
            // The connected server's JSON carries the second entry's password. Both entries use
            // the same port and differ only in the password, so this shows the probe's choice and
            // nothing else.
            assertTrue(((String) host.call(CONNECTED, "getVpnServer", null).value).contains("\"p\":\"secret-pass\""));
            // The restart stream heard exactly one event, false, during the whole start.
            assertEquals(Collections.singletonList(false), restart.events);
            // Besides 4, states 2 and 3 must each appear somewhere in the history.
            assertTrue(hasState(states, 2, -1) && hasState(states, 3, -1));
            // The launch stream is checked by its latest event only: its "state" value must reach
            // 1 within 2 seconds.
            assertTrue(host.waitUntil(() -> Integer.valueOf(1).equals(((Map<?, ?>) last(launch.events)).get("state")), 2000));

            // stopVpn also answers at once. The stream then shows 6 within 10 seconds with 5 also
            // in the history, and the launch stream's latest state moves to 2 with an extra of -1.
            assertEquals("success true", host.call(OPERATE, "stopVpn", null).toString());
            assertTrue(host.waitUntil(() -> hasState(states, 6, -1), 10000));
            assertTrue(hasState(states, 5, -1));
            assertTrue(host.waitUntil(() -> Integer.valueOf(2).equals(((Map<?, ?>) last(launch.events)).get("state")), 2000));
            assertEquals(-1, ((Map<?, ?>) last(launch.events)).get("extra"));
        }
    }

    @Test
    public void connectedChannelAndTrafficStreamAnswerFromTheRunningService() throws Exception {
        try (StandInVpnServer server = new StandInVpnServer("secret-pass")) {
            AppHost host = AppHost.start();
            AppHost.Events states = host.listen("core_service/state/event");
            AppHost.Events traffic = host.listen("core_service/connected/info/event");
            connect(host, states, startDetail(0, server.getPort(), "secret-pass"));

            String json = (String) host.call(CONNECTED, "getVpnServer", null).value;
            assertTrue(json, json.contains("\"a\":\"127.0.0.1\"") && json.contains("\"r\":" + server.getPort()));
            // Idling 1500 ms lets time pass after the connection, so getConnectedMilliseconds,
            // read as a Long, must be above zero.
            host.idle(1500);
            long connected = (Long) host.call(CONNECTED, "getConnectedMilliseconds", null).value;
            assertTrue(String.valueOf(connected), connected > 0);
            // At least one traffic event must arrive within 5 seconds, and its map must hold the
            // keys tx, rx, txTotal and rxTotal.
            assertTrue(host.waitUntil(() -> !traffic.events.isEmpty(), 5000));
            assertTrue(((Map<?, ?>) traffic.events.get(0)).keySet().containsAll(Arrays.asList("tx", "rx", "txTotal", "rxTotal")));

            // The free time of a non-vip user is 60 to 179 minutes, and adding minutes extends it.
            long remain = (Long) host.call(CONNECTED, "getUsedUpRemainMilliseconds", null).value;
            // Worked bounds: above 55 × 60,000 = 3,300,000 ms and at most 180 × 60,000 =
            // 10,800,000 ms. The lower bound sits five minutes under 60, so time spent since the
            // start cannot fail it.
            assertTrue(String.valueOf(remain), remain > 55 * 60_000L && remain <= 180 * 60_000L);
            // addUsedUpMinutes takes an int count of minutes and answers "success true".
            assertEquals("success true", host.call(CONNECTED, "addUsedUpMinutes", args("minutes", 30)).toString());
            long extended = (Long) host.call(CONNECTED, "getUsedUpRemainMilliseconds", null).value;
            // The two reads bracket the addition, so the gain is 30 minutes less the time between
            // them. It must fall between 1,740,000 and 1,800,000 ms, which leaves up to a minute
            // for the calls.
            assertTrue(extended - remain > 29 * 60_000L && extended - remain <= 30 * 60_000L);
        }
    }

    @Test
    public void appsLeftOutOfTheVpnReachTheVpnBuilder() throws Exception {
        try (StandInVpnServer server = new StandInVpnServer("secret-pass")) {
            AppHost host = AppHost.start();
            // JobCalls.installApp registers a package with a launcher activity; the listing that
            // follows must hold exactly that one package.
            JobCalls.installApp(host, "com.example.browser", "com.example.browser.Main",
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            assertEquals(true, host.call("core_service/apps_bypass", "isSupportAppsBypass", null).value);
            List<?> apps = (List<?>) host.call("core_service/apps_bypass", "getInstalledLocalAppsInfo", null).value;
            assertEquals(1, apps.size());
            assertEquals("com.example.browser", ((Map<?, ?>) apps.get(0)).get("packageName"));

            // The stored list keeps both names, including com.example.gone, which is not
            // installed; the filtering shows up only later, at the builder.
            host.call("core_service/apps_bypass", "setAppsBypassPackageName",
                    args("appsBypassPackageName", Arrays.asList("com.example.browser", "com.example.gone")));
            assertEquals(2, ((List<?>) host.call("core_service/apps_bypass", "getAppsBypassPackageName", null).value).size());

            // The bypass list is set before connect, so this session's build receives it.
            // ShadowVpnServiceBuilder keeps the disallowed packages of its last build in a static
            // list, checked below in order: the bypassed app first, then the host app's own
            // package.
            AppHost.Events states = host.listen("core_service/state/event");
            connect(host, states, startDetail(0, server.getPort(), "secret-pass"));
            // An app that is not installed is skipped; the app itself is always left out.
            assertEquals(Arrays.asList("com.example.browser", host.app.getPackageName()),
                    ShadowVpnServiceBuilder.sLastDisallowedApplications);
        }
    }


    @Test
    public void anEmptyListOrServersThatDoNotKnowThePasswordEndTheStartWithTheirErrors() throws Exception {
        try (StandInVpnServer server = new StandInVpnServer("secret-pass")) {
            AppHost host = AppHost.start();
            AppHost.Events states = host.listen("core_service/state/event");
            // The reply to a detail with an empty vpnServerList is not checked. The stream must
            // show 6 paired with 3004 within 10 seconds.
            host.call(OPERATE, "startVpn", args("detail", "{\"vpnServerList\":[],\"regionUUID\":\"us-1\"}"));
            assertTrue(states.events.toString(), host.waitUntil(() -> hasState(states, 6, 3004), 10000));

            // The same host starts again with one server that refuses the password. The stream
            // must reach 6 with 2010 within 15 seconds, and hasState(states, 4, null) must never
            // hold.
            host.call(OPERATE, "startVpn", args("detail", startDetail(0, server.getPort(), "wrong-pass")));
            assertTrue(states.events.toString(), host.waitUntil(() -> hasState(states, 6, 2010), 15000));
            assertFalse(hasState(states, 4, null));

            // Text that is not JSON is answered at once with a reply whose string form is "error
            // ", and no state wait follows.
            assertEquals("error ", host.call(OPERATE, "startVpn", args("detail", "not json")).toString());
        }
    }

    @Test
    public void theSystemsRevocationOfTheVpnEndsTheSession() throws Exception {
        try (StandInVpnServer server = new StandInVpnServer("secret-pass")) {
            AppHost host = AppHost.start();
            AppHost.Events states = host.listen("core_service/state/event");
            connect(host, states, startDetail(0, server.getPort(), "secret-pass"));
            // VpnService's binder for SERVICE_INTERFACE treats LAST_CALL_TRANSACTION as the
            // platform revoking the VPN and answers it with onRevoke(). The parcel is empty and
            // the call one-way because nothing is read from it or replied.
            IBinder system = host.service.get().onBind(new Intent(VpnService.SERVICE_INTERFACE));
            system.transact(IBinder.LAST_CALL_TRANSACTION, Parcel.obtain(), null, IBinder.FLAG_ONEWAY);
            assertTrue(states.events.toString(), host.waitUntil(() -> hasState(states, 6, -1), 10000));
        }
    }

    @Test
    public void trafficIsHeardAgainFromTheServiceBoundAfterADisconnect() {
        AppHost host = AppHost.start();
        AppHost.Events traffic = host.listen("core_service/connected/info/event");
        // The service's process restarts: the app's bind drops and a new CoreService answers the next one.
        CoreService restarted = Robolectric.buildService(CoreService.class).create().get();
        // The shadow application hands the new service's binder to any later bind of CoreService's
        // component, so a reconnect reaches the new instance, not the first one.
        ComponentName name = new ComponentName(host.app, CoreService.class);
        shadowOf(host.app).setComponentNameAndServiceForBindService(name, restarted.onBind(new Intent(ActionConstants.CORE_SERVICE)));
        // The connections are copied before the walk, so binds or unbinds made inside
        // onServiceDisconnected cannot change the list under the loop.
        for (ServiceConnection connection : new ArrayList<>(shadowOf(host.app).getBoundServiceConnections())) {
            connection.onServiceDisconnected(name);
        }
        // Idling 100 ms lets the rebind and its callbacks run before the new service reports.
        host.idle(100);
        // The third TrafficStats value, 3, is the one expected back as txTotal. Its arrival shows
        // that the host is listening through the new binder.
        restarted.stateManager.notifyState(false, new TrafficStats(1, 2, 3, 4));
        assertTrue(host.waitUntil(() -> last(traffic.events) instanceof Map && Long.valueOf(3).equals(((Map<?, ?>) last(traffic.events)).get("txTotal")), 2000));
    }

    @Test
    public void theFreeTimeIsForNonVipUsersOnlyAndItsAlertIsShownAndCleared() {
        AppHost host = AppHost.start();
        // startWork(1) leaves a remainder of zero or less, while startWork(0) gives at least 60 ×
        // 60,000 = 3,600,000 ms, read straight after.
        UsedUp vip = new UsedUp(host.app);
        vip.startWork(1);
        assertTrue(vip.getUsedUpRemainMilliseconds() <= 0);
        UsedUp free = new UsedUp(host.app);
        free.startWork(0);
        assertTrue(free.getUsedUpRemainMilliseconds() >= 60 * 60_000L);

        // The alert worker runs in-line through doWork. Exactly one notification must then be
        // posted, and free.cancelWork() must clear it to none.
        NotificationManager notifications = host.app.getSystemService(NotificationManager.class);
        new UsedUpAlertWorker(host.app, workerParameters()).doWork();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        free.cancelWork();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** What WorkManager hands a worker it runs. */
    static WorkerParameters workerParameters() {
        // Runnable::run as the background executor runs work on the calling thread, and the run
        // attempt count is 1. The task executor, worker factory and progress and foreground
        // updaters are null, which holds only while the workers' doWork does not reach them.
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
    }

    @Test
    public void theUsedUpActionWorkerEndsTheSessionWithTheUsedUpCode() throws Exception {
        try (StandInVpnServer server = new StandInVpnServer("secret-pass")) {
            AppHost host = AppHost.start();
            AppHost.Events states = host.listen("core_service/state/event");
            connect(host, states, startDetail(0, server.getPort(), "secret-pass"));

            // doWork runs directly during the connected session; the stream must then show 6 with
            // 4000 within 10 seconds.
            new UsedUpActionWorker(host.app, workerParameters()).doWork();
            assertTrue(states.events.toString(), host.waitUntil(() -> hasState(states, 6, 4000), 10000));
        }
    }
}
