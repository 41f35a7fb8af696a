/*
 * Keeps channels in the order they are added and registers each one at once. This lets
 * cleanUpFlutterEngine later flag every one of them in that same order.
 */
package com.obdador.tahiti.flutter;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;

public class FlutterChannels {
    private List<BaseChannel> mChannels = new ArrayList<>();

    public FlutterChannels(FlutterEngine flutterEngine) {

    }

    public void configureFlutterEngine(BaseChannel channel) {
        mChannels.add(channel);
        channel.register();
    }

    public void cleanUpFlutterEngine() {
        for (int i = 0; i < mChannels.size(); i++) {
            mChannels.get(i).cleanUpFlutterEngine();
        }
    }
}
