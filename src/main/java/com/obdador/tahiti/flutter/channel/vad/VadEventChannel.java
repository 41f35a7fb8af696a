/*
 * Streams a LiveData map of Integer keys to Boolean values to Flutter over an event channel.
 * onListen starts observeForever, while onCancel and engine cleanup remove the observer. Each
 * change goes to the current event sink. observeForever has no lifecycle owner, so these remove
 * calls are what stop updates.
 */
package com.obdador.tahiti.flutter.channel.vad;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obdador.tahiti.flutter.BaseEventChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.Map;

public class VadEventChannel extends BaseEventChannel implements Observer<Map<Integer, Boolean>> {

    private LiveData<Map<Integer, Boolean>> mVadAds;

    public VadEventChannel(LiveData<Map<Integer, Boolean>> vadAds, BinaryMessenger messenger, String channel,
                           FlutterActivity activity) {
        super(messenger, channel, activity);
        mVadAds = vadAds;
    }

    @Override
    public void configureFlutterEngine() {
    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();

        // Removing here too covers an engine cleaned up without onCancel; LiveData ignores removal
        // of an observer it does not hold.
        mVadAds.removeObserver(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);

        // If the LiveData already holds a value, observeForever delivers it at once, so Flutter
        // gets the current state on subscribe.
        mVadAds.observeForever(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);

        mVadAds.removeObserver(this);
    }

    @Override
    public void onChanged(Map<Integer, Boolean> newVadAds) {
        EventChannel.EventSink sink = getEventSink();
        // The sink is null before a listener attaches or after cancel, and the update is dropped
        // then.
        if (sink == null) {
            return;
        }
        sink.success(newVadAds);
    }
}
