/*
 * Base class for Flutter method-channel handlers that are bound to a host FlutterActivity. The
 * constructor keeps the activity and its Application, and forwards the activity's ON_CREATE and
 * ON_DESTROY lifecycle events to hooks that subclasses can override. register() runs the
 * configureFlutterEngine hook first, then installs this object as the handler on a MethodChannel
 * built from the given messenger and name. cleanUpFlutterEngine() only sets a flag, which
 * subclasses check before they send a reply.
 */
package com.obdador.tahiti.flutter;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public abstract class BaseMethodChannel implements MethodChannel.MethodCallHandler, BaseChannel {
    private BinaryMessenger mMessenger;
    private String mName;
    /**
     * Stays false until cleanUpFlutterEngine() is called, and nothing sets it back. Once it is
     * true, every later reply guarded by it is dropped for the rest of this object's life.
     */
    private boolean mFlutterEngineCleanedUp = false;
    private Application mApplication;
    private FlutterActivity mHostActivity;

    public BaseMethodChannel(BinaryMessenger messenger, String name, FlutterActivity hostActivity) {
        this.mMessenger = messenger;
        this.mName = name;

        this.mApplication = hostActivity.getApplication();
        this.mHostActivity = hostActivity;

        this.mHostActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_CREATE) {
                onHostActivityCreate();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                onHostActivityDestroy();
            }
        });
    }

    @Override
    public void register() {
        // Runs before the handler is attached, so a subclass's setup is finished before any call
        // can reach onMethodCall.
        configureFlutterEngine();

        MethodChannel methodChannel = new MethodChannel(mMessenger, mName);
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void cleanUpFlutterEngine() {
        mFlutterEngineCleanedUp = true;
    }

    public boolean getFlutterEngineCleanedUp() {
        return mFlutterEngineCleanedUp;
    }

    public void configureFlutterEngine() {
    }

    public void onHostActivityCreate() {
    }

    public void onHostActivityDestroy() {

    }

    protected Application getApplication() {
        return mApplication;
    }

    protected FlutterActivity getHostActivity() {
        return mHostActivity;
    }
}
