/*
 * Contract for a Flutter channel: register sets the channel up, and cleanUpFlutterEngine releases
 * it.
 */
package com.obdador.tahiti.flutter;

public interface BaseChannel {
    void register();

    void cleanUpFlutterEngine();
}
