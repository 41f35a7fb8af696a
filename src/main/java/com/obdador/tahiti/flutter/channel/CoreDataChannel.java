/*
 * Receives Flutter method-channel calls and forwards connection and server-refresh events to
 * CoreDataReportUtils. onMethodCall branches on the method name and reads the named arguments. It
 * reports only while getFlutterEngineCleanedUp() returns false; unmatched names and
 * reportServerRefreshStart do nothing.
 */
package com.obdador.tahiti.flutter.channel;

import androidx.annotation.NonNull;

import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.tahiti.report.CoreDataReportUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class CoreDataChannel extends BaseMethodChannel {

    public CoreDataChannel(BinaryMessenger binaryMessenger, String channelName, FlutterActivity flutterActivity) {
        super(binaryMessenger, channelName, flutterActivity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (methodCall.method.equals("reportConnectStart")) {
            String source = methodCall.argument("source");
            Objects.requireNonNull(source);
            if (!getFlutterEngineCleanedUp()) {
                CoreDataReportUtils.reportConnectionStart(source);
            }
        } else if (methodCall.method.equals("reportConnectFail")) {
            // Neither argument is checked here, so either may be null and is passed on as it
            // stands.
            String errorCode = methodCall.argument("errorCode");
            String errorMessage = methodCall.argument("errorMessage");
            if (!getFlutterEngineCleanedUp()) {
                CoreDataReportUtils.reportConnectionFail(errorCode, errorMessage);
            }
        } else if (methodCall.method.equals("reportServerRefreshStart")) {
            // do nothing
        } else if (methodCall.method.equals("reportServerRefreshFinish")) {
            String source = methodCall.argument("source");
            Objects.requireNonNull(source);
            // The Dart side sends the refresh outcome under the key result, and it is required.
            // The errorCode and errorMessage read below may be null.
            String refreshResult = methodCall.argument("result");
            Objects.requireNonNull(refreshResult);
            String errorCode = methodCall.argument("errorCode");
            String errorMessage = methodCall.argument("errorMessage");
            if (!getFlutterEngineCleanedUp()) {
                CoreDataReportUtils.reportServerRefreshFinish(source, refreshResult, errorCode, errorMessage);
            }
        }
    }
}
