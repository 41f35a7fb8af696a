/*
 * Drives the whole app from a script: run starts the app and MainActivity through AppHost, then
 * reads the file named by the calls system property one line at a time, executes each command
 * against the host, prints its result, and calls settle after every line. settle lets posted work
 * run, answers or prints activity starts, and prints a new toast or a newly established VPN
 * interface. reports prints only the log lines, exceptions, keys and post-back queries added since
 * its previous call, as remembered in the mReported fields. show and fromJson translate between
 * the Flutter codec's values and printable text or parsed JSON, and the servers opened on the way
 * are closed after the last line.
 */
package com.obdador.tahiti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.obdador.newvad.cfg.OwnInterstitialAdRandom;
import com.obdador.vlog.VlogManager;
import com.ralrolio.sdk.Combo;
import com.zalmevio.analytics.core.AnalyticsCore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.platform.PlatformViewFactory;
import vpnserver.StandInVpnServer;
import webserver.StandInWebServer;

/**
 * The start: runs MainApplication and MainActivity in the host (see AppHost) and plays the Dart
 * side from a file of calls, one a line, printing each reply and event on a line of its own:
 *
 *   call CHANNEL METHOD [JSON]   a method call (CHANNEL without "com.obdador.tahiti/")
 *   listen CHANNEL               print the stream's events as they come
 *   intent JSON                  a launch intent to MainActivity with these int extras
 *   background | foreground      the app leaves / comes back to the screen
 *   view VIEWTYPE                create the registered platform view and print its texts
 *   activity CLASS [JSON]        start that screen with these extras and print its texts
 *   server PASSWORD              a stand-in VPN server on 127.0.0.1; $PORT is its port after
 *   install PACKAGE              another app with a launcher activity is installed
 *   store                        the Play Store app is installed, answering market: links
 *   traffic TX RX                the app's user sends TX and receives RX bytes (TrafficStats)
 *   reports                      what the app handed its report services since the last time:
 *                                its event logs, Crashlytics, the tracker's post-back queries
 *   testads on|off               the stand-in ad networks serve a plain test ad, or no fill
 *   consent grant|refuse         what the user answers to the system VPN consent
 *   wait MILLIS                  let time pass
 *
 * A stand-in web host on 127.0.0.1 (install tracker, quality check) is up before the app starts,
 * and the apps that the VPN interface leaves out are printed when CoreService establishes it.
 *
 * mvn -q test -Dtest=StartExample -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.StartApplication.class, shadows = {ShadowVpnServiceBuilder.class, ShadowUidTrafficStats.class})
public class StartExample {

    /** The app in the host, with the stand-in web host up before it and its hosts pointed there. */
    public static class StartApplication extends HostedApplication {
        /**
         * Static because Robolectric builds the application instance, while the test reads this
         * server's post-back queries and closes it at the end.
         */
        static StandInWebServer sWeb;

        @Override
        public void onCreate() {
            try {
                sWeb = new StandInWebServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Set before super.onCreate, so anything the app's start reads from these properties
            // already points at the local server.
            System.setProperty("tahiti.tracker.url", sWeb.url("/install_callback"));
            System.setProperty("tahiti.quality.url", sWeb.url("/generate_204"));
            super.onCreate();
        }
    }

    private AppHost mHost;
    // Set by the consent command; settle then answers each consent activity with RESULT_CANCELED
    // instead of printing it.
    private boolean mRefuseConsent = false;
    private CharSequence mLastToast = null;
    private final List<AutoCloseable> mServers = new ArrayList<>();
    // Starts as the list current when the test is built, so settle prints only interfaces
    // established after that.
    private List<String> mLastLeftOut = ShadowVpnServiceBuilder.sLastDisallowedApplications;
    // Per log file name, how many lines reports has already printed.
    private final Map<String, Integer> mReportedLines = new HashMap<>();
    private int mReportedExceptions = 0;
    // The custom keys as last printed; a key prints again only when its value changes.
    private Map<String, Object> mReportedKeys = new HashMap<>();
    private int mReportedQueries = 0;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            System.out.println("no calls file: give one with -Dcalls=FILE");
            return;
        }
        mHost = AppHost.start();
        System.out.println("started " + mHost.activity.get().getClass().getName());
        // Empty until a server command runs; from then on each line has $PORT replaced by that
        // server's port, and a later server replaces it.
        String port = "";
        for (String line : Files.readAllLines(new File(calls).toPath())) {
            line = line.trim().replace("$PORT", port);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // At most four parts, so a call's JSON keeps its spaces: call vpn startVpn {"a": 1}
            // splits into call, vpn, startVpn and {"a": 1}. intent and activity read their JSON
            // from the line itself instead.
            String[] parts = line.split(" ", 4);
            // A failing command prints its exception and the script goes on; settle still runs
            // after it.
            try {
                switch (parts[0]) {
                    case "call":
                        // Without a JSON part the method is called with null arguments.
                        Object args = parts.length > 3 ? fromJson(parts[3]) : null;
                        System.out.println(parts[1] + "." + parts[2] + " -> " + show(mHost.call(parts[1], parts[2], args)));
                        break;
                    case "listen":
                        listen(parts[1]);
                        break;
                    case "intent":
                        Intent intent = new Intent();
                        JSONObject extras = new JSONObject(line.substring("intent".length()).trim());
                        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Every extra is read with getInt, so only integer values work; a
                            // string value throws JSONException, which prints as failed.
                            intent.putExtra(key, extras.getInt(key));
                        }
                        mHost.activity.newIntent(intent);
                        break;
                    case "background":
                        // Only pause and stop, not destroy, so foreground can restart the same
                        // activity.
                        mHost.activity.pause().stop();
                        break;
                    case "foreground":
                        mHost.activity.restart().start().resume();
                        break;
                    case "view":
                        PlatformViewFactory factory = mHost.activity.get().getFlutterEngine().getPlatformViewsController()
                                .getRegistry().getFactory(parts[1]);
                        System.out.println(factory == null ? "no view " + parts[1]
                                : "view " + parts[1] + ": " + texts(factory.create(mHost.activity.get(), 1, null).getView()));
                        break;
                    case "activity":
                        // The JSON is whatever follows the class name on the line, possibly empty.
                        startActivity(parts[1], line.substring(("activity " + parts[1]).length()).trim());
                        break;
                    case "server":
                        StandInVpnServer server = new StandInVpnServer(parts[1]);
                        // Every server stays open until the end of run.
                        mServers.add(server);
                        port = String.valueOf(server.getPort());
                        System.out.println("server on 127.0.0.1:" + port);
                        break;
                    case "install":
                        JobCalls.installApp(mHost, parts[1], parts[1] + ".Main",
                                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
                        break;
                    case "store":
                        JobCalls.installApp(mHost, "com.android.vending", "com.android.vending.Details",
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market:")));
                        break;
                    case "traffic":
                        // Counted under Process.myUid(), so the shadowed getUidTxBytes and
                        // getUidRxBytes for this process return the running totals.
                        ShadowUidTrafficStats.addUidBytes(Process.myUid(), Long.parseLong(parts[1]), Long.parseLong(parts[2]));
                        break;
                    case "reports":
                        reports();
                        break;
                    case "testads":
                        MobileAds.setServeTestAds("on".equals(parts[1]));
                        Combo.setServeTestAds("on".equals(parts[1]));
                        break;
                    case "consent":
                        mRefuseConsent = "refuse".equals(parts[1]);
                        // On refusal VpnService.prepare returns a consent intent, and settle
                        // answers it if the app starts it; on grant it returns null again, consent
                        // given.
                        ShadowVpnService.setPrepareResult(mRefuseConsent ? new Intent("android.net.vpn.CONSENT") : null);
                        break;
                    case "wait":
                        mHost.idle(Long.parseLong(parts[1]));
                        break;
                    default:
                        System.out.println("unknown command " + parts[0]);
                }
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            settle();
        }
        for (AutoCloseable server : mServers) {
            server.close();
        }
        // The web server closes last, after the VPN servers.
        StartApplication.sWeb.close();
    }

    /** Lets posted work finish, answers a consent the user refuses, and prints a new toast. */
    private void settle() {
        // The first idle lets the command's posted work run, so the activity starts it caused are
        // already in otherActivities.
        mHost.idle(300);
        for (Iterator<Intent> it = mHost.otherActivities.iterator(); it.hasNext(); ) {
            Intent started = it.next();
            if (mRefuseConsent && "android.net.vpn.CONSENT".equals(started.getAction())) {
                // Delivers RESULT_CANCELED with no data to MainActivity for that request, as when
                // the user cancels the consent dialog.
                shadowOf(mHost.activity.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
            } else {
                System.out.println("started activity " + started);
            }
            // Each start is removed once handled, so it is never answered or printed twice.
            it.remove();
        }
        // A second idle lets the app react to a refused consent before the toast is read.
        mHost.idle(100);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast prints only when its text differs from the one seen after the previous line, so
        // the same toast is not printed twice.
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(mLastToast)) {
            System.out.println("toast: " + toast);
        }
        mLastToast = toast;
        // Compared by reference: establish always installs a new list, so a second establish
        // leaving out the same packages still prints.
        if (ShadowVpnServiceBuilder.sLastDisallowedApplications != mLastLeftOut) {
            mLastLeftOut = ShadowVpnServiceBuilder.sLastDisallowedApplications;
            System.out.println("VPN interface established, leaving out " + mLastLeftOut);
        }
    }

    /** Prints what the app handed its report services since the last time. */
    private void reports() throws IOException {
        for (String log : new String[]{AnalyticsCore.EVENT_LOG, VlogManager.EVENT_LOG}) {
            File file = new File(mHost.app.getFilesDir(), log);
            List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<>();
            // Starts from the count already printed, so only lines appended since then appear; a
            // missing file counts as no lines, and a shorter file prints nothing and lowers the
            // count.
            for (int i = mReportedLines.getOrDefault(log, 0); i < lines.size(); i++) {
                System.out.println("report " + log + ": " + lines.get(i));
            }
            mReportedLines.put(log, lines.size());
        }
        List<Throwable> exceptions = FirebaseCrashlytics.getInstance().getRecordedExceptions();
        // From the previous count to the end of the list; each exception shows at most its first
        // three stack frames.
        for (Throwable exception : exceptions.subList(mReportedExceptions, exceptions.size())) {
            StackTraceElement[] frames = exception.getStackTrace();
            System.out.println("report crashlytics exception: " + exception + " at "
                    + Arrays.toString(Arrays.copyOf(frames, Math.min(3, frames.length))));
        }
        mReportedExceptions = exceptions.size();
        Map<String, Object> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
        keys.forEach((key, value) -> {
            if (!Objects.equals(value, mReportedKeys.get(key))) {
                System.out.println("report crashlytics key: " + key + "=" + value);
            }
        });
        // Kept as returned, so the next call compares against these values.
        mReportedKeys = keys;
        List<String> queries = StartApplication.sWeb.getCallbackQueries();
        for (String query : queries.subList(mReportedQueries, queries.size())) {
            System.out.println("report tracker post-back: " + query);
        }
        mReportedQueries = queries.size();
    }

    private void listen(String channel) {
        // A false return prints no stream; otherwise each event, error and end of the stream
        // prints as it arrives, under the channel name without the prefix.
        if (!mHost.messenger.listen(AppHost.CHANNEL_PREFIX + channel, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                System.out.println("event " + channel + ": " + show(event));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("event " + channel + ": error " + errorCode);
            }

            @Override
            public void endOfStream() {
                System.out.println("event " + channel + ": end");
            }
        })) {
            System.out.println("no stream " + channel);
        }
    }

    private void startActivity(String className, String json) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        Intent intent = new Intent(mHost.app, type);
        if (!json.isEmpty()) {
            JSONObject extras = new JSONObject(json);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // own_ad_config is parsed into OwnInterstitialAdRandom with Gson and put as that
                // object; every other extra is put as a string, numbers included.
                if ("own_ad_config".equals(key)) {
                    intent.putExtra(key, new Gson().fromJson(extras.getJSONObject(key).toString(), OwnInterstitialAdRandom.class));
                } else {
                    intent.putExtra(key, extras.getString(key));
                }
            }
        }
        // setup runs create, start, postCreate, resume and visible, so the texts are those of a
        // fully shown screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        // A screen that finished itself while starting still prints, labelled finished.
        System.out.println(className + (activity.isFinishing() ? " finished: " : " shows: ")
                + texts(activity.getWindow().getDecorView()));
        // The user leaves the screen again.
        controller.pause().stop().destroy();
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children, so hidden parts of a
        // screen never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; order is depth-first, a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String show(Object value) {
        if (value instanceof AppHost.Reply) {
            AppHost.Reply reply = (AppHost.Reply) value;
            // A reply that is not a success prints through its toString; a success prints its
            // value formatted by show.
            return reply.kind == null || !"success".equals(reply.kind) ? reply.toString() : "success " + show(reply.value);
        }
        if (value instanceof Map) {
            List<String> entries = new ArrayList<>();
            ((Map<?, ?>) value).forEach((key, item) -> entries.add(key + "=" + show(item)));
            return "{" + String.join(", ", entries) + "}";
        }
        if (value instanceof List) {
            List<String> items = new ArrayList<>();
            ((List<?>) value).forEach(item -> items.add(show(item)));
            return items.toString();
        }
        if (value instanceof byte[]) {
            // Short ones (such as what security.encrypt returns) in full, to pass back; others by size.
            byte[] bytes = (byte[]) value;
            return bytes.length > 256 ? bytes.length + " bytes" : "bytes " + Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        // Everything else, null included, prints with String.valueOf.
        return String.valueOf(value);
    }

    /** JSON as the Flutter standard codec hands it over: maps, lists, strings, numbers, booleans. */
    private static Object fromJson(String json) throws Exception {
        // Wrapping the text as the value of key v lets JSONObject parse any JSON value, not just
        // an object: fromJson of [1,"a"] yields the list [1, a], and fromJson of 5 the Integer 5.
        return convert(new JSONObject("{\"v\":" + json + "}").get("v"));
    }

    private static Object convert(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(convert(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null; strings, numbers and booleans pass through as
        // org.json parsed them.
        return value == JSONObject.NULL ? null : value;
    }
}
