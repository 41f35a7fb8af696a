/*
 * Lets Flutter encrypt and decrypt strings through SecurityManager. Each call reads the required
 * "input" and "iv" strings, does the crypto work on a new thread, then replies on the main thread.
 * encrypt replies with a byte array, which the standard codec delivers to Dart as a Uint8List;
 * decrypt replies with a string. A null result from SecurityManager becomes an error reply with an
 * empty code.
 */
package com.obdador.tahiti.flutter.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.tahiti.manager.SecurityManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class SecurityChannel extends BaseMethodChannel {

    public SecurityChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "encrypt")) {
            // Both arguments are read on the calling thread, so a missing one throws immediately
            // and no worker thread is started.
            final String input = Objects.requireNonNull(call.argument("input"));
            final String iv = Objects.requireNonNull(call.argument("iv"));
            new Thread(() -> {
                // The result is captured by the main-thread lambda, so it must stay effectively
                // final. Null is the only failure this code checks for.
                byte[] encrypted = SecurityManager.getInstance(getApplication()).encryptToBytes(input, iv);
                ThreadUtils.runOnMainThread(() -> {
                    if (encrypted == null) {
                        if (!getFlutterEngineCleanedUp()) {
                            result.error("", null, null);
                        }
                        return;
                    }
                    if (!getFlutterEngineCleanedUp()) {
                        result.success(encrypted);
                    }
                });
            }).start();
        } else if (TextUtils.equals(call.method, "decrypt")) {
            // Same argument rules as encrypt.
            final String input = Objects.requireNonNull(call.argument("input"));
            final String iv = Objects.requireNonNull(call.argument("iv"));
            new Thread(() -> {
                String decrypted = SecurityManager.getInstance(getApplication()).decrypt(input, iv);
                ThreadUtils.runOnMainThread(() -> {
                    // A decrypt failure is reported with the same empty code as an encrypt
                    // failure, and the error is likewise dropped after engine cleanup.
                    if (decrypted == null) {
                        if (!getFlutterEngineCleanedUp()) {
                            result.error("", null, null);
                        }
                        return;
                    }
                    if (!getFlutterEngineCleanedUp()) {
                        result.success(decrypted);
                    }
                });
            }).start();
        } else {
            result.notImplemented();
        }
    }
}
