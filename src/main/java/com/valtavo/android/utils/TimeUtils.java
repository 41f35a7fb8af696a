/*
 * Singleton helper that zero-pads integers for time display.
 */
package com.valtavo.android.utils;

public final class TimeUtils {
    public static final TimeUtils INSTANCE = new TimeUtils();

    private TimeUtils() {
    }

    public final String leastTwoDigitsFormat(int time) {
        // Only 0 to 9 gain a leading zero: 7 gives 07, while 12 and -5 stay unchanged.
        return (time >= 0 && time < 10) ? "0" + time : String.valueOf(time);
    }
}
