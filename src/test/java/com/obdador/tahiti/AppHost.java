/*
 * Drives the app inside Robolectric for tests. start builds MainActivity fully set up and takes
 * the CoreService controller the application made. From then on every wait goes through waitUntil,
 * which advances the main looper by the real time that has passed and calls pump to deliver queued
 * service starts to CoreService and activity starts to MainActivity, collecting all other activity
 * starts. call and listen reach the app's Flutter channels through the engine's messenger, and
 * Reply and Events record what comes back.
 */
package com.obdador.tahiti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obdador.tahiti.coreservice.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays Android's and Dart's part around the running app: it starts CoreService and MainActivity,
 * hands the service the intents started or bound to it and MainActivity the intents the service
 * starts for it, puts the stand-in tunnel executables where the app looks for its native
 * libraries, and calls the app's channels as the Dart side does.
 */
public class AppHost {

    /**
     * Channel names are this prefix followed by the short name a test passes, so call with "app"
     * reaches the prefix plus app.
     */
    public static final String CHANNEL_PREFIX = "com.obdador.tahiti/";

    public final Application app;
    public final ServiceController<CoreService> service;
    public final ActivityController<MainActivity> activity;
    public final BinaryMessenger messenger;
    /** Activities started for other apps or screens (store, mail, settings, consent). */
    public final List<Intent> otherActivities = Collections.synchronizedList(new ArrayList<>());
    /**
     * Start ids count up from 1, one for each delivered start, as the system numbers them.
     */
    private int mStartId = 0;

    private AppHost(Intent launchIntent) {
        app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the app's first lookup of its native libraries
        // already sees this directory; the relative path resolves against the test's working
        // directory.
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/native").getAbsolutePath();
        service = HostedApplication.sCoreService;
        activity = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
        messenger = activity.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // A first 50 ms lets startup work posted to the main thread run and delivers whatever it
        // started.
        idle(50);
    }

    public static AppHost start() {
        return new AppHost(null);
    }

    public static AppHost start(Intent launchIntent) {
        return new AppHost(launchIntent);
    }

    /** Hands on what the app started: service intents to CoreService, launch intents to MainActivity. */
    public void pump() {
        Intent started;
        // Robolectric only records started services; those for CoreService get onStartCommand
        // here, while others are taken off the queue and dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && CoreService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, ++mStartId);
            }
        }
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            boolean toMainActivity = started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName());
            // A launch intent may carry only ACTION_MAIN and this package, with no component, so
            // it is matched that way too.
            boolean launch = Intent.ACTION_MAIN.equals(started.getAction()) && app.getPackageName().equals(started.getPackage());
            if (toMainActivity || launch) {
                activity.newIntent(started);
            } else {
                otherActivities.add(started);
            }
        }
    }

    /** Lets time pass on the main thread and hands on what the app started. */
    public void idle(long millis) {
        // A condition that is never true makes this wait the full time and return false.
        waitUntil(() -> false, millis);
    }

    /** The main thread's clock keeps pace with the real one while waiting. */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // The looper clock moves by the real time since the last pass, at least 1 ms so every
            // pass moves it; with the 10 ms sleeps below each pass moves it about 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            pump();
            // Checked after pump, so the effects of just-delivered intents count, and before the
            // deadline, so even a zero timeout gets one check.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag the sleep cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The one reply a method call gets: success with a value, error, or notImplemented. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Volatile because a reply may be set on another thread while waitUntil polls from the
         * test thread.
         */
        public volatile String kind = null;
        public volatile Object value = null;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // Only the error code is kept; the message and details are dropped.
            value = errorCode;
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            // Tests compare against these forms: "no reply", "success " with the value, "error "
            // with the code, or "notImplemented".
            return kind == null ? "no reply" : "success".equals(kind) ? "success " + value : kind + ("error".equals(kind) ? " " + value : "");
        }
    }

    public Reply call(String channel, String method, Object arguments) {
        return call(channel, method, arguments, 5000);
    }

    public Reply call(String channel, String method, Object arguments, long timeoutMillis) {
        Reply reply = new Reply();
        messenger.invokeMethod(CHANNEL_PREFIX + channel, method, arguments, reply);
        // The reply is returned even when the wait timed out, in which case kind is still null.
        waitUntil(() -> reply.kind != null, timeoutMillis);
        return reply;
    }

    /** The events of a stream, as they arrive. */
    public static class Events implements EventChannel.EventSink {
        /**
         * Synchronized, as events may arrive on another thread while a test reads the list.
         */
        public final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            events.add("error " + errorCode);
        }

        @Override
        public void endOfStream() {
            events.add("end");
        }
    }

    public Events listen(String channel) {
        Events events = new Events();
        // When listen reports no stream under that name this throws at once, rather than returning
        // a sink that never fills.
        if (!messenger.listen(CHANNEL_PREFIX + channel, null, events)) {
            throw new IllegalArgumentException("no stream " + channel);
        }
        return events;
    }
}
