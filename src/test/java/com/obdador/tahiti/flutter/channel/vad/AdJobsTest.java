/*
 * Each test drives MainActivity's ad channels through a fresh AppHost and checks the replies,
 * waiting on the vad/event stream wherever loading is asynchronous. The no-fill and test-ad cases
 * differ only in the two setServeTestAds switches thrown before the host starts. The test-ad case
 * also back-dates the first-start stamp in VstoreManager, so the conversion mark can be reached,
 * and it builds the native ad's view from the registered platform-view factory. Two tests skip the
 * channels: one launches OwnInterstitialAdActivity straight from a Gson-parsed config, and one
 * reads the event log file after AdReportUtils.reportPaid.
 */
package com.obdador.tahiti.flutter.channel.vad;

import static com.obdador.tahiti.JobCalls.args;
import static com.obdador.tahiti.JobCalls.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.obdador.newvad.cfg.OwnInterstitialAdRandom;
import com.obdador.newvad.ownad.OwnInterstitialAdActivity;
import com.obdador.tahiti.AppHost;
import com.obdador.tahiti.FreshProcessApplication;
import com.obdador.tahiti.report.AdReportUtils;
import com.obdador.vlog.VlogManager;
import com.obdador.vstore.VstoreManager;
import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.ralrolio.sdk.Combo;
import com.zalmevio.ad.AdReports;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The ad jobs through MainActivity's vad channels, with the stand-in ad networks giving no fill
 * or, when told, a plain test ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApplication.class)
public class AdJobsTest {

    private static final String VAD = "vad";
    private static final String FIRST_START = "key_conversion_main_activity_first_start_ts";

    @Test
    public void withNoFillNothingIsLoadedAndEveryShowAnswersNotShown() {
        AppHost host = AppHost.start();
        AppHost.Events loaded = host.listen("vad/event");
        assertEquals("success true", host.call(VAD, "initAdPresenter", null).toString());
        // The latest vad/event map is awaited until it has at least three entries, and none of its
        // values may be true.
        assertTrue(host.waitUntil(() -> last(loaded.events) instanceof Map && ((Map<?, ?>) last(loaded.events)).size() >= 3, 3000));
        assertTrue(((Map<?, ?>) last(loaded.events)).values().stream().noneMatch(Boolean.TRUE::equals));

        // With no fill, every ask answers plainly: isAdLoaded is false and loadAd still succeeds.
        // Each show reports not shown, the rewarded one as a two-field map and the native one as
        // {loaded=false}.
        assertEquals(false, host.call(VAD, "isAdLoaded", args("adType", 3)).value);
        assertEquals("success true", host.call(VAD, "loadAd", args("adType", 4)).toString());
        assertEquals(false, host.call(VAD, "showOpenAd", args("location", "home")).value);
        assertEquals(false, host.call(VAD, "showInterstitialAd", args("location", "home")).value);
        assertEquals(args("loaded", false, "impression", false), host.call(VAD, "showRewardedAd", args("location", "home")).value);
        assertEquals("{loaded=false}", String.valueOf(host.call(VAD, "showNativeAd", args("location", "home")).value));
        // An unknown ad type is refused before any reply.
        assertEquals("no reply", host.call(VAD, "isAdLoaded", args("adType", 9), 300).toString());
    }

    @Test
    public void testAdsAreShownAndTheNativeViewCarriesTheAdsTexts() {
        // Both switches are thrown before AppHost.start, ahead of any load the presenter makes.
        MobileAds.setServeTestAds(true);
        Combo.setServeTestAds(true);
        AppHost host = AppHost.start();
        AppHost.Events loaded = host.listen("vad/event");
        assertEquals("success true", host.call(VAD, "initAdPresenter", null).toString());
        // Here the latest map must have exactly four entries, all true, within 3 seconds.
        assertTrue(host.waitUntil(() -> last(loaded.events) instanceof Map && ((Map<?, ?>) last(loaded.events)).size() == 4
                && ((Map<?, ?>) last(loaded.events)).values().stream().allMatch(Boolean.TRUE::equals), 3000));
        VstoreManager store = VstoreManager.getInstance(host.app);
        // The test first waits for a nonzero first-start stamp and then overwrites it with one 25
        // × 3,600,000 = 90,000,000 ms in the past. The shows below therefore fall more than a day
        // after the first start.
        assertTrue(host.waitUntil(() -> store.decode(true, FIRST_START, 0L) != 0L, 2000));
        store.encode(true, FIRST_START, System.currentTimeMillis() - 25 * 60 * 60 * 1000L);

        assertEquals(true, host.call(VAD, "isAdLoaded", args("adType", 1)).value);
        assertEquals(true, host.call(VAD, "showOpenAd", args("location", "home")).value);
        assertEquals(true, host.call(VAD, "showInterstitialAd", args("location", "home")).value);
        assertEquals(args("loaded", true, "impression", true), host.call(VAD, "showRewardedAd", args("location", "home")).value);
        // The rewarded show leaves an AdReports record starting with "rewarded", but none of these
        // shows leaves one starting with "paid".
        assertTrue(AdReports.getRecords().stream().anyMatch(r -> r.startsWith("rewarded")));
        assertTrue(AdReports.getRecords().stream().noneMatch(r -> r.startsWith("paid")));
        // A day after the first start, an ad shown marks conversion level 1.
        assertTrue(host.waitUntil(() -> store.decode(true, "key_conversion_level_1_marked", false), 2000));

        // The native reply names a view type per location. Its factory is fetched from the
        // engine's platform-view registry by that name and asked for view 1 with null arguments,
        // and the inflated view's headline must carry the test ad's text.
        Map<?, ?> nativeAd = (Map<?, ?>) host.call(VAD, "showNativeAd", args("location", "home")).value;
        assertEquals(true, nativeAd.get("loaded"));
        assertEquals("com.obdador.tahiti/vad/platform_view/home", nativeAd.get("viewType"));
        PlatformViewFactory factory = host.activity.get().getFlutterEngine().getPlatformViewsController()
                .getRegistry().getFactory((String) nativeAd.get("viewType"));
        View view = factory.create(host.activity.get(), 1, null).getView();
        assertEquals("Test native ad", ((TextView) view.findViewById(R.id.tv_ad_headline)).getText().toString());
        assertEquals("success true", host.call(VAD, "destroyShownNativeAd", null).toString());
    }

    @Test
    public void consentIsAskedOnlyUntilTheUserHasAnswered() {
        AppHost host = AppHost.start();
        // The consent dialog is wanted on a fresh host, and no longer once updateConsentStatus has
        // recorded an answer, here non-personalized.
        assertEquals(true, host.call("vad/consent", "checkNeedToShowConsentDialog", null).value);
        assertEquals("success true", host.call("vad/consent", "updateConsentStatus", args("personalized", false)).toString());
        assertEquals(false, host.call("vad/consent", "checkNeedToShowConsentDialog", null).value);
    }

    @Test
    public void theOwnInterstitialShowsItsConfigCountsDownAndCloses() {
        // countdown_seconds is 3, which the 4-second idle below outlasts by one second. Gson
        // parses the config into OwnInterstitialAdRandom, and it travels as the own_ad_config
        // extra.
        String config = "{\"id\":\"own-1\",\"platform\":14,\"store\":\"Play\",\"star_rating\":4.5,\"rating_count\":\"1,024\","
                + "\"download_count\":\"10K+\",\"target_url\":\"https://example.org/app\",\"location\":\"home\",\"seq\":\"s1\","
                + "\"ad_content\":[{\"template\":\"interstitial_a\",\"enable\":true,\"head_line\":\"Fast VPN\",\"second_line\":\"Private\","
                + "\"call_to_action\":\"Get it\",\"body\":\"One tap to connect\",\"countdown_seconds\":3}]}";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OwnInterstitialAdActivity.class)
                .putExtra("own_ad_config", new Gson().fromJson(config, OwnInterstitialAdRandom.class));
        // setup() takes the activity through create, start and resume, so its views are filled
        // before the checks.
        ActivityController<OwnInterstitialAdActivity> controller = Robolectric.buildActivity(OwnInterstitialAdActivity.class, intent).setup();
        OwnInterstitialAdActivity activity = controller.get();
        assertEquals("Fast VPN", ((TextView) activity.findViewById(R.id.ad_head_line)).getText().toString());
        assertEquals("Get it", ((TextView) activity.findViewById(R.id.ad_install)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_count_down).getVisibility());
        View close = activity.findViewById(R.id.ad_close_background);
        // While counting down, the close area is disabled and the close icon is not visible.
        assertTrue(!close.isEnabled() && activity.findViewById(R.id.ad_close).getVisibility() != View.VISIBLE);

        // Idling the main looper for 4 seconds, past the 3-second countdown, brings up the close
        // icon. A click on the close area then finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_close).getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(AdReports.getRecords());
    }

    @Test
    public void aPaidEventKeepsItsValueCurrencyAndPrecision() throws Exception {
        AppHost host = AppHost.start();
        // The string arguments reach the event log unchanged: "1500" as v_value, "USD" as
        // v_currency and "1" as v_precision. The file is read right after the call, so the line
        // must already be written when reportPaid returns.
        AdReportUtils.reportPaid(host.app, "home", 1, 3, "unit-1", "s1", "1", "USD", "1500");
        String log = new String(Files.readAllBytes(new File(host.app.getFilesDir(), VlogManager.EVENT_LOG).toPath()));
        assertTrue(log, log.contains("\"v_value\":\"1500\"") && log.contains("\"v_currency\":\"USD\"")
                && log.contains("\"v_precision\":\"1\""));
    }
}
