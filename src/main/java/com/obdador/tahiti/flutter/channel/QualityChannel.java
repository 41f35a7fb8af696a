/*
 * Measures network reachability and latency for Flutter. On "testConnection", a background thread
 * sends an HTTP request to a check URL with 5-second connect and read timeouts and times the wait
 * for the response code. It replies with that time in milliseconds when the check passes, or with
 * -1 for any other status or an IOException. Replies are posted to the main thread and skipped
 * after engine cleanup, and the connection is disconnected in the finally block.
 */
package com.obdador.tahiti.flutter.channel;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obdador.base.utils.ThreadUtils;
import com.obdador.tahiti.flutter.BaseMethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class QualityChannel extends BaseMethodChannel {

    public QualityChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "testConnection")) {
            new Thread(() -> {
                HttpURLConnection urlConnection = null;
                try {
                    // A reachable network answers generate_204 with status 204 and an empty body.
                    // Anything else is treated as a failed check.
                    // The system property "tahiti.quality.url" points the check at another address.
                    urlConnection = (HttpURLConnection) new URL(System.getProperty("tahiti.quality.url", "https://www.google.com/generate_204")).openConnection();
                    // Closing the connection, not following redirects and bypassing caches make
                    // each check read the server's own fresh answer. A redirect therefore comes
                    // back as a 3xx code and yields -1 instead of being followed.
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setUseCaches(false);

                    // elapsedRealtime is monotonic, so wall-clock changes do not affect the
                    // duration. getResponseCode blocks through connect, request and header read,
                    // so all of that is counted. For example, stamps of 1000 and 1180 give 180 ms.
                    long connectionStartTimeStamp = SystemClock.elapsedRealtime();
                    int httpResponseCode = urlConnection.getResponseCode();
                    long connectionDuration = SystemClock.elapsedRealtime() - connectionStartTimeStamp;
                    // The length is -1 when the server sends no Content-Length header, so a 200
                    // without that header fails the check. getContentLengthLong is only available
                    // from API 24.
                    long contentLength = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? urlConnection.getContentLengthLong() : urlConnection.getContentLength();
                    // A 204 or an empty 200 means the connectivity check passed; report the latency
                    if (httpResponseCode == HttpURLConnection.HTTP_NO_CONTENT
                            || (httpResponseCode == HttpURLConnection.HTTP_OK && contentLength == 0)) {
                        ThreadUtils.runOnMainThread(() -> {
                            if (!getFlutterEngineCleanedUp()) {
                                // The duration is a long while failures send the int -1; the
                                // standard codec delivers both to Dart as int.
                                result.success(connectionDuration);
                            }
                        });
                    } else {
                        ThreadUtils.runOnMainThread(() -> {
                            if (!getFlutterEngineCleanedUp()) {
                                result.success(-1);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ThreadUtils.runOnMainThread(() -> {
                        if (!getFlutterEngineCleanedUp()) {
                            result.success(-1);
                        }
                    });
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }).start();
        }
    }
}
