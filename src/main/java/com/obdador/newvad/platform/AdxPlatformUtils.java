/*
 * Holds a flag, set by init, that lets presenters create platform 1 open ads.
 */
package com.obdador.newvad.platform;

public class AdxPlatformUtils {
    private static boolean sOpenAdEnable = false;

    public static void init() {
        sOpenAdEnable = true;
    }

    public static boolean isOpenAdEnable() {
        return sOpenAdEnable;
    }
}
