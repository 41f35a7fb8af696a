package com.obdador.tahiti.flutter.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.tahiti.flutter.channel.firebase.FirebaseCrashlyticsChannel;
import com.obdador.vstore.VstoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The rules of the channels that stand on their own, each registered on a Flutter host as
 * MainActivity registers it, and called as the Dart side calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelRulesTest {

    private FlutterActivity mHost;
    private BinaryMessenger mMessenger;

    @Before
    public void setUp() {
        mHost = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        mMessenger = mHost.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** Records the one reply a call gets. */
    static class Reply implements MethodChannel.Result {
        final List<Object> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error:" + errorCode);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }

        Object only() {
            assertEquals(1, replies.size());
            return replies.get(0);
        }
    }

    private Object call(BaseMethodChannel channel, String name, String method, Map<String, Object> args) {
        channel.register();
        Reply reply = new Reply();
        mMessenger.invokeMethod(name, method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply.only();
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void vstoreKeepsDartKeysUnderTheirPrefixAndAnswersUnknownMethodsNotImplemented() {
        String name = "com.obdador.tahiti/vstore";
        VstoreChannel channel = new VstoreChannel(mMessenger, name, mHost);
        assertEquals(true, call(channel, name, "encodeString", args("key", "a", "value", "v")));
        assertEquals("v", call(channel, name, "decodeString", args("key", "a", "defaultValue", "d")));
        assertEquals("v", VstoreManager.getInstance(mHost).decode(true, "key_flutter_a", "none"));
        assertEquals(true, call(channel, name, "encodeLong", args("key", "n", "value", 3)));
        assertEquals(3L, call(channel, name, "decodeLong", args("key", "n", "defaultValue", 0)));
        assertEquals(7L, call(channel, name, "decodeLong", args("key", "missing", "defaultValue", 7)));
        assertEquals("notImplemented", call(channel, name, "clear", args()));
    }

    @Test
    public void settingsKeepTheirDefaultsUntilSetAndOpenTheSystemVpnSettings() {
        String name = "com.obdador.tahiti/core_service/settings";
        CoreServiceSettingsChannel channel = new CoreServiceSettingsChannel(mMessenger, name, mHost);
        assertEquals(false, call(channel, name, "getUdpDns", null));
        assertEquals(true, call(channel, name, "getTcpFastOpen", null));
        assertEquals(true, call(channel, name, "setUdpDns", args("udpDns", true)));
        assertEquals(true, call(channel, name, "getUdpDns", null));
        assertThrows(NullPointerException.class, () -> call(channel, name, "setIpv6", args()));

        assertEquals(true, call(channel, name, "startVpnSettingsActivity", null));
        Intent started = shadowOf(mHost.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.VPN_SETTINGS", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void appChannelAnswersLanguageMailStoreAndPlatformInfo() throws Exception {
        String name = "com.obdador.tahiti/app";
        AppChannel channel = new AppChannel(mMessenger, name, mHost);
        assertEquals("France", call(channel, name, "getDisplayLanguage", args("language", "fr", "countryCode", "FR")));

        assertEquals(true, call(channel, name, "sendEmail", args("toAddress", "a@b.c", "subject", "Hi")));
        Intent mail = shadowOf(mHost.getApplication()).getNextStartedActivity();
        assertEquals("mailto:a@b.c", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No store app on this device: nothing opens and no rating toast is shown.
        assertEquals(false, call(channel, name, "openAppStoreWithUrl", args("url", "market://details?id=x", "showRatingGuideToast", true)));
        assertNull(shadowOf(mHost.getApplication()).getNextStartedActivity());

        Reply reply = new Reply();
        mMessenger.invokeMethod(name, "platformInfo", null, reply);
        for (int i = 0; i < 100 && reply.replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<?, ?> info = (Map<?, ?>) reply.only();
        assertEquals("com.galvozo.security.turbo.proxy.vpntomato.pro", info.get("applicationId"));
        assertEquals(16, ((String) info.get("did")).length());
        Reply again = new Reply();
        mMessenger.invokeMethod(name, "platformInfo", null, again);
        for (int i = 0; i < 100 && again.replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(info.get("did"), ((Map<?, ?>) again.only()).get("did"));
    }

    @Test
    public void crashlyticsRecordsTheDartErrorWithItsParsableFramesOnly() {
        String name = "com.obdador.tahiti/firebase/crashlytics";
        FirebaseCrashlyticsChannel channel = new FirebaseCrashlyticsChannel(mMessenger, name, mHost);
        Map<String, String> good = new HashMap<>();
        good.put("file", "main.dart");
        good.put("line", "42");
        good.put("class", "Home");
        good.put("method", "build");
        Map<String, String> bad = new HashMap<>(good);
        bad.put("line", "forty-two");
        Map<String, Object> key = args("type", "int", "key", "attempt", "value", 2);
        int before = FirebaseCrashlytics.getInstance().getRecordedExceptions().size();

        assertEquals("error reported to crashlytics", call(channel, name, "onError", args(
                "logs", Collections.singletonList("tapped"),
                "keys", Collections.singletonList(key),
                "stackTraceElements", Arrays.asList(good, bad),
                "exception", "boom")));

        List<Throwable> recorded = FirebaseCrashlytics.getInstance().getRecordedExceptions();
        assertEquals(before + 1, recorded.size());
        StackTraceElement[] frames = recorded.get(recorded.size() - 1).getStackTrace();
        assertEquals(1, frames.length);
        assertEquals(42, frames[0].getLineNumber());
        assertEquals("boom", FirebaseCrashlytics.getInstance().getCustomKeys().get("exception"));
        assertEquals(2, FirebaseCrashlytics.getInstance().getCustomKeys().get("attempt"));
    }

    @Test
    public void vlogRejectsParameterTypesABundleCannotHold() {
        String name = "com.obdador.tahiti/vlog";
        VlogChannel channel = new VlogChannel(mMessenger, name, mHost);
        assertNull(call(channel, name, "logEventWithNetState", args("event", "e", "params", args("n", 1, "s", "x"))));
        assertThrows(IllegalArgumentException.class,
                () -> call(channel, name, "logEvent", args("event", "e", "params", args("list", new ArrayList<>()))));
    }

    @Test
    public void appEventsReachALateListenerAsTheLastEvent() {
        String name = "com.obdador.tahiti/app/event";
        AppEventChannel channel = new AppEventChannel(mMessenger, name, mHost);
        channel.register();
        channel.setAppEvent(1);
        channel.setAppEvent(2);
        List<Object> events = new ArrayList<>();
        assertTrue(mMessenger.listen(name, null, new io.flutter.plugin.common.EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        }));
        assertEquals(Collections.singletonList(2), events);
        mMessenger.cancel(name, null);
        channel.setAppEvent(1);
        assertEquals(1, events.size());
    }
}
