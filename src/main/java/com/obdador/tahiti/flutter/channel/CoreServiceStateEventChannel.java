/*
 * Streams core service state to Flutter. While a Dart listener is attached, it observes the state
 * LiveData obtained from CoreServiceStateInfoManager. It sends each state as a map with the keys
 * "state", "error_code" and "progress".
 */
package com.obdador.tahiti.flutter.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obdador.tahiti.bean.CoreServiceState;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.tahiti.flutter.BaseEventChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class CoreServiceStateEventChannel extends BaseEventChannel implements Observer<CoreServiceState> {

    /**
     * Field initializers run after the super constructor returns, so getApplication() here already
     * sees the activity passed to super.
     */
    private LiveData<CoreServiceState> mCoreServiceState = CoreServiceStateInfoManager.getInstance(getApplication()).getCoreServiceStateAsLiveData();

    public CoreServiceStateEventChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void configureFlutterEngine() {

    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();
        mCoreServiceState.removeObserver(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);
        // With observeForever the observer is not bound to a lifecycle. It stays registered until
        // onCancel or cleanUpFlutterEngine removes it, and any value already held is delivered at
        // once.
        mCoreServiceState.observeForever(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);
        mCoreServiceState.removeObserver(this);
    }

    @Override
    public void onChanged(CoreServiceState coreServiceState) {
        EventChannel.EventSink eventSink = getEventSink();
        if (eventSink == null) {
            return;
        }
        // A new map is built for each event. The Dart side reads the three values under the
        // snake_case keys, not under the Java getter names.
        Map<String, Object> args = new HashMap<>();
        args.put("state", coreServiceState.getState());
        args.put("error_code", coreServiceState.getErrCode());
        args.put("progress", coreServiceState.getProgress());
        eventSink.success(args);
    }
}
