/*
 * Answers Flutter method calls that query or change the running CoreService: the connected server
 * as JSON, the connected time, the remaining used-up time, and adding minutes to that time. Each
 * call first waits for CoreServiceManager.ensureBound to hand over the service interface. It then
 * makes the remote call on a new thread and posts the reply back to the main thread. Replies are
 * skipped once the Flutter engine is cleaned up, and a null service gives result.error with an
 * empty code.
 */
package com.obdador.tahiti.flutter.channel;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.coreservice.CoreServiceManager;
import com.obdador.tahiti.flutter.BaseMethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class CoreServiceConnectedChannel extends BaseMethodChannel {
    public CoreServiceConnectedChannel(
            @NonNull BinaryMessenger messenger,
            @NonNull String name,
            @NonNull FlutterActivity hostActivity) {
        super(messenger, name, hostActivity);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (TextUtils.equals(call.method, "getVpnServer")) {
            CoreServiceManager.getInstance(getApplication())
                    .ensureBound(coreService -> {
                        // ensureBound passed null, so there is no service to ask and only an error
                        // is returned.
                        if (coreService == null) {
                            if (getFlutterEngineCleanedUp()) {
                                return;
                            }

                            result.error("", null, null);
                            return;
                        }

                        // The remote call blocks until the service answers, so it runs off the
                        // main thread.
                        new Thread(() -> {
                            String vpnServerAsJson;
                            try {
                                VPNServer currentVpnServer = coreService.getConnectedVPNServer();
                                // serializeNulls keeps null fields as JSON nulls instead of
                                // dropping them, so Flutter sees every key. A null server itself
                                // becomes the string "null".
                                vpnServerAsJson = new GsonBuilder()
                                        .serializeNulls()
                                        .create()
                                        .toJson(currentVpnServer);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                // Null marks a failure, so the main-thread block below sends an
                                // error.
                                vpnServerAsJson = null;
                            }

                            // The lambda needs an effectively final copy of the value.
                            final String vpnServerAsJson2 = vpnServerAsJson;
                            ThreadUtils.runOnMainThread(() -> {
                                if (vpnServerAsJson2 != null) {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    result.success(vpnServerAsJson2);
                                } else {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    result.error("", null, null);
                                }
                            });
                        }).start();
                    });
        } else if (TextUtils.equals(call.method, "getConnectedMilliseconds")) {
            CoreServiceManager.getInstance(getApplication())
                    .ensureBound(coreService -> {
                        if (coreService == null) {
                            if (getFlutterEngineCleanedUp()) {
                                return;
                            }

                            result.error("", null, null);
                            return;
                        }

                        new Thread(() -> {
                            try {
                                long connectedMilliseconds = coreService.getConnectedMilliseconds();
                                ThreadUtils.runOnMainThread(() -> {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    result.success(connectedMilliseconds);
                                });
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                ThreadUtils.runOnMainThread(() -> {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    // A failed remote call is reported as the value -1 rather than
                                    // as an error.
                                    result.success(-1L);
                                });
                            }
                        }).start();
                    });
        } else if (TextUtils.equals(call.method, "getUsedUpRemainMilliseconds")) {
            CoreServiceManager.getInstance(getApplication())
                    .ensureBound(coreService -> {
                        if (coreService == null) {
                            if (getFlutterEngineCleanedUp()) {
                                return;
                            }

                            result.error("", null, null);
                            return;
                        }

                        new Thread(() -> {
                            try {
                                // Same handling as getConnectedMilliseconds: the service value on
                                // success, -1 on RemoteException.
                                long usedUpRemainMilliseconds = coreService.getUsedUpRemainMilliseconds();
                                ThreadUtils.runOnMainThread(() -> {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    result.success(usedUpRemainMilliseconds);
                                });
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                ThreadUtils.runOnMainThread(() -> {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    result.success(-1L);
                                });
                            }
                        }).start();
                    });
        } else if (TextUtils.equals(call.method, "addUsedUpMinutes")) {
            // requireNonNull throws on the calling thread, before binding, if minutes is missing.
            // The argument is read as Number because the standard codec delivers an Integer or a
            // Long depending on the size of the value.
            Number minutes = Objects.requireNonNull(call.<Number>argument("minutes"));
            CoreServiceManager.getInstance(getApplication())
                    .ensureBound(coreService -> {
                        if (coreService == null) {
                            if (getFlutterEngineCleanedUp()) {
                                return;
                            }

                            result.error("", null, null);
                            return;
                        }

                        new Thread(() -> {
                            try {
                                // longValue widens an Integer without loss.
                                coreService.addUsedUpMinutes(minutes.longValue());
                                ThreadUtils.runOnMainThread(() -> {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    result.success(true);
                                });
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                ThreadUtils.runOnMainThread(() -> {
                                    if (getFlutterEngineCleanedUp()) {
                                        return;
                                    }

                                    // Unlike the two getters, a failure here is reported as an
                                    // error.
                                    result.error("", null, null);
                                });
                            }
                        }).start();
                    });
        } else {
            // 无法识别特定方法
            result.notImplemented();
        }
    }
}
