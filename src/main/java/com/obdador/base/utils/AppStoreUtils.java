/*
 * Opens a URL in the Play Store app and reports whether the activity started.
 */
package com.obdador.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppStoreUtils {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * Opens the url in the Play Store app only; false when the store is not there.
     */
    public static boolean openPlayStoreOnlyWithUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package means no browser or other app can take the link.
        intent.setPackage(PLAY_STORE_PACKAGE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        // A resolved activity can still fail to start, and that failure also gives false.
        return ActivityUtils.safeStartActivityWithIntent(context, intent);
    }
}
