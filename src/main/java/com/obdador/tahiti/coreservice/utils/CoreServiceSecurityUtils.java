/*
 * Builds MD5 digest strings from several inputs: values decrypted by SecurityManager, the user id,
 * a ten-second time bucket, a number derived from build data, and the device MCC. getX feeds the
 * result of getY into its own input. Through it, getX depends on every other method here.
 */
package com.obdador.tahiti.coreservice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obdador.base.crypto.MD5;
import com.obdador.base.utils.DeviceUtils;
import com.obdador.tahiti.constants.SecurityConstants;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.manager.SecurityManager;

public class CoreServiceSecurityUtils {
    public static String getX(Context context) {
        String x = SecurityManager.getInstance(context)
                .decrypt(SecurityConstants.X, SecurityConstants.X_IV);
        String i = getI(context);
        // Integer division by 10,000 gives a value that changes every ten seconds. For example,
        // 123,456 ms becomes 12.
        String t = String.valueOf(System.currentTimeMillis() / 10000);
        String y = getY(context);
        return MD5.encode(x + t + i + y);
    }

    public static String getY(Context context) {
        String y1 = SecurityManager.getInstance(context)
                .decrypt(SecurityConstants.Y1, SecurityConstants.Y1_IV);
        String c = String.valueOf(getC());
        String y2 = SecurityManager.getInstance(context)
                .decrypt(SecurityConstants.Y2, SecurityConstants.Y2_IV);
        String y3 = getMccFormat(context);
        return MD5.encode(y1 + c + y2 + y3);
    }

    public static int getC() {
        // 2,592,000 seconds is thirty days, so this takes the count of thirty-day periods modulo
        // 10 and adds the base. For example, publishSeconds of 25,920,000 gives 10 periods, then
        // 0, plus the base.
        return BuildConfigManager.getInstance().getPublishSeconds() / (30 * 24 * 60 * 60) % 10 + BuildConfigManager.getInstance().getVersionCodeBase();
    }

    public static String getI(Context context) {
        return CoreServiceUserUtils.getUid(context);
    }

    /**
     * Returns the MCC only when it is exactly three digits, such as "310". Null, empty, other
     * lengths or non-digits such as "31a" all give "000".
     */
    public static String getMccFormat(Context context) {
        String mcc = DeviceUtils.getMcc(context);
        if (TextUtils.isEmpty(mcc)) {
            return "000";
        }
        if (mcc.length() != 3) {
            return "000";
        }
        if (TextUtils.isDigitsOnly(mcc)) {
            return mcc;
        }
        return "000";
    }
}
