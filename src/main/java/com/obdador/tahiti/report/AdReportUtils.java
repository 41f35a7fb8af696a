/*
 * Each public method reads the connected server address once, writes the call to YoLog, builds a
 * Bundle of ad fields and logs it to VlogManager under an event name starting with c_ad_. Most
 * methods then forward the same event to ZalmeVio only when isReportToROI passes for the ad type
 * and platform. reportToShow and reportNotShow forward without that check, and reportImpression
 * never forwards. Ad events go through ZalmeVioAdReport with type and platform mapped by
 * DataConversionUtil, while the two failure events send the whole bundle through
 * ZalmeVioAnalytics.track. The class holds no state, so every call is independent.
 */
package com.obdador.tahiti.report;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.conversion.ConversionManager;
import com.obdador.tahiti.coreservice.CoreServiceManager;
import com.obdador.vlog.VlogManager;
import com.zalmevio.ad.ZalmeVioAdReport;
import com.zalmevio.analytics.ZalmeVioAnalytics;

/**
 * Static helpers that log ad lifecycle events to VlogManager and, for some ad types or platforms,
 * to ZalmeVio. Every event carries the connected server address as ip_address.
 */
public class AdReportUtils {
    private static final String TAG = AdReportUtils.class.getSimpleName();

    /**
     * Impressions are only logged to VlogManager and counted for the conversion levels. No
     * ZalmeVio report call is made here.
     */
    public static void reportImpression(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq) {
        // The address is read once per call, so the log line, the Bundle and any ZalmeVio map
        // carry the same value.
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportImpression" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        // Every Bundle here shares location, v_type, v_seq and ip_address. All methods but
        // reportToShow add v_platform and v_uuid, and the fail, not-show and paid events append
        // their own extra keys.
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_impression", bundle);
        // Runs for every impression whatever the ad type or platform, unlike the gated ZalmeVio
        // forwards elsewhere.
        ConversionManager.getInstance(context).logAdImpression();
    }

    /**
     * Logs c_ad_click, then sends ZalmeVioAdReport.reportClick only when isReportToROI passes. For
     * example, adType 2 on any platform is forwarded, while adType 1 on platform 3 is not.
     */
    public static void reportClick(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportClick" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_click", bundle);

        // The gate is checked after the VlogManager event, so VlogManager records every click
        // while ZalmeVio gets only the gated subset.
        if (isReportToROI(adType, adPlatform)) {
            ZalmeVioAdReport.reportClick(adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    /**
     * This is always sent to ZalmeVio, whatever the type. There is no adPlatform parameter, so an
     * empty ad id and platform -1 are passed.
     */
    public static void reportToShow(@NonNull Context context, @NonNull String location
            , int adType, String seq, boolean filled) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportToShow" +
                "@location: " + location +
                ", adType: " + adType +
                ", seq: " + seq +
                ", filled: " + filled +
                ", ipAddress: " + ipAddress);

        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        // filled is stored only in the Bundle; the ZalmeVio call below takes no such argument.
        bundle.putBoolean("v_filled", filled);
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_to_show", bundle);

        ZalmeVioAdReport.reportToShow("",
                DataConversionUtil.convertAdType(adType),
                DataConversionUtil.convertAdPlatform(-1),
                location,
                seq,
                DataConversionUtil.createMap("ip_address", ipAddress));
    }

    /**
     * Logged at error level, with three extra keys: domain, v_code for errorCode and v_error_msg
     * for errorMsg. Unlike the other gated methods, it forwards through ZalmeVioAnalytics.track
     * rather than a ZalmeVioAdReport call.
     */
    public static void reportFailToShow(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq
            , String domain, String errorCode, String errorMsg) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.e(TAG, "reportFailToShow" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress+
                ", domain: " + domain+
                ", errorCode: " + errorCode+
                ", errorMsg: " + errorMsg);

        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq);//自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);
        bundle.putString("domain", domain);
        bundle.putString("v_code", errorCode);
        bundle.putString("v_error_msg", errorMsg);

        VlogManager.getInstance(context).logEvent("c_ad_fail_to_show", bundle);

        if (isReportToROI(adType, adPlatform)) {
            // The whole bundle goes to ZalmeVio as a generic tracked event under the same name, so
            // both sinks get identical fields.
            ZalmeVioAnalytics.track("c_ad_fail_to_show", DataConversionUtil.bundleToMap(bundle));
        }
    }

    /**
     * Logs c_ad_show and, under the isReportToROI gate, calls ZalmeVioAdReport.reportShow with the
     * ip_address map as extra data.
     */
    public static void reportShow(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportShow" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_show", bundle);

        if (isReportToROI(adType, adPlatform)) {
            ZalmeVioAdReport.reportShow(
                    adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    /**
     * Same shape as reportShow, with the event c_ad_left_app and the call
     * ZalmeVioAdReport.reportLeftApp.
     */
    public static void reportLeftApp(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportLeftApp" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_left_app", bundle);

        if (isReportToROI(adType, adPlatform)) {
            ZalmeVioAdReport.reportLeftApp(
                    adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    /**
     * Logs c_ad_closed, but the ZalmeVio method it calls is reportClose, so the two sinks name the
     * event differently.
     */
    public static void reportAdClosed(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportAdClosed" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_closed", bundle);

        if (isReportToROI(adType, adPlatform)) {
            ZalmeVioAdReport.reportClose(
                    adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    /**
     * Takes adId first and location after adPlatform, unlike the other methods. Arguments passed
     * in reportClick order still compile, since the types line up, but the location and ad id swap
     * places.
     */
    public static void reportConversionByLeftApp(@NonNull Context context, @NonNull String adId,
                                                 int adType, int adPlatform, @NonNull String location, String seq) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportConversionByLeftApp" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_conversion_by_left_app", bundle);

        if (isReportToROI(adType, adPlatform)) {
            ZalmeVioAdReport.reportConversionByLeftApp(
                    adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    /**
     * Uses the same parameter order as reportConversionByLeftApp, logs c_ad_conversion_by_click
     * and forwards under the isReportToROI gate.
     */
    public static void reportConversionByClick(@NonNull Context context, @NonNull String adId, int adType,
                                               int adPlatform, @NonNull String location, String seq) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportConversionByClick" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);

        VlogManager.getInstance(context).logEvent("c_ad_conversion_by_click", bundle);

        if (isReportToROI(adType, adPlatform)) {
            ZalmeVioAdReport.reportConversionByClick(
                    adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    public static void reportPaid(@NonNull Context context, String location, int adType, int adPlatform,
                                  String adId, String seq, String precisionType, String currencyCode, String value) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportPaid" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", precisionType: " + precisionType +
                ", currencyCode: " + currencyCode +
                ", value: " + value +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq); //自定义的一个开始广告加载的流水
        bundle.putString("ip_address", ipAddress);
        bundle.putString("v_value", value);
        bundle.putString("v_currency", currencyCode);
        bundle.putString("v_precision", precisionType);

        VlogManager.getInstance(context).logEvent("c_ad_paid", bundle);

        if (isReportToROI(adType, adPlatform)) {
            // ZalmeVio takes value, currency, then precision, unlike this method's parameter
            // order. String.valueOf turns a null String into "null".
            ZalmeVioAdReport.reportPaid(
                    adId,
                    DataConversionUtil.convertAdType(adType),
                    DataConversionUtil.convertAdPlatform(adPlatform),
                    location,
                    seq,
                    String.valueOf(value),
                    currencyCode,
                    String.valueOf(precisionType),
                    DataConversionUtil.createMap("ip_address", ipAddress));
        }
    }

    /**
     * Reads the current value of the connected-server LiveData without observing it, so the result
     * reflects the moment of the call. It returns the empty string when that value is null, and
     * the ip_address key is put in every Bundle either way.
     */
    private static String getConnectedServerIP(@NonNull Context context) {
        VPNServer vpnServer = CoreServiceManager.getInstance(context).getCoreServiceConnectedServerAsLiveData().getValue();
        if (vpnServer != null) {
            return vpnServer.getAddress();
        }
        return "";
    }

    /**
     * This is always sent to both VlogManager and ZalmeVio, whatever the type or platform.
     * errorMsg goes in v_error_msg.
     */
    public static void reportNotShow(@NonNull Context context, @NonNull String location
            , int adType, int adPlatform, String adId, String seq, String errorMsg) {
        String ipAddress = getConnectedServerIP(context);
        YoLog.i(TAG, "reportShow" +
                "@location: " + location +
                ", adType: " + adType +
                ", adPlatform: " + adPlatform +
                ", adId: " + adId +
                ", seq: " + seq +
                ", ipAddress: " + ipAddress);
        Bundle bundle = new Bundle();
        bundle.putString("location", location); //广告位置
        bundle.putInt("v_type", adType); //广告类型
        bundle.putInt("v_platform", adPlatform); //广告平台
        bundle.putString("v_uuid", adId); //广告ID - 帮助区分广告
        bundle.putString("v_seq", seq);
        bundle.putString("ip_address", ipAddress);
        // errorMsg is the only field added beyond the shared keys; there is no domain or error
        // code as in reportFailToShow.
        bundle.putString("v_error_msg", errorMsg);

        VlogManager.getInstance(context).logEvent("c_ad_not_show", bundle);
        // The whole bundle, error message included, becomes the ZalmeVio property map, so both
        // sinks see the same keys.
        ZalmeVioAnalytics.track("c_ad_not_show", DataConversionUtil.bundleToMap(bundle));
    }

    /**
     * Returns true when adType is 4 or 2, whatever the platform, and otherwise only when
     * adPlatform is 15. For example, (4, 1) and (3, 15) pass, while (1, 3) does not.
     */
    private static boolean isReportToROI(int adType, int adPlatform) {
        boolean isReportToROI = false;
        if (adType == 4 || adType == 2) {
            isReportToROI = true;
        } else if (adPlatform == 15) {
            isReportToROI = true;
        }
        return isReportToROI;
    }
}
