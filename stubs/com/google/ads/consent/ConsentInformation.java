// Stand-in for the ad consent SDK (a Google service that can't be had here): the location counts as
// "in the EEA or unknown" (no location service here) unless set otherwise; the status is kept on
// the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation sInstance;

    private final SharedPreferences mPrefs;
    private volatile boolean mInEeaOrUnknown = true;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConsentInformation(context.getApplicationContext());
        }
        return sInstance;
    }

    private ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences("consent_standin", Context.MODE_PRIVATE);
    }

    /**
     * The publisher ids are ignored and no server is asked, unlike the real SDK; the listener
     * always gets the stored status and its failure callback never fires.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return mInEeaOrUnknown;
    }

    /** Stand-in only: where the user is, as the consent service would have told. */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        mInEeaOrUnknown = inEeaOrUnknown;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(mPrefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        mPrefs.edit().putString("status", status.name()).apply();
    }
}
