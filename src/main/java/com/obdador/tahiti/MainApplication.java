/*
 * Application entry point that runs in every process of the app and splits start-up by process. On
 * Android 9 and later each process gets its own WebView data directory suffix. Every process sets
 * up logging, the core module, analytics and the log manager. The main process also starts ads,
 * Adjust, Kochava, consent, install reporting and activity tracking. Static accessors expose the
 * application context and the instance once onCreate has run, and activity callbacks keep the last
 * started activity and forward resume and pause to Adjust.
 */
package com.obdador.tahiti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.kochava.base.Tracker;
import com.obdador.base.utils.MetaDataUtils;
import com.obdador.base.utils.ProcessUtils;
import com.obdador.base.utils.YoLog;
import com.obdador.behavior.BehaviorUtils;
import com.obdador.newvad.consent.ConsentUtils;
import com.obdador.tahiti.coreservice.Core;
import com.obdador.tahiti.install.GoogleDeveloperConfigReport;
import com.obdador.tahiti.install.InstallReferrer;
import com.obdador.tahiti.report.CoreDataReportUtils;
import com.obdador.tahiti.manager.BuildConfigManager;
import com.obdador.tahiti.report.SystemPropertyUtils;
import com.obdador.vcfg.DefaultConfigManager;
import com.obdador.vlog.VlogManager;
import com.zalmevio.analytics.DT;
import com.zalmevio.analytics.DTAnalytics;

import java.util.Objects;

public class MainApplication extends Application implements Configuration.Provider, LifecycleObserver {
    /**
     * Holds the application context, not an activity; it is null until onCreate runs.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;

    private static MainApplication instance;

    private Activity currentActivity = null;

    public static Context getContext() {
        return mContext;
    }

    public static MainApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for anything called during the rest of start-up.
        instance = this;

        // getProcessName and WebView.setDataDirectorySuffix exist only from Android 9, and the
        // suffix has to be set before any WebView is created in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            multiProcessSafeWebview();
        }

        mContext = getApplicationContext();
        BehaviorUtils.logAppOpenCount(mContext);

        allProcessesOnCreate();
        // A process is classified as main or service; any other process gets only the shared
        // setup.
        if (ProcessUtils.isInMainProcess(this)) {
            mainProcessOnCreate();
        } else if (ProcessUtils.isInServiceProcess(this)) {
            serviceProcessOnCreate();
        }

    }

    private void allProcessesOnCreate() {
        // Firebase is initialized explicitly here only outside the main process.
        if (!ProcessUtils.isInMainProcess(this)) {
            FirebaseApp.initializeApp(this);
        }

        // 优先进行log的初始化
        YoLog.init(this, BuildConfigManager.getInstance().getDebug());

        Core.INSTANCE.init(this);

        DT.initSDK(this, "YOUR_DT_APP_ID", "https://report.zalmevio.com", BuildConfigManager.getInstance().getCnl(), BuildConfigManager.getInstance().getDebug(), 2);

        // Adjust and system-property tracking run only in the main process.
        if (ProcessUtils.isInMainProcess(this)) {
            initAdjustSDK();
            SystemPropertyUtils.track(this);
        }

        VlogManager.getInstance(this);
    }

    private void mainProcessOnCreate() {
        MobileAds.initialize(this);

        // add observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // requireNonNull makes start-up throw a NullPointerException when the kochava.app.guid
        // manifest meta-data is absent.
        String appGuid = Objects.requireNonNull(MetaDataUtils.getMetaDataString(this, "kochava.app.guid"));
        Tracker.configure(
                new Tracker.Configuration(this)
                        .setAppGuid(appGuid)
        );
        // The device id is read after configure and handed to DTAnalytics.
        String kochavaId = Tracker.getDeviceId();
        DTAnalytics.setKochavaId(kochavaId);

        DefaultConfigManager.getInstance().init();
        ConsentUtils.init(this);

        GoogleDeveloperConfigReport configReport = new GoogleDeveloperConfigReport();
        configReport.reportDeveloperId(this);
        new InstallReferrer(this);

        CoreDataReportUtils.init(this);

        // Registers the callbacks that set currentActivity and drive Adjust resume and pause; only
        // the main process gets them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
             registerActivityLifecycleCallbacks(new ThisAppActivityLifecycleCallbacks());
        }
    }

    private void serviceProcessOnCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager reads its configuration from this provider; only INFO and above is logged.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }

    private void multiProcessSafeWebview() {
        // Example: a process named pkg:svc gets the suffix svc, and the main process, which has no
        // colon, gets main, so each process uses its own WebView data directory.
        String processName = getProcessName();
        int index = processName.lastIndexOf(':');
        String dirSuffix;
        if (index == -1) {
            dirSuffix = "main";
        } else {
            dirSuffix = processName.substring(index + 1);
        }
        // API 28 以上需要设置不同的进程ID
        // 否则多进程访问 WebView 资源不安全时，抛异常
        WebView.setDataDirectorySuffix(dirSuffix);
    }

    private void initAdjustSDK() {
        // Adjust starts only after the CyreLio id arrives, so the "dt_id" session parameter is
        // in place before Adjust.onCreate.
        DTAnalytics.getCyreLioId((cyreLioId) -> {
            Adjust.addSessionCallbackParameter("dt_id", cyreLioId);

            // Debug builds report to the Adjust sandbox, all others to production.
            String environment = BuildConfigManager.getInstance().getDebug() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
            AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
            // Change the log level.
            config.setLogLevel(LogLevel.VERBOSE);
            // Set attribution callback.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    DTAnalytics.setAdjustId(attribution.adid);
                }
            });
            // Initialise Adjust.
            Adjust.onCreate(config);

            // Also covers the case where the adid becomes available without an attribution change.
            reportAdjustId();
        });
    }

    /**
     * Polls Adjust.getAdid on a new background thread until it is non-empty, making up to 10
     * checks. The waits grow by 5 s each time, from 5 s up to 50 s, so checks happen at 0, 5, 15
     * and 30 s and so on, with the last at 225 s. An interrupt during a wait is printed, and the
     * loop moves on to the next check.
     */
    private void reportAdjustId(){
        new Thread(() -> {
            for (int i = 1; i < 11; ++i) {
                if (!TextUtils.isEmpty(Adjust.getAdid())) {
                    DTAnalytics.setAdjustId(Adjust.getAdid());
                    break;
                }
                try {
                    Thread.sleep(i * 5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @SuppressLint("NewApi")
    private final class ThisAppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Overwritten by every started activity and not cleared here, so it holds the most
            // recently started one.
            currentActivity = activity;
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Adjust session tracking follows each activity's resume and pause.
            Adjust.onResume();
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    /**
     * Null until the first activity starts in the main process; other processes never register the
     * callbacks.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
