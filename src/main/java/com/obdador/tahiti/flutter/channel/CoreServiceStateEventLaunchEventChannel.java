/*
 * Pushes core-service launch status to Flutter. setCoreServiceLaunchState packs a state code, an
 * extra int and a message into a map and stores it in a LiveData. While a Dart listener is
 * attached, each stored map is forwarded unchanged to the event sink.
 */
package com.obdador.tahiti.flutter.channel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obdador.tahiti.flutter.BaseEventChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class CoreServiceStateEventLaunchEventChannel extends BaseEventChannel implements Observer<Map<String, Object>> {

    /**
     * Holds only the latest map. Updates made while no listener is attached overwrite each other,
     * and a new listener receives just the most recent one.
     */
    private MutableLiveData<Map<String, Object>> mCoreServiceLaunchStateAsLiveData = new MutableLiveData<>();

    public CoreServiceStateEventLaunchEventChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void configureFlutterEngine() {

    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();
        mCoreServiceLaunchStateAsLiveData.removeObserver(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);
        mCoreServiceLaunchStateAsLiveData.observeForever(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);
        mCoreServiceLaunchStateAsLiveData.removeObserver(this);
    }

    @Override
    public void onChanged(Map<String, Object> stringObjectMap) {
        EventChannel.EventSink eventSink = getEventSink();
        if (eventSink == null) {
            return;
        }
        // The map goes through the standard codec as is, so all its values must be types that
        // codec supports.
        eventSink.success(stringObjectMap);
    }

    /**
     * Must be called on the main thread because it uses setValue. For example, the arguments 2, 0
     * and null send {state: 2, extra: 0, msg: null}; HashMap accepts the null message.
     */
    public void setCoreServiceLaunchState(int state, int extra, String msg) {
        Map<String, Object> stateMap = new HashMap<>();
        stateMap.put("state", state);
        stateMap.put("extra", extra);
        stateMap.put("msg", msg);
        mCoreServiceLaunchStateAsLiveData.setValue(stateMap);
    }
}
