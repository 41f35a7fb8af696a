/*
 * Exposes the key-value store to Dart as string and long get/set calls. Each Dart key is stored
 * under the prefix "key_flutter_", so the Dart key "token" becomes "key_flutter_token". Encode and
 * decode use the same prefix, which is what lets one read what the other wrote. Every call passes
 * true as the manager's first argument.
 */
package com.obdador.tahiti.flutter.channel;

import android.text.TextUtils;

import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.vstore.VstoreManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class VstoreChannel extends BaseMethodChannel {

    public VstoreChannel(BinaryMessenger messenger, String channel, FlutterActivity activity) {
        super(messenger, channel, activity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        if (TextUtils.equals(call.method, "encodeString")) {
            String key = Objects.requireNonNull(call.<String>argument("key"));
            // A null string value is passed to the store unchanged.
            String value = call.argument("value");

            if (!getFlutterEngineCleanedUp()) {
                // Whatever the store's encode returns is sent back to Dart as the result.
                result.success(VstoreManager.getInstance(getApplication()).encode(true, "key_flutter_" + key, value));
            }
        } else if (TextUtils.equals(call.method, "decodeString")) {
            final String key = Objects.requireNonNull(call.<String>argument("key"));
            String defaultValue = call.argument("defaultValue");

            if (!getFlutterEngineCleanedUp()) {
                result.success(VstoreManager.getInstance(getApplication()).decode(true, "key_flutter_" + key, defaultValue));
            }
        } else if (TextUtils.equals(call.method, "encodeLong")) {
            String key = Objects.requireNonNull(call.<String>argument("key"));
            // Number accepts either numeric box the codec produces, Integer for small Dart ints or
            // Long for large ones, and longValue widens it. For example, 42 arrives as Integer and
            // is stored as 42L.
            Number value = Objects.requireNonNull(call.<Number>argument("value"));

            if (!getFlutterEngineCleanedUp()) {
                result.success(VstoreManager.getInstance(getApplication()).encode(true, "key_flutter_" + key, value.longValue()));
            }
        } else if (TextUtils.equals(call.method, "decodeLong")) {
            String key = Objects.requireNonNull(call.<String>argument("key"));
            // Unlike the string default, the long default is mandatory, and a missing one throws
            // NullPointerException.
            Number defaultValue = Objects.requireNonNull(call.<Number>argument("defaultValue"));

            if (!getFlutterEngineCleanedUp()) {
                result.success(VstoreManager.getInstance(getApplication()).decode(true, "key_flutter_" + key, defaultValue.longValue()));
            }
        } else {
            result.notImplemented();
        }
    }
}
