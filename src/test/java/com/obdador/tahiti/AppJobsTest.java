/*
 * Robolectric tests that start the app through AppHost and call MainActivity's channels as the
 * Dart side does. They check what lands in the analytics log, the key-value store, toasts, started
 * intents, Crashlytics, and the launch and app event streams. Endpoints the app calls are read
 * from system properties, which the tests point at a local web server and set back in finally
 * blocks, so later tests again see the failing address.
 */
package com.obdador.tahiti;

import static com.obdador.tahiti.JobCalls.args;
import static com.obdador.tahiti.JobCalls.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kochava.base.Tracker;
import com.obdador.tahiti.install.InstallReferrer;
import com.obdador.tahiti.conversion.ConversionManager;
import com.obdador.vlog.VlogManager;
import com.obdador.vstore.VstoreManager;
import com.zalmevio.analytics.DTAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import webserver.StandInWebServer;

/**
 * The app's start and the jobs of MainActivity's own channels, called as the Dart side calls
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class AppJobsTest {

    /**
     * Events are read from the analytics log file, one JSON object per line; a missing file gives
     * an empty list, on which last throws IndexOutOfBoundsException.
     */
    private static List<JSONObject> analyticsEvents(AppHost host) throws Exception {
        File log = new File(host.app.getFilesDir(), "zalmevio_analytics_events.jsonl");
        List<JSONObject> events = new java.util.ArrayList<>();
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                events.add(new JSONObject(line));
            }
        }
        return events;
    }

    @Test
    public void theMainProcessStartsAnalyticsWithKochavaAndAdjustIdsAfterTheDeviceId() throws Exception {
        AppHost host = AppHost.start();
        // The id is asserted right after the call, so its callback must have run by the time
        // getCyreLioId returns.
        AtomicReference<String> deviceId = new AtomicReference<>();
        DTAnalytics.getCyreLioId(deviceId::set);
        assertNotNull(deviceId.get());
        // The Adjust id may appear only after startup, so the test waits up to 2 s for it before
        // reporting the event.
        assertTrue(host.waitUntil(() -> Adjust.getAdid() != null, 2000));
        // reportConnectStart sends no reply, and the 200 ms timeout keeps the call from waiting
        // the default 5 s.
        host.call("core_data", "reportConnectStart", args("source", "home"), 200);
        JSONObject event = last(analyticsEvents(host));
        assertEquals("connection_start", event.getString("event"));
        assertEquals(deviceId.get(), event.getString("device_id"));
        // Both attribution ids travel in the event's common block, while the caller's own
        // arguments sit under properties.
        assertEquals(Tracker.getDeviceId(), event.getJSONObject("common").getString("kochava_id"));
        assertEquals(Adjust.getAdid(), event.getJSONObject("common").getString("adjust_id"));
        assertEquals("home", event.getJSONObject("properties").getString("source"));
    }

    /**
     * Declared in this class, it shadows the statically imported JobCalls.last for unqualified
     * calls, so calls on lists of other element types must name JobCalls.last in full.
     */
    private static JSONObject last(List<JSONObject> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void launchActionsBecomeLaunchStatesAndTheConsentFlowRestartsOrHints() {
        AppHost host = AppHost.start();
        // Both streams are listened to before any intent, and right after listening the launch
        // stream already holds a first state, 10.
        AppHost.Events launch = host.listen("core_service/state/event/launch/event");
        AppHost.Events restart = host.listen("core_service/operate/restart/event");
        assertEquals(10, ((Map<?, ?>) JobCalls.last(launch.events)).get("state"));

        // Each key_extra_action becomes a launch state: 2 gives 1, 3 gives 2 with the error code
        // passed on as extra, and 6 gives 4.
        host.activity.newIntent(new Intent().putExtra("key_extra_action", 2));
        assertEquals(1, ((Map<?, ?>) JobCalls.last(launch.events)).get("state"));
        host.activity.newIntent(new Intent().putExtra("key_extra_action", 3).putExtra("key_extra_error_code", 4000));
        assertEquals(args("state", 2, "extra", 4000, "msg", null), JobCalls.last(launch.events));
        host.activity.newIntent(new Intent().putExtra("key_extra_action", 6));
        assertEquals(4, ((Map<?, ?>) JobCalls.last(launch.events)).get("state"));

        // Consent already given: the VPN restarts.
        host.activity.newIntent(new Intent().putExtra("key_extra_action", 1));
        assertTrue(host.waitUntil(() -> Boolean.TRUE.equals(JobCalls.last(restart.events)), 2000));

        // Consent asked and refused: the hint toast.
        Intent consent = new Intent("android.net.vpn.CONSENT");
        // With a prepare result set, VpnService.prepare returns this consent intent and the app
        // starts it; being neither MainActivity nor a launch, pump files it under otherActivities.
        ShadowVpnService.setPrepareResult(consent);
        host.activity.newIntent(new Intent().putExtra("key_extra_action", 1));
        assertTrue(host.waitUntil(() -> !host.otherActivities.isEmpty(), 2000));
        // Handing a cancelled result back for that intent is what brings up the hint toast.
        shadowOf(host.activity.get()).receiveResult(host.otherActivities.get(0), Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please tick 'I trust this application'"));
    }

    @Test
    public void appEventsTellARestartAndTheAppGoingToTheBackground() {
        AppHost host = AppHost.start();
        AppHost.Events appEvents = host.listen("app/event");
        // Stopping the activity sends 2 on the app stream within 3 s, and bringing it back sends
        // 1.
        host.activity.pause().stop();
        assertTrue(host.waitUntil(() -> Integer.valueOf(2).equals(JobCalls.last(appEvents.events)), 3000));
        host.activity.restart().start().resume();
        assertTrue(host.waitUntil(() -> appEvents.events.contains(1), 1000));
    }

    @Test
    public void appChannelAnswersPlatformStoreMailToastAndLanguage() {
        AppHost host = AppHost.start();
        Map<?, ?> info = (Map<?, ?>) host.call("app", "platformInfo", null).value;
        assertEquals(host.app.getPackageName(), info.get("applicationId"));
        // The device id in the platform info is 16 characters long.
        assertEquals(16, ((String) info.get("did")).length());

        // With no app to open the store link the call answers false; once installApp registers a
        // matching store activity the same call answers true and, as showRatingGuideToast is set,
        // shows the rating guide toast.
        assertEquals(false, host.call("app", "openAppStoreWithUrl", args("url", "market://details?id=x", "showRatingGuideToast", true)).value);
        JobCalls.installApp(host, "com.android.vending", "com.android.vending.Details",
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=x")).setPackage("com.android.vending"));
        assertEquals(true, host.call("app", "openAppStoreWithUrl", args("url", "market://details?id=x", "showRatingGuideToast", true)).value);
        assertEquals(host.app.getString(com.galvozo.security.turbo.proxy.vpntomato.pro.R.string.common_rating_guide), ShadowToast.getTextOfLatestToast());

        assertEquals(true, host.call("app", "sendEmail", args("toAddress", "help@example.org", "subject", "Hi")).value);
        // lastIntent gives the most recent intent the app started; its data is a mailto URI built
        // from toAddress.
        Intent mail = JobCalls.lastIntent(host);
        assertEquals("mailto:help@example.org", mail.getDataString());

        assertEquals(true, host.call("app", "showToast", args("content", "Saved")).value);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The answer for these codes is the country's name.
        assertEquals("France", host.call("app", "getDisplayLanguage", args("language", "fr", "countryCode", "FR")).value);
    }


    @Test
    public void securityDecryptsWhatItEncrypted() {
        AppHost host = AppHost.start();
        // encrypt answers raw bytes while decrypt takes Base64 text, so the test encodes them with
        // NO_WRAP in between; the IV is 16 characters.
        byte[] encrypted = (byte[]) host.call("security", "encrypt", args("input", "hello tahiti", "iv", "0123456789abcdef")).value;
        String base64 = android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        assertEquals("hello tahiti", host.call("security", "decrypt", args("input", base64, "iv", "0123456789abcdef")).value);
        // A wrong IV length fails in the cipher, and the call answers an error.
        assertEquals("error ", host.call("security", "decrypt", args("input", base64, "iv", "short")).toString());
    }

    @Test
    public void settingsKeepTheirDefaultsUntilSetAndOpenTheSystemVpnSettings() {
        AppHost host = AppHost.start();
        String settings = "core_service/settings";
        // Defaults before any set: UDP DNS off and TCP Fast Open on; each setter answers true and
        // the matching getter then returns the new value.
        assertEquals(false, host.call(settings, "getUdpDns", null).value);
        assertEquals(true, host.call(settings, "getTcpFastOpen", null).value);
        assertEquals(true, host.call(settings, "setUdpDns", args("udpDns", true)).value);
        assertEquals(true, host.call(settings, "getUdpDns", null).value);
        assertEquals(true, host.call(settings, "setAutoReconnect", args("autoReconnect", true)).value);
        assertEquals(true, host.call(settings, "getAutoReconnect", null).value);
        assertEquals(true, host.call(settings, "startVpnSettingsActivity", null).value);
        Intent started = JobCalls.lastIntent(host);
        // The VPN settings screen is started from the app's context, and the flag check asserts
        // FLAG_ACTIVITY_NEW_TASK is set on it.
        assertEquals("android.settings.VPN_SETTINGS", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A method the settings channel does not handle answers notImplemented.
        assertEquals("notImplemented", host.call(settings, "getMtu", null).toString());
    }

    @Test
    public void crashlyticsRecordsTheDartErrorWithItsParsableFramesOnly() {
        AppHost host = AppHost.start();
        Map<String, Object> good = args("file", "main.dart", "line", "42", "class", "Home", "method", "build");
        Map<String, Object> bad = args("file", "main.dart", "line", "forty-two", "class", "Home", "method", "build");
        // Counting before and after checks that this one call records exactly one exception.
        int before = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();
        assertEquals("error reported to crashlytics", host.call("firebase/crashlytics", "onError", args(
                "logs", Collections.singletonList("tapped"),
                "keys", Collections.singletonList(args("type", "int", "key", "attempt", "value", 2)),
                "stackTraceElements", Arrays.asList(good, bad),
                "exception", "boom")).value);
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().getRecordedExceptions();
        assertEquals(before + 1, recorded.size());
        StackTraceElement[] frames = recorded.get(recorded.size() - 1).getStackTrace();
        assertArrayEquals(new StackTraceElement[]{new StackTraceElement("Home", "build", "main.dart", 42)}, frames);
        // The exception text is also stored under the custom key exception.
        assertEquals("boom", FirebaseCrashlytics.getInstance().getCustomKeys().get("exception"));
    }

    @Test
    public void configStoreLogAndQualityChannelsAnswer() throws Exception {
        AppHost host = AppHost.start();
        // A missing key answers the caller's default, while ad_config has a value of its own whose
        // text includes adUnitSet.
        assertEquals("fallback", host.call("vcfg", "optString", args("key", "missing", "defaultValue", "fallback")).value);
        assertTrue(((String) host.call("vcfg", "optString", args("key", "ad_config", "defaultValue", null)).value).contains("adUnitSet"));
        assertEquals(true, host.call("vcfg", "optBoolean", args("key", "missing", "defaultValue", true)).value);

        assertEquals(true, host.call("vstore", "encodeString", args("key", "a", "value", "v")).value);
        assertEquals("v", host.call("vstore", "decodeString", args("key", "a", "defaultValue", "d")).value);
        // The Dart key a is stored as key_flutter_a, so native code reads it under that name.
        assertEquals("v", VstoreManager.getInstance(host.app).decode(true, "key_flutter_a", "none"));
        assertEquals(true, host.call("vstore", "encodeLong", args("key", "n", "value", 3)).value);
        // The value went in as an int but comes back as a long.
        assertEquals(3L, host.call("vstore", "decodeLong", args("key", "n", "defaultValue", 0)).value);

        assertEquals("success null", host.call("vlog", "logEventWithNetState", args("event", "e", "params", args("n", 1))).toString());
        // A list inside the event params is rejected with IllegalArgumentException, thrown out of
        // call itself rather than sent back as a reply.
        assertThrows(IllegalArgumentException.class,
                () -> host.call("vlog", "logEvent", args("event", "e", "params", args("list", Collections.emptyList()))));

        // The closed port of the test setting: the check fails.
        assertEquals(-1, host.call("quality", "testConnection", null).value);
        try (StandInWebServer web = new StandInWebServer()) {
            System.setProperty("tahiti.quality.url", web.url("/generate_204"));
            // Pointed at the local server, the same check answers a non-negative latency in place
            // of -1.
            long latency = ((Number) host.call("quality", "testConnection", null).value).longValue();
            assertTrue(latency >= 0);
        } finally {
            System.setProperty("tahiti.quality.url", "http://127.0.0.1:9/generate_204");
        }
    }

    @Test
    public void coreDataReportsReachAnalyticsWithoutAReply() throws Exception {
        AppHost host = AppHost.start();
        // Neither report answers within 200 ms; the refresh event is second to last because the
        // connect failure is logged after it.
        assertEquals("no reply", host.call("core_data", "reportServerRefreshFinish",
                args("source", "home", "result", "fail", "errorCode", "500"), 200).toString());
        assertEquals("no reply", host.call("core_data", "reportConnectFail", args("errorCode", "2010"), 200).toString());
        List<JSONObject> events = analyticsEvents(host);
        JSONObject refresh = events.get(events.size() - 2);
        assertEquals("servers_refresh_finish", refresh.getString("event"));
        // The errorCode argument arrives as the error_code property.
        assertEquals("500", refresh.getJSONObject("properties").getString("error_code"));
    }

    @Test
    public void theInstallPostBackRetriesAndIsMarkedOnlyOnSuccess() throws Exception {
        AppHost host = AppHost.start();
        VstoreManager store = VstoreManager.getInstance(host.app);
        try (StandInWebServer web = new StandInWebServer(500)) {
            System.setProperty("tahiti.tracker.url", web.url("/install_callback"));
            // Creating an InstallReferrer is enough to start the post-back; the test then waits up
            // to 8 s for the marked flag.
            new InstallReferrer(host.app);
            assertTrue(host.waitUntil(() -> store.decode(true, "key_install_play_install_referrer_has_post_back", false), 8000));
            // By the time the flag is set the server has seen exactly two post-back requests, and
            // the second carries cnl=gp.
            assertEquals(2, web.getCallbackQueries().size());
            assertTrue(web.getCallbackQueries().get(1).contains("cnl=gp"));
        } finally {
            System.setProperty("tahiti.tracker.url", "http://127.0.0.1:9/install_callback");
        }
    }

    @Test
    public void conversionLevelsAreMarkedOnceTheirMilestonesPass() throws Exception {
        AppHost host = AppHost.start();
        VstoreManager store = VstoreManager.getInstance(host.app);
        // The first start is placed 25 hours back, so logMainActivityStart meets a first-start
        // timestamp more than a day old.
        store.encode(true, "key_conversion_main_activity_first_start_ts", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        ConversionManager.getInstance(host.app).logMainActivityStart();
        assertTrue(host.waitUntil(() -> store.decode(true, "key_conversion_level_0_marked", false), 2000));
        // Marking level 0 also writes a c_conversion_lv0_marked event to the event log.
        assertTrue(new String(Files.readAllBytes(new File(host.app.getFilesDir(), VlogManager.EVENT_LOG).toPath()))
                .contains("\"event\":\"c_conversion_lv0_marked\""));

        // Failed or short connections do not count; the second valid one marks level 2.
        ConversionManager conversion = ConversionManager.getInstance(host.app);
        conversion.logValidConnection(3004, 1000);
        conversion.logValidConnection(-1, 600);
        conversion.logValidConnection(-1, 601);
        // Idling 200 ms gives any marking from those three calls time to land before the flag is
        // checked as still unset.
        host.idle(200);
        assertFalse(store.decode(false, "key_conversion_level_2_marked", false));
        conversion.logValidConnection(4000, 3600);
        // Only the fourth connection sets the flag, which is awaited for up to 2 s.
        assertTrue(host.waitUntil(() -> store.decode(false, "key_conversion_level_2_marked", false), 2000));
    }
}
