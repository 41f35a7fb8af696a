/*
 * Relays a boolean restart signal to Flutter over an event channel. notifyToRestartVpn stores true
 * and notifyVpnHasStarted stores false in a LiveData. While a Dart listener is attached, the
 * channel observes that LiveData and forwards each value to the event sink.
 */
package com.obdador.tahiti.flutter.channel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obdador.tahiti.flutter.BaseEventChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class CoreServiceOperateRestartEventChannel extends BaseEventChannel implements Observer<Boolean> {

    /**
     * Both notify methods use setValue, so they must be called on the main thread. LiveData keeps
     * its last value, so a listener that attaches later receives that value right after
     * observeForever.
     */
    private MutableLiveData<Boolean> mNeedRestartVpnAsLiveData = new MutableLiveData<>();

    public CoreServiceOperateRestartEventChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void configureFlutterEngine() {

    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();
        // Removing the observer here as well as in onCancel covers an engine torn down while a
        // listener is still attached. Removing an observer that is not registered has no effect.
        mNeedRestartVpnAsLiveData.removeObserver(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);
        mNeedRestartVpnAsLiveData.observeForever(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);
        mNeedRestartVpnAsLiveData.removeObserver(this);
    }

    @Override
    public void onChanged(Boolean value) {
        EventChannel.EventSink eventSink = getEventSink();
        // A null sink drops the value instead of throwing.
        if (eventSink == null) {
            return;
        }
        eventSink.success(value);
    }

    public void notifyToRestartVpn() {
        mNeedRestartVpnAsLiveData.setValue(true);
    }

    public void notifyVpnHasStarted() {
        mNeedRestartVpnAsLiveData.setValue(false);
    }
}
