/*
 * Answers two Flutter consent calls through ConsentUtils. checkNeedToShowConsentDialog replies
 * later with the boolean the callback delivers. updateConsentStatus stores the "personalized" flag
 * and replies true at once. Replies are skipped once the engine is cleaned up, and other call
 * names get notImplemented.
 */
package com.obdador.tahiti.flutter.channel.vad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obdador.newvad.consent.ConsentUtils;
import com.obdador.tahiti.flutter.BaseMethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class VadConsentChannel extends BaseMethodChannel {

    public VadConsentChannel(BinaryMessenger messenger, String channel, FlutterActivity activity) {
        super(messenger, channel, activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "checkNeedToShowConsentDialog")) {
            // The result is held by the callback and answered only when ConsentUtils reports
            // whether the dialog is needed.
            ConsentUtils.checkNeedToShowConsentDialog(getApplication(), needed -> {
                if (!getFlutterEngineCleanedUp()) {
                    result.success(needed);
                }
            });
        } else if (TextUtils.equals(call.method, "updateConsentStatus")) {
            // A missing "personalized" argument makes requireNonNull throw; nothing in this method
            // catches it.
            boolean personalized = Objects.requireNonNull(call.argument("personalized"));
            ConsentUtils.updateConsentStatus(getApplication(), personalized);

            if (!getFlutterEngineCleanedUp()) {
                result.success(true);
            }
        } else {
            result.notImplemented();
        }
    }
}
