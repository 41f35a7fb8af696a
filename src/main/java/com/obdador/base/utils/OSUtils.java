/*
 * Opens a new email in a mail app, with an optional subject.
 */
package com.obdador.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OSUtils {

    /**
     * Opens the mail app on a new message; false when no mail app takes it.
     */
    public static boolean sendEmail(Context context, String toAddress, String subject) {
        // SENDTO with a mailto URI matches only mail apps; toAddress goes into the URI exactly as
        // given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + toAddress));
        // A null subject leaves the subject extra out.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return ActivityUtils.safeStartActivityWithIntent(context, intent);
    }
}
