/*
 * Answers Dart requests for configuration values by dispatching on the method name to string or
 * boolean lookups in the config manager singleton, each with a caller-supplied default; unknown
 * method names get notImplemented.
 */
package com.obdador.tahiti.flutter.channel;

import android.text.TextUtils;

import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.vcfg.DefaultConfigManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class VcfgChannel extends BaseMethodChannel {

    public VcfgChannel(BinaryMessenger messenger, String channel, FlutterActivity activity) {
        super(messenger, channel, activity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "optString")) {
            // The key is mandatory, and a missing one throws NullPointerException. A null string
            // default is passed through to the lookup.
            String key = Objects.requireNonNull(call.<String>argument("key"));
            String defaultValue = call.argument("defaultValue");

            // Once the engine has been cleaned up, no reply is sent and the Dart call is left
            // unanswered.
            if (!getFlutterEngineCleanedUp()) {
                result.success(DefaultConfigManager.getInstance().optString(key, defaultValue));
            }
        } else if (TextUtils.equals(call.method, "optBoolean")) {
            String key = Objects.requireNonNull(call.<String>argument("key"));
            // Unlike the string default, a missing boolean default throws, because it is unboxed
            // to a primitive.
            boolean defaultValue = Objects.requireNonNull(call.<Boolean>argument("defaultValue"));

            if (!getFlutterEngineCleanedUp()) {
                result.success(DefaultConfigManager.getInstance().optBoolean(key, defaultValue));
            }
        } else {
            result.notImplemented();
        }
    }
}
