/*
 * Reports Dart-side errors to Firebase Crashlytics as non-fatal exceptions through a single
 * onError method. It first writes the log lines and then sets custom keys according to each
 * entry's "type" field. It then builds a placeholder Exception whose stack trace is rebuilt from
 * Dart frame maps and stores the Dart exception text under the "exception" key. Recording comes
 * last, so the logs and keys set beforehand are part of that report.
 */
package com.obdador.tahiti.flutter.channel.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.flutter.BaseMethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlyticsChannel extends BaseMethodChannel {
    private static final String TAG = "FirebaseCrashlyticsChannel";

    public FirebaseCrashlyticsChannel(BinaryMessenger binaryMessenger, String channelName, FlutterActivity activity) {
        super(binaryMessenger, channelName, activity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("onError")) {
            // The logs, keys and stackTraceElements lists are iterated directly, so each must be
            // present; a missing list throws NullPointerException.
            List<String> logStrings = call.argument("logs");
            for (String log : logStrings) {
                FirebaseCrashlytics.getInstance().log(log);
            }

            List<Map<String, Object>> keys = call.argument("keys");
            for (Map<String, Object> customKey : keys) {
                // A null type throws NullPointerException in the switch. An unrecognised type
                // matches no case, and no key is set for it.
                switch ((String) customKey.get("type")) {
                    case "int": {
                        // The primitive cast unboxes through Integer, so a value that arrived as
                        // Long, such as a Dart int beyond 32 bits, throws ClassCastException.
                        FirebaseCrashlytics.getInstance().setCustomKey((String) customKey.get("key"), (int) customKey.get("value"));
                        break;
                    }
                    case "double": {
                        FirebaseCrashlytics.getInstance().setCustomKey((String) customKey.get("key"), (double) customKey.get("value"));
                        break;
                    }
                    case "string": {
                        FirebaseCrashlytics.getInstance().setCustomKey((String) customKey.get("key"), (String) customKey.get("value"));
                        break;
                    }
                    case "boolean": {
                        FirebaseCrashlytics.getInstance().setCustomKey((String) customKey.get("key"), (boolean) customKey.get("value"));
                        break;
                    }
                }
            }

            // The message is fixed; the real Dart error text travels separately in the "exception"
            // custom key.
            Exception exception = new Exception("Dart Error");
            List<Map<String, String>> stackTraceElementJson = call.argument("stackTraceElements");
            List<StackTraceElement> stackTraceElements = new ArrayList<>();
            for (Map<String, String> element : stackTraceElementJson) {
                StackTraceElement stackTraceElement = generateStackTraceElement(element);
                // Frames that fail to parse are skipped rather than aborting the report, so the
                // trace can be shorter than the Dart one.
                if (stackTraceElement != null) {
                    stackTraceElements.add(stackTraceElement);
                }
            }

            // Replacing the trace makes the report show the Dart frames rather than the Java
            // frames of this method.
            exception.setStackTrace(stackTraceElements.toArray(new StackTraceElement[stackTraceElements.size()]));
            FirebaseCrashlytics.getInstance().setCustomKey("exception", call.<String>argument("exception"));

            FirebaseCrashlytics.getInstance().recordException(exception);

            if (!getFlutterEngineCleanedUp()) {
                result.success("error reported to crashlytics");
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Builds a StackTraceElement from the string fields file, line, class and method, and returns
     * null on any failure. For example, a line of "12a" or a missing line makes parseInt throw. A
     * missing class or method name makes the constructor throw, while a missing file name is
     * accepted.
     */
    private static StackTraceElement generateStackTraceElement(Map<String, String> data) {
        try {
            String fileName = data.get("file");
            String lineNumber = data.get("line");
            String className = data.get("class");
            String method = data.get("method");
            return new StackTraceElement(
                    className,
                    method,
                    fileName,
                    Integer.parseInt(lineNumber)
            );
        } catch (Exception e) {
            YoLog.e(TAG, "unable to generate stack trace element from dart side error");
            return null;
        }
    }
}
