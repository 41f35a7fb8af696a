/*
 * Wraps the Consent SDK's ConsentInformation. init only refreshes the status and logs it.
 * checkNeedToShowConsentDialog refreshes it again and tells the listener whether to ask.
 * updateConsentStatus stores the user's answer, which later checks read back.
 */
package com.obdador.newvad.consent;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.obdador.base.utils.YoLog;

/**
 * The user's ad consent: asked for only where the law needs it (in the EEA, or where the location
 * is unknown) and not answered yet.
 */
public class ConsentUtils {

    private static final String TAG = "ConsentUtils";

    public interface OnCheckListener {
        void onChecked(boolean needed);
    }

    /**
     * Refreshes the consent information at start, so the check has it.
     */
    public static void init(Context context) {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(new String[0], new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The result is only logged.
                YoLog.i(TAG, "consent status: " + consentStatus);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                YoLog.i(TAG, "consent update failed: " + reason);
            }
        });
    }

    public static void checkNeedToShowConsentDialog(Context context, OnCheckListener listener) {
        ConsentInformation information = ConsentInformation.getInstance(context);
        information.requestConsentInfoUpdate(new String[0], new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Consent is needed only when both hold: the user is in the EEA or at an unknown
                // location, and the status is UNKNOWN. A status of PERSONALIZED, for example,
                // gives false anywhere.
                listener.onChecked(information.isRequestLocationInEeaOrUnknown() && consentStatus == ConsentStatus.UNKNOWN);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                // When the refresh fails, the location flag and status already held by
                // ConsentInformation decide, so the listener still gets an answer.
                listener.onChecked(information.isRequestLocationInEeaOrUnknown()
                        && information.getConsentStatus() == ConsentStatus.UNKNOWN);
            }
        });
    }

    public static void updateConsentStatus(Context context, boolean personalized) {
        // true stores PERSONALIZED and false stores NON_PERSONALIZED. Neither is UNKNOWN, so a
        // check that reads this status back answers false.
        ConsentInformation.getInstance(context)
                .setConsentStatus(personalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
    }
}
