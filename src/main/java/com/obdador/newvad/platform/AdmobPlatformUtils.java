/*
 * Starts the Google Mobile Ads SDK and records that AdMob open ads may be created.
 * VadOpenAdPresenter reads that flag, so init must run before presenters are built. Debug builds
 * also register a fixed set of test devices.
 */
package com.obdador.newvad.platform;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.obdador.tahiti.manager.BuildConfigManager;

import java.util.ArrayList;
import java.util.List;

public class AdmobPlatformUtils {
    /**
     * Stays false until init runs, so presenters built earlier skip AdMob units.
     */
    private static boolean sOpenAdEnable = false;

    public static void init(Context context) {
        sOpenAdEnable = true;
        MobileAds.initialize(context);

        // Reports an app volume of 0.1 on the SDK's 0-to-1 scale.
        MobileAds.setAppVolume(0.1f);

        // Release builds keep the default request configuration.
        if (BuildConfigManager.getInstance().getDebug()) {
            // 测试的设备id
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("F26EE8261CAA4C904BB891C50D516284");
            testDeviceIds.add("52A9C002A0EBCC190A90FD06BD61B8B3");
            testDeviceIds.add("D2D9091D0E4703A752F993CB51F0FCDD");
            testDeviceIds.add("BF1450B4EAAF08AA30BBF5E714AECB32");
            testDeviceIds.add("25B8CF6011168ABFB921339986506269");
            testDeviceIds.add("5D31E789F2AEF6B401496C6AF8911754");
            testDeviceIds.add("06BAEDBE895C08F7F21B58AD51835E28");

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

            MobileAds.setRequestConfiguration(configuration);
        }
    }

    public static boolean isOpenAdEnable() {
        return sOpenAdEnable;
    }
}
