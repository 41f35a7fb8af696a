/*
 * Streams traffic statistics to Flutter. While a listener is attached, this object observes the
 * TrafficStats LiveData from CoreServiceStateInfoManager and sends each update as a map of rates
 * and totals.
 */
package com.obdador.tahiti.flutter.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.obdador.tahiti.bean.TrafficStats;
import com.obdador.tahiti.coreservice.CoreServiceStateInfoManager;
import com.obdador.tahiti.flutter.BaseEventChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class CoreServiceConnectedInfoEventChannel extends BaseEventChannel implements Observer<TrafficStats> {
    private LiveData<TrafficStats> mTrafficStats;

    public CoreServiceConnectedInfoEventChannel(
            @NonNull BinaryMessenger messenger,
            @NonNull String name,
            @NonNull FlutterActivity hostActivity) {
        super(messenger, name, hostActivity);

        // Fetched once in the constructor, so the same LiveData is observed and unobserved for the
        // channel's whole lifetime.
        mTrafficStats = CoreServiceStateInfoManager.getInstance(getApplication())
                .getTrafficStatsAsLiveData();
    }

    @Override
    public void cleanUpFlutterEngine() {
        super.cleanUpFlutterEngine();
        // Removing an observer that is not registered does nothing, so this call also works after
        // onCancel has already removed it.
        mTrafficStats.removeObserver(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        super.onListen(arguments, events);
        // If Flutter listens again without cancelling, observeForever with the same observer
        // returns without adding a second registration.
        mTrafficStats.observeForever(this);
    }

    @Override
    public void onCancel(Object arguments) {
        super.onCancel(arguments);
        mTrafficStats.removeObserver(this);
    }

    @Override
    public void onChanged(TrafficStats trafficStats) {
        EventChannel.EventSink eventSink = getEventSink();
        if (eventSink == null) {
            return;
        }

        // tx and rx carry the current rates, and txTotal and rxTotal carry the running totals, as
        // TrafficStats returns them.
        Map<String, Object> trafficStatsMap = new HashMap<>();
        trafficStatsMap.put("tx", trafficStats.getTxRate());
        trafficStatsMap.put("rx", trafficStats.getRxRate());
        trafficStatsMap.put("txTotal", trafficStats.getTxTotal());
        trafficStatsMap.put("rxTotal", trafficStats.getRxTotal());
        eventSink.success(trafficStatsMap);
    }

    @Override
    public void configureFlutterEngine() {}
}
