/*
 * Sends integer app events to Flutter. setAppEvent stores the value in a LiveData, and while
 * Flutter listens this object observes that LiveData and passes each value to the event sink.
 */
package com.obdador.tahiti.flutter.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obdador.tahiti.flutter.BaseEventChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

public class AppEventChannel extends BaseEventChannel implements Observer<Integer> {
    private MutableLiveData<Integer> mAppEventAsLiveData = new MutableLiveData<>();

    public AppEventChannel(
            @NonNull BinaryMessenger messenger,
            @NonNull String name,
            @NonNull FlutterActivity hostActivity) {
        super(messenger, name, hostActivity);
    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();
        mAppEventAsLiveData.removeObserver(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);
        // observeForever has no lifecycle owner, so the observer stays until removeObserver runs
        // in onCancel or cleanUpFlutterEngine. LiveData delivers the latest value, if one was set,
        // right after observing starts.
        mAppEventAsLiveData.observeForever(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);
        mAppEventAsLiveData.removeObserver(this);
    }

    @Override
    public void onChanged(Integer integer) {
        EventChannel.EventSink eventSink = getEventSink();
        // A value that arrives after the sink was cleared is dropped.
        if (eventSink == null) {
            return;
        }

        eventSink.success(integer);
    }

    public void setAppEvent(int appEvent) {
        // setValue must be called on the main thread, and it notifies observers before returning.
        mAppEventAsLiveData.setValue(appEvent);
    }

    @Override
    public void configureFlutterEngine() {}
}
