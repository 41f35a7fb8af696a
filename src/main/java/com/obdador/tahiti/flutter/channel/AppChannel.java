/*
 * Answers Flutter method calls for app and device details and a few platform actions, choosing the
 * branch by method name. Each branch reads its arguments, acts through helper utilities, and
 * replies with result.success only while the inherited cleaned-up flag is false. platformInfo
 * collects its data on a new thread and posts the reply back to the main thread. The other
 * branches run and reply synchronously. A method name that matches no branch gets no reply at all.
 */
package com.obdador.tahiti.flutter.channel;

import android.text.TextUtils;

import com.obdador.base.ui.RatingGuideToast;
import com.obdador.base.utils.AppStoreUtils;
import com.obdador.base.utils.DeviceUtils;
import com.obdador.base.utils.OSUtils;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.base.utils.ToastUtils;
import com.obdador.tahiti.coreservice.utils.CoreServiceUserUtils;
import com.obdador.tahiti.flutter.BaseMethodChannel;
import com.obdador.tahiti.manager.BuildConfigManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class AppChannel extends BaseMethodChannel {

    public AppChannel(BinaryMessenger messenger, String name, FlutterActivity hostActivity) {
        super(messenger, name, hostActivity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "platformInfo")) {
            // The map is built off the calling thread, and the reply is then posted through
            // ThreadUtils.runOnMainThread, because Flutter expects method-channel results on the
            // platform thread.
            new Thread(() -> {
                Map<String, Object> platformInfo = new HashMap<>();
                platformInfo.put("versionName", BuildConfigManager.getInstance().getVersionName());
                platformInfo.put("versionCode", BuildConfigManager.getInstance().getVersionCode());
                platformInfo.put("cnl", BuildConfigManager.getInstance().getCnl());
                platformInfo.put("applicationId", BuildConfigManager.getInstance().getApplicationId());
                platformInfo.put("did", CoreServiceUserUtils.getUid(getApplication()));
                platformInfo.put("mcc", DeviceUtils.getSimMcc(getApplication()));
                // mcc and simMcc both come from getSimMcc, so they hold the same value; netMcc is
                // read separately.
                platformInfo.put("simMcc", DeviceUtils.getSimMcc(getApplication()));
                platformInfo.put("netMcc", DeviceUtils.getNetMcc(getApplication()));
                platformInfo.put("mnc", DeviceUtils.getMnc(getApplication()));
                platformInfo.put("os_lang", DeviceUtils.getOSLang(getApplication()));
                platformInfo.put("os_country", DeviceUtils.getOSCountry(getApplication()));
                platformInfo.put("debug", BuildConfigManager.getInstance().getDebug());

                ThreadUtils.runOnMainThread(() -> {
                    // The flag is checked on the main thread after the work is done, so an engine
                    // cleaned up while the thread was running gets no reply.
                    if (!getFlutterEngineCleanedUp()) {
                        result.success(platformInfo);
                    }
                });
            }).start();
        } else if (TextUtils.equals(call.method, "openAppStoreWithUrl")) {
            // requireNonNull throws when url or showRatingGuideToast is missing, before the store
            // is opened; the exception leaves onMethodCall without a reply.
            String url = Objects.requireNonNull(call.<String>argument("url"));
            boolean showRatingGuideToast = Objects.requireNonNull(call.<Boolean>argument("showRatingGuideToast"));

            boolean success = AppStoreUtils.openPlayStoreOnlyWithUrl(getApplication(), url);

            // The guide toast appears only if the store opened and the caller asked for it.
            if (success && showRatingGuideToast) {
                RatingGuideToast.go(getApplication());
            }

            if (!getFlutterEngineCleanedUp()) {
                result.success(success);
            }
        } else if (TextUtils.equals(call.method, "sendEmail")) {
            String toAddress = Objects.requireNonNull(call.<String>argument("toAddress"));
            // subject is optional and may reach sendEmail as null, unlike toAddress.
            String subject = call.argument("subject");

            if (!getFlutterEngineCleanedUp()) {
                result.success(OSUtils.sendEmail(getApplication(), toAddress, subject));
            }
        } else if (TextUtils.equals(call.method, "showToast")) {
            String content = Objects.requireNonNull(call.<String>argument("content"));
            ToastUtils.showToast(getApplication(), content);
            if (!getFlutterEngineCleanedUp()) {
                result.success(true);
            }
        } else if (TextUtils.equals(call.method, "getDisplayLanguage")) {
            String language = Objects.requireNonNull(call.<String>argument("language"));
            String countryCode = Objects.requireNonNull(call.<String>argument("countryCode"));
            // getDisplayCountry(locale) gives the country name in that same locale; for example,
            // language "de" with code "DE" yields "Deutschland".
            Locale locale = new Locale(language, countryCode);
            if (!getFlutterEngineCleanedUp()) {
                result.success(locale.getDisplayCountry(locale));
            }
        }
    }
}
