/*
 * Maps integer core-service states: 1 and 6 both mean disconnected, 2 testing, 3 connecting, 4
 * connected and 5 disconnecting; other values match none.
 */
package com.obdador.tahiti.constants;

public class CoreServiceStateConstants {

    public static boolean isDisconnected(int state) {
        return state == 1
                || state == 6;
    }

    public static boolean isConnecting(int state) {
        return state == 3;
    }

    public static boolean isConnected(int state) {
        return state == 4;
    }

    public static boolean isDisconnecting(int state) {
        return state == 5;
    }

    public static boolean isTesting(int state) {
        return state == 2;
    }
}
