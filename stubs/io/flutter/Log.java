// Stand-in for the Flutter engine's io.flutter.Log (the engine is a host that can't be had here).
package io.flutter;

public final class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
