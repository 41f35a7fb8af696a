/*
 * Singleton exposing a flavor check; isDebugFlavor always returns false.
 */
package com.valtavo.android.utils;

public final class ChannelUtils {
    public static final ChannelUtils INSTANCE = new ChannelUtils();

    private ChannelUtils() {
    }

    public final boolean isDebugFlavor() {
        return false;
    }
}
