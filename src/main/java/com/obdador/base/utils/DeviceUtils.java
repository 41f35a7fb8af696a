/*
 * Reads mobile country and network codes from the telephony operator string, whose first three
 * digits are the MCC and the rest the MNC. It reads language and country from the default locale.
 * The operator lookups return an empty string, not null, when no code is available.
 */
package com.obdador.base.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {

    /**
     * The SIM's MCC, else the network's; empty when neither is known.
     */
    public static String getMcc(Context context) {
        String mcc = getSimMcc(context);
        // An empty SIM MCC, as with no SIM, falls back to the registered network's MCC, which may
        // also be empty.
        return TextUtils.isEmpty(mcc) ? getNetMcc(context) : mcc;
    }

    public static String getSimMcc(Context context) {
        return mccOf(getTelephonyManager(context) == null ? null : getTelephonyManager(context).getSimOperator());
    }

    public static String getNetMcc(Context context) {
        return mccOf(getTelephonyManager(context) == null ? null : getTelephonyManager(context).getNetworkOperator());
    }

    /**
     * The digits after the MCC in the SIM operator code, e.g. "01" for "46001".
     */
    public static String getMnc(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        // Three or fewer characters carry no MNC, so "460" gives an empty string.
        if (operator == null || operator.length() <= 3) {
            return "";
        }
        return operator.substring(3);
    }

    public static String getOSLang(Context context) {
        // Reads the process default locale, which follows the system setting unless the app has
        // changed the default.
        return Locale.getDefault().getLanguage();
    }

    public static String getOSCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    private static String mccOf(String operator) {
        // Fewer than three characters, or no telephony service, gives an empty string; "46001"
        // gives "460".
        if (operator == null || operator.length() < 3) {
            return "";
        }
        return operator.substring(0, 3);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // Callers treat a null result as having no operator.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
