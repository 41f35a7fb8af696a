// Stand-in for the ZalmeVio ad-report SDK's ZalmeVioAdReport (a private SDK that can't be had
// here): it records each report (see AdReports) and sends nothing.
package com.zalmevio.ad;

import java.util.Map;

/**
 * Each report method adds one line to the shared list in AdReports: the event name, then the ad
 * id, type, platform, location, seq and extra map in argument order. reportPaid puts value,
 * currency and precision before the extra map.
 */
public class ZalmeVioAdReport {
    public static void reportToShow(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("toShow", adId, type, platform, location, seq, extra);
    }

    public static void reportShow(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("show", adId, type, platform, location, seq, extra);
    }

    public static void reportClick(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("click", adId, type, platform, location, seq, extra);
    }

    public static void reportLeftApp(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("leftApp", adId, type, platform, location, seq, extra);
    }

    public static void reportClose(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("close", adId, type, platform, location, seq, extra);
    }

    public static void reportConversionByLeftApp(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("conversionByLeftApp", adId, type, platform, location, seq, extra);
    }

    public static void reportConversionByClick(String adId, AdType type, AdPlatform platform, String location, String seq, Map<String, String> extra) {
        AdReports.record("conversionByClick", adId, type, platform, location, seq, extra);
    }

    public static void reportPaid(String adId, AdType type, AdPlatform platform, String location, String seq,
                                  String value, String currency, String precision, Map<String, String> extra) {
        AdReports.record("paid", adId, type, platform, location, seq, value, currency, precision, extra);
    }
}
