// Stand-in for the ad consent SDK (a Google service that can't be had here): the location counts as
// "in the EEA or unknown" (no location service here) unless set otherwise; the status is kept on
// the device.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
