// Stand-in for the ZalmeVio ad-report SDK's DTAdReport (a private SDK that can't be had here):
// it records each report (see AdReports) and sends nothing.
package com.zalmevio.ad;

import java.util.Map;
import java.util.UUID;

/**
 * Each report method adds one line to the shared list in AdReports: the event name, then its
 * arguments in order. Only reportPaid takes an extra map, and it comes last. generateUUID gives a
 * new random id on each call.
 */
public class DTAdReport {
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static void reportToShow(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("toShow", adId, type, platform, placement, seq);
    }

    public static void reportShow(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("show", adId, type, platform, placement, seq);
    }

    public static void reportClick(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("click", adId, type, platform, placement, seq);
    }

    public static void reportClose(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("close", adId, type, platform, placement, seq);
    }

    public static void reportConversionByClick(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("conversionByClick", adId, type, platform, placement, seq);
    }

    public static void reportRewarded(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("rewarded", adId, type, platform, placement, seq);
    }

    public static void reportConversionByRewarded(String adId, AdType type, AdPlatform platform, String placement, String seq) {
        AdReports.record("conversionByRewarded", adId, type, platform, placement, seq);
    }

    public static void reportPaid(String adId, AdType type, AdPlatform platform, String placement, String seq,
                                  String valueMicros, String currency, String precision, Map<String, String> extra) {
        AdReports.record("paid", adId, type, platform, placement, seq, valueMicros, currency, precision, extra);
    }
}
