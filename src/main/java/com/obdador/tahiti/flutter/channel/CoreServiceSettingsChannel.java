/*
 * Exposes persisted core-service settings to Flutter as getter and setter pairs for UDP DNS, IPv6,
 * TCP Fast Open and auto-reconnect. Each pair delegates to Settings with the application context
 * and replies with its result. Each setter reads a required boolean argument whose key matches the
 * setting's name. The channel can also open the system VPN settings screen on Android N and above;
 * below N it shows a toast and replies false. Unknown method names get notImplemented.
 */
package com.obdador.tahiti.flutter.channel;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obdador.base.utils.ActivityUtils;
import com.obdador.base.utils.ToastUtils;
import com.obdador.tahiti.coreservice.preference.Settings;
import com.obdador.tahiti.flutter.BaseMethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class CoreServiceSettingsChannel extends BaseMethodChannel {

    public CoreServiceSettingsChannel(BinaryMessenger messenger, String name, FlutterActivity activity) {
        super(messenger, name, activity);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "getUdpDns")) {
            // The Settings call sits inside the engine check, so after cleanup a getter reads
            // nothing and a setter leaves the stored value unchanged.
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.getUdpDns(getApplication()));
            }
        } else if (TextUtils.equals(call.method, "setUdpDns")) {
            // A missing argument throws NullPointerException from requireNonNull. A value of
            // another type throws ClassCastException when it is unboxed into the primitive
            // boolean.
            final boolean udpDns = Objects.requireNonNull(call.argument("udpDns"));
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.setUdpDns(getApplication(), udpDns));
            }
        } else if (TextUtils.equals(call.method, "getIpv6")) {
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.getIpv6(getApplication()));
            }
        } else if (TextUtils.equals(call.method, "setIpv6")) {
            final boolean ipv6 = Objects.requireNonNull(call.argument("ipv6"));
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.setIpv6(getApplication(), ipv6));
            }
        } else if (TextUtils.equals(call.method, "getTcpFastOpen")) {
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.getTcpFastOpen(getApplication()));
            }
        } else if (TextUtils.equals(call.method, "setTcpFastOpen")) {
            final boolean tcpFastOpen = Objects.requireNonNull(call.argument("tcpFastOpen"));
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.setTcpFastOpen(getApplication(), tcpFastOpen));
            }
        } else if (TextUtils.equals(call.method, "getAutoReconnect")) {
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.getAutoReconnect(getApplication()));
            }
        } else if (TextUtils.equals(call.method, "setAutoReconnect")) {
            final boolean autoReconnect = Objects.requireNonNull(call.argument("autoReconnect"));
            if (!getFlutterEngineCleanedUp()) {
                result.success(Settings.setAutoReconnect(getApplication(), autoReconnect));
            }
        } else if (TextUtils.equals(call.method, "startVpnSettingsActivity")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Uses the platform VPN settings intent action and starts it with the application
                // context through safeStartActivityWithIntent. Unlike the other branches, both
                // replies here are sent without the engine check.
                ActivityUtils.safeStartActivityWithIntent(getApplication(), new Intent("android.settings.VPN_SETTINGS"));
                result.success(true);
            } else {
                ToastUtils.showToast(getApplication(), "Versions below Android N are not currently supported");
                result.success(false);
            }
        } else {
            result.notImplemented();
        }
    }
}
