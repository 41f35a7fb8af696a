/*
 * Base for Flutter event channels. register creates an EventChannel on the messenger with this
 * object as its stream handler. onListen keeps the EventSink that subclasses read through
 * getEventSink, and onCancel or cleanUpFlutterEngine drop it. The constructor also watches the
 * host activity's lifecycle and forwards create and destroy events to overridable hooks.
 */
package com.obdador.tahiti.flutter;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public abstract class BaseEventChannel implements EventChannel.StreamHandler, BaseChannel {
    private BinaryMessenger mMessenger;
    private String mName;
    private Application mApplication;
    private FlutterActivity mHostActivity;
    private EventChannel.EventSink mEventSink;

    private boolean mFlutterEngineCleanedUp = false;

    public BaseEventChannel(
            @NonNull BinaryMessenger messenger,
            @NonNull String name,
            @NonNull FlutterActivity hostActivity) {
        mMessenger = messenger;
        mName = name;
        mApplication = hostActivity.getApplication();
        mHostActivity = hostActivity;
        // Lifecycle replays the events up to the current state to a new observer, so
        // onHostActivityCreate still runs if the activity is already created.
        hostActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                onHostActivityCreate();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                onHostActivityDestroy();
            }
        });
    }

    @Override
    public void register() {
        // configureFlutterEngine runs before the EventChannel exists, so subclasses can prepare
        // state first.
        configureFlutterEngine();
        EventChannel eventChannel = new EventChannel(mMessenger, mName);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void cleanUpFlutterEngine() {
        mFlutterEngineCleanedUp = true;
        // Clearing the sink makes getEventSink return null, which subclasses check before sending.
        mEventSink = null;
    }

    @SuppressWarnings("EmptyMethod")
    public void configureFlutterEngine() {}

    @SuppressWarnings("EmptyMethod")
    public void onHostActivityCreate() {}

    @SuppressWarnings("EmptyMethod")
    public void onHostActivityDestroy() {}

    @NonNull
    protected Application getApplication() {
        return mApplication;
    }

    /**
     * Returns null before onListen, after onCancel and after cleanup, so callers must check it.
     */
    protected EventChannel.EventSink getEventSink() {
        return mEventSink;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        mEventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        mEventSink = null;
    }
}
