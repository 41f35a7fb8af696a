/*
 * Handles Flutter method calls that start and stop the core service. "startVpn" parses a JSON
 * detail string into a StartVpnDetail on a new background thread. It then moves to the main thread
 * to start the service with the parsed server list, region and VIP flags, tells the restart event
 * channel that the VPN has started, and answers the Dart caller. "stopVpn" stops the service at
 * once with the idle error constant. Success and error replies are skipped once the Flutter engine
 * has been cleaned up, so a late answer does not reach a torn-down engine.
 */
package com.obdador.tahiti.flutter.channel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.constants.CoreServiceErrorConstants;
import com.obdador.tahiti.coreservice.utils.CoreServiceUtils;
import com.obdador.tahiti.flutter.BaseMethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class CoreServiceOperateChannel extends BaseMethodChannel {

    private static final String TAG = "CoreServiceOperateChannel";

    /**
     * Shared with the restart event channel so that a successful start pushes false to its Flutter
     * listener. It is used without a null check, so the constructor must receive a real instance.
     */
    private CoreServiceOperateRestartEventChannel mCoreServiceRestartVpnEventChannel;

    public CoreServiceOperateChannel(BinaryMessenger messenger,
                                     String name,
                                     FlutterActivity activity,
                                     CoreServiceOperateRestartEventChannel eventChannel) {
        super(messenger, name, activity);
        this.mCoreServiceRestartVpnEventChannel = eventChannel;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "startVpn")) {
            // A missing "detail" argument throws NullPointerException here on the calling thread,
            // before any worker thread is created.
            final String detail = Objects.requireNonNull(call.argument("detail"));
            new Thread(() -> {
                StartVpnDetail startVpnDetail = null;
                try {
                    // Any parse exception is caught and printed, which leaves startVpnDetail null.
                    // It is copied into a final local below so that the main-thread lambda can
                    // capture it.
                    startVpnDetail = new GsonBuilder().create().fromJson(detail, StartVpnDetail.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final StartVpnDetail vpnDetail = startVpnDetail;
                ThreadUtils.runOnMainThread(() -> {
                    if (vpnDetail == null) {
                        if (!getFlutterEngineCleanedUp()) {
                            // A parse failure is reported as an error with an empty code and no
                            // message or details.
                            result.error("", null, null);
                        }
                        return;
                    }
                    // Logs the server count and treats a null list as 0. The list itself is passed
                    // on unchanged, null included.
                    YoLog.i(TAG, "startVpn@" + (vpnDetail.vpnServerList == null ? 0 : vpnDetail.vpnServerList.size()));
                    CoreServiceUtils.startCoreService(getApplication(), vpnDetail.vpnServerList,
                            vpnDetail.regionUUID,
                            vpnDetail.vip,
                            vpnDetail.userVip);

                    // Runs after startCoreService and on the main thread, which the LiveData
                    // setValue inside notifyVpnHasStarted requires.
                    mCoreServiceRestartVpnEventChannel.notifyVpnHasStarted();
                    if (!getFlutterEngineCleanedUp()) {
                        result.success(true);
                    }
                });
            }).start();
        } else if (TextUtils.equals(call.method, "stopVpn")) {
            CoreServiceUtils.stopCoreService(getApplication(), CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE);
            if (!getFlutterEngineCleanedUp()) {
                result.success(true);
            }
        } else {
            result.notImplemented();
        }
    }

}
