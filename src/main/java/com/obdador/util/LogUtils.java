/*
 * Logging helper whose info method drops every message it is given.
 */
package com.obdador.util;

public class LogUtils {

    public static void i(String tag, String msg) {
    }

}
