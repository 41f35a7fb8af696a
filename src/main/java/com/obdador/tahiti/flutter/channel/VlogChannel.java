/*
 * Forwards analytics events from Dart to the log manager after converting the params map into a
 * Bundle. The two supported methods take the same arguments and differ only in which manager call
 * they make. Logging happens before the engine-cleanup check, so an event is still recorded when
 * no reply can be sent.
 */
package com.obdador.tahiti.flutter.channel;

import android.os.Bundle;

import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.vlog.VlogManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.Objects;

public class VlogChannel extends BaseMethodChannel {

    public VlogChannel(BinaryMessenger messenger, String channel, FlutterActivity activity) {
        super(messenger, channel, activity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("logEvent")) {
            String event = Objects.requireNonNull(call.<String>argument("event"));
            // Conversion runs before logging, so an unsupported value aborts the call and nothing
            // is logged.
            Bundle params = createBundleFromMap(call.<Map<String, Object>>argument("params"));
            VlogManager.getInstance(getApplication()).logEvent(event, params);
            if (!getFlutterEngineCleanedUp()) {
                result.success(null);
            }
        } else if (call.method.equals("logEventWithNetState")) {
            String event = Objects.requireNonNull(call.<String>argument("event"));
            Bundle params = createBundleFromMap(call.<Map<String, Object>>argument("params"));
            VlogManager.getInstance(getApplication()).logEventWithNetState(event, params);
            if (!getFlutterEngineCleanedUp()) {
                result.success(null);
            }
        } else {
            result.notImplemented();
        }
    }

    // 从Map构造Bundle
    private static Bundle createBundleFromMap(Map<String, Object> map) {
        // A missing params map yields a null Bundle, which is handed to the log manager as is.
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            // These branches cover the types that Flutter's standard codec produces for Dart
            // strings, ints, doubles and bools. For example, a Dart 5 arrives as Integer and goes
            // through putInt, while an int beyond 32 bits arrives as Long.
            if (val instanceof String) {
                bundle.putString(key, (String) val);
            } else if (val instanceof Integer) {
                bundle.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                bundle.putLong(key, (Long) val);
            } else if (val instanceof Double) {
                bundle.putDouble(key, (Double) val);
            } else if (val instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) val);
            } else {
                // Any other value, including null, lists and nested maps, throws. For example,
                // {"a": null} fails with "Unsupported value type: null".
                throw new IllegalArgumentException("Unsupported value type: " + (val == null ? null : val.getClass().getCanonicalName()));
            }
        }
        return bundle;
    }
}
