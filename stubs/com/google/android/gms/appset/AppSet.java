// Stand-in for Google Play services AppSet (a Google service that can't be had here): the app set id
// is a random id made once per install.
package com.google.android.gms.appset;

import android.content.Context;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context);
    }
}
