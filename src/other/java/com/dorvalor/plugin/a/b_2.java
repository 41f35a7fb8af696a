/*
 * Handles a broadcast only after several gates pass. A stored config must exist, the h check and a
 * second check through c must not stop it, and the action must be on the config's list. The names
 * of the extras to read come from that config. An adx payload goes straight to the listener; other
 * events go through a lookup with a b_2$1 callback, and b_2$1$1 reaches b through access$4700 to
 * build a summary for the listener.
 */
package com.dorvalor.plugin.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorvalor.plugin.a.h.h;
import com.dorvalor.plugin.api.DorvalorConfig;
import com.dorvalor.plugin.api.DorvalorInfoListener;
import com.dorvalor.plugin.b.b;
import com.dorvalor.plugin.b.c;

import java.util.List;

import org.json.JSONObject;

/**
 * Forwards ad events carried by broadcasts to the registered DorvalorInfoListener, if the stored
 * config allows it.
 */
public class b_2 extends BroadcastReceiver {
    public static final String b = "dorvalor";
    public static final String a_4 = b_2.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        b config = c.a(context).b();
        if (config == null) {
            return;
        }
        com.dorvalor.plugin.a.h.b_2.a().a(config);
        // When h.a(context) holds, events are dropped unless config.n() is nonzero.
        if (h.a(context) && config.n() == 0) {
            Log.d("Dorvalor", "onReceive: intercept");
            return;
        }
        // When this check holds, the event is not handled; the shared c instance's object is
        // passed to its b method instead.
        if (c.a(com.dorvalor.plugin.a.b.c.a().b()).a()) {
            com.dorvalor.plugin.a.b.c.a().b(com.dorvalor.plugin.a.b.c.a().b());
            return;
        }

        List<String> mActions = config.e();
        // A null or empty action list drops every broadcast.
        if (null == mActions || mActions.size() <= 0) {
            return;
        }

        if (!mActions.contains(intent.getAction())) {
            return;
        }

        // Failures are swallowed, so a bad extra cannot break the receiver.
        try {
            a(intent, config);
        } catch (Throwable e) {

        }
    }

    private void a(Intent intent, b config) {
        // The extra names are read from config, so the sender's keys must match what the config
        // returns; the value read for config.i() is discarded.
        String keyResult = intent.getStringExtra(config.g());
        String keyAdType = intent.getStringExtra(config.h());
        intent.getStringExtra(config.i());
        String keyUserInfo = intent.getStringExtra(config.j());
        String keyPlacementId = intent.getStringExtra(config.k());
        String keyRequestId = intent.getStringExtra(config.l());
        // A missing code reads as 0, which is not 4, so it is reported as a click.
        int keyImpressionOrClick = intent.getIntExtra(config.m(), 0);
        String keyAdInfo = intent.getStringExtra("extra_info");
        String keyAdxAdInfo = intent.getStringExtra("adx_extra_info");
        // A non-empty adx payload is forwarded as is, skipping the lookup.
        if (!TextUtils.isEmpty(keyAdxAdInfo)) {
            a(keyImpressionOrClick, keyAdxAdInfo);
            return;
        }
        com.dorvalor.plugin.a.h.a_2.a(config, keyUserInfo, keyRequestId, keyPlacementId,
                new b_2$1(this, keyImpressionOrClick, keyAdType, config, keyAdInfo, keyUserInfo, keyResult));
    }

    private static void b(final int keyImpressionOrClick, final String keyResult, JSONObject info) {
        DorvalorInfoListener dorvalorInfoListener = DorvalorConfig.getDorvalorInfoListener();
        if (dorvalorInfoListener == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info_string", keyResult);
            // info_result is true only when info is present; without it, only info_string is sent.
            boolean result = info != null;
            jsonObject.put("info_result", result);
            if (result) {
                String title = info.optString("i_t", "");
                // The title falls back to i_lt when i_t is empty or absent, so for info holding
                // only i_lt "Sale", ad_title is "Sale"; other missing keys become empty strings.
                jsonObject.put("ad_title", TextUtils.isEmpty(title) ? info.optString("i_lt", "") : title);
                jsonObject.put("ad_desc", info.optString("i_s", ""));
                jsonObject.put("ad_image_url", info.optString("i_iml", ""));
                jsonObject.put("ad_video_url", info.optString("i_vdl", ""));
                jsonObject.put("ad_click_url", info.optString("i_lr", ""));
                jsonObject.put("ad_package_name", info.optString("i_nm", ""));
            }
            // Only 4 is reported as a show. Every other value goes to dorvalorInfoOnClick.
            if (keyImpressionOrClick == 4) {
                dorvalorInfoListener.dorvalorInfoOnShow(jsonObject.toString());
                return;
            }
            dorvalorInfoListener.dorvalorInfoOnClick(jsonObject.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Sends the raw string with no wrapping: for code 4 and text abc, dorvalorInfoOnShow receives
     * exactly abc.
     */
    private static void a(final int keyImpressionOrClick, final String keyResult) {
        DorvalorInfoListener dorvalorInfoListener = DorvalorConfig.getDorvalorInfoListener();
        if (dorvalorInfoListener == null) {
            return;
        }
        if (keyImpressionOrClick == 4) {
            dorvalorInfoListener.dorvalorInfoOnShow(keyResult);
            return;
        }
        dorvalorInfoListener.dorvalorInfoOnClick(keyResult);
    }

    // Package-level entry to the private b(...) for b_2$1$1
    static void access$4700(int keyImpressionOrClick, String keyResult, JSONObject info) {
        b(keyImpressionOrClick, keyResult, info);
    }
}
