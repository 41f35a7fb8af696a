/*
 * Sends the Google Play install referrer to a tracker once per install, by storing a flag after
 * the first success. Construction runs checkHasPostBack, which reads the flag from VstoreManager
 * and, if it is unset, opens an InstallReferrerClient connection. When setup finishes, postBack
 * reads the referrer details on the callback's thread. doPostBack then sends them as query
 * parameters in a GET on a new thread, with up to three attempts. Only a successful HTTP response
 * stores the flag, so a failed run is tried again the next time this class is constructed.
 */
package com.obdador.tahiti.install;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.obdador.base.utils.YoLog;
import com.obdador.server.ServerManager;
import com.obdador.tahiti.coreservice.utils.CoreServiceUserUtils;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.vstore.VstoreManager;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class InstallReferrer {
    private static final String TAG = InstallReferrer.class.getSimpleName();

    /**
     * Holds the application context rather than the one passed in, so the worker thread keeps no
     * reference to an activity.
     */
    private Context mAppContext;

    public InstallReferrer(Context context) {
        mAppContext = context.getApplicationContext();
        checkHasPostBack();
    }

    private void checkHasPostBack() {
        YoLog.i(TAG, "checkHasPostBack");
        // The default false means a fresh install, or one whose post-back never succeeded, goes on
        // to query the referrer.
        boolean hasPostBack = VstoreManager
                .getInstance(mAppContext)
                .decode(true, "key_install_play_install_referrer_has_post_back", false);
        if (!hasPostBack) {
            YoLog.i(TAG, "checkHasPostBack@false");
            checkInstallReferrer();
        } else {
            YoLog.i(TAG, "checkHasPostBack@true");
        }
    }

    private void checkInstallReferrer() {
        YoLog.i(TAG, "checkInstallReferrer");
        InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(mAppContext).build();
        try {
            installReferrerClient.startConnection(new InstallReferrerStateListener() {

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    YoLog.i(TAG, "onInstallReferrerSetupFinished@responseCode: " + responseCode);
                    // postBack reads the referrer details synchronously before it starts its
                    // thread, so ending the connection right after it returns does not lose them.
                    postBack(responseCode, installReferrerClient);
                    try {
                        installReferrerClient.endConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    YoLog.i(TAG, "onInstallReferrerSetupFinished@onInstallReferrerServiceDisconnected");
                    try {
                        installReferrerClient.endConnection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            YoLog.e(TAG, "checkInstallReferrer@exception");
            e.printStackTrace();
        }
    }

    /**
     * A non-OK response code, or a RemoteException while reading details, falls through to the
     * second thread. That thread posts with a null referrer, zero timestamps and false.
     */
    private void postBack(int responseCode, InstallReferrerClient installReferrerClient) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                ReferrerDetails response = installReferrerClient.getInstallReferrer();
                new Thread(() -> {
                    doPostBack(
                            responseCode,
                            response.getInstallReferrer(),
                            response.getReferrerClickTimestampSeconds(),
                            response.getInstallBeginTimestampSeconds(),
                            response.getGooglePlayInstantParam());
                }).start();
                // Returning here keeps the fallback below from also running, so one call starts
                // exactly one thread.
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        new Thread(() -> {
            doPostBack(
                    responseCode,
                    null,
                    0,
                    0,
                    false);
        }).start();
    }

    /**
     * Runs on a worker thread because call.execute() blocks. Each value is joined with "", so a
     * null becomes the text null; the fallback path, for example, sends referrerUrl=null and
     * referrerClickTime=0.
     */
    private void doPostBack(int responseCode, String referrerUrl, long referrerClickTime, long appInstallTime, boolean instantExperienceLaunched) {
        final String pkg = BuildConfigManager.getInstance().getApplicationId();
        final String cnl = BuildConfigManager.getInstance().getCnl();
        final String did = CoreServiceUserUtils.getUid(mAppContext);

        YoLog.i(TAG, "doPostBack@pkg: " + pkg);
        YoLog.i(TAG, "doPostBack@cnl: " + cnl);
        YoLog.i(TAG, "doPostBack@did: " + did);
        YoLog.i(TAG, "doPostBack@referrerUrl: " + referrerUrl);
        YoLog.i(TAG, "doPostBack@referrerClickTime: " + referrerClickTime);
        YoLog.i(TAG, "doPostBack@appInstallTime: " + appInstallTime);
        YoLog.i(TAG, "doPostBack@instantExperienceLaunched: " + instantExperienceLaunched);

        // The system property "tahiti.tracker.url" points the post-back at another tracker.
        HttpUrl baseUrl = HttpUrl.parse(System.getProperty("tahiti.tracker.url", "https://tracker.example/install_callback"));
        // HttpUrl.parse returns null for a malformed URL, so a bad property value ends this thread
        // with NullPointerException before any request is made.
        Objects.requireNonNull(baseUrl);
        HttpUrl httpUrl = baseUrl.newBuilder()
                .addEncodedQueryParameter("type", "play_install_referrer")
                .addEncodedQueryParameter("pkg", "" + pkg)
                .addEncodedQueryParameter("cnl", "" + cnl)
                .addEncodedQueryParameter("did", "" + did)
                .addEncodedQueryParameter("referrerUrl", "" + referrerUrl)
                .addEncodedQueryParameter("referrerClickTime", "" + referrerClickTime)
                .addEncodedQueryParameter("appInstallTime", "" + appInstallTime)
                .addEncodedQueryParameter("instantExperienceLaunched", "" + instantExperienceLaunched)
                .build();
        // At most three attempts are made. A success stores the flag and breaks out before the
        // sleep, while each non-2xx reply or IOException is followed by a 3000 ms pause.
        for (int i = 0; i < 3; i++) {
            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();
            final Call call = ServerManager.getInstance(mAppContext).getOkHttpClient().newCall(request);
            // try-with-resources closes the response and releases its connection, whatever the
            // status.
            try (Response response = call.execute()) {
                if (response.isSuccessful()) {
                    YoLog.i(TAG, "doPostBack@success");
                    VstoreManager
                            .getInstance(mAppContext)
                            .encode(true, "key_install_play_install_referrer_has_post_back", true);
                    break;
                } else {
                    YoLog.i(TAG, "doPostBack@fail, code: " + response.code());
                }
            } catch (IOException e) {
                YoLog.i(TAG, "doPostBack@IOException: " + e.getMessage());
                e.printStackTrace();
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
