/*
 * Asks Google Play services for the App Set ID on a new background thread, using the application
 * context; any exception while starting is swallowed.
 */
package com.obdador.tahiti.install;

import android.content.Context;

import com.google.android.gms.appset.AppSet;

public class GoogleDeveloperConfigReport {
    public void reportDeveloperId(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            new Thread(() -> AppSet.getClient(appContext).getAppSetIdInfo()
                    .addOnSuccessListener(info -> info.getId())).start();
        } catch (Exception ignore) {

        }
    }
}
