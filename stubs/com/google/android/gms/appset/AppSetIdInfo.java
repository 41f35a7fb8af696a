// Stand-in for Google Play services AppSet (a Google service that can't be had here): the app set id
// is a random id made once per install.
package com.google.android.gms.appset;

/**
 * Has no getScope, unlike the real AppSetIdInfo.
 */
public class AppSetIdInfo {
    private final String mId;

    AppSetIdInfo(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
