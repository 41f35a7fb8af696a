/*
 * Hosts the Flutter UI and bridges it to native features. configureFlutterEngine registers each
 * method or event channel under its own name with a FlutterChannels holder, and the activity keeps
 * the three channels it pushes to itself. Launch intents carry an int action extra, which
 * handleIntent turns either into a launch-state event or into the VPN permission flow. That flow
 * waits for the device to be unlocked if needed, asks VpnService for consent, and sends both the
 * consent result and the already-granted case through onActivityResult to a restart notice. App
 * foreground and background changes are reported to Flutter as app events.
 */
package com.obdador.tahiti;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.window.SplashScreenView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galvozo.one.combo.AdPresenterWrapper;
import com.obdador.base.utils.ActivityUtils;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.base.utils.ToastUtils;
import com.obdador.behavior.BehaviorUtils;
import com.obdador.combo.ownad.OwnAdManager;
import com.obdador.tahiti.constants.CoreServiceErrorConstants;
import com.obdador.tahiti.conversion.ConversionManager;
import com.obdador.tahiti.flutter.FlutterChannels;
import com.obdador.tahiti.flutter.channel.AppChannel;
import com.obdador.tahiti.flutter.channel.AppEventChannel;
import com.obdador.tahiti.flutter.channel.CoreDataChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceAppsBypassChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceConnectedChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceConnectedInfoEventChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceOperateChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceOperateRestartEventChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceSettingsChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceStateEventChannel;
import com.obdador.tahiti.flutter.channel.CoreServiceStateEventLaunchEventChannel;
import com.obdador.tahiti.flutter.channel.QualityChannel;
import com.obdador.tahiti.flutter.channel.SecurityChannel;
import com.obdador.tahiti.flutter.channel.VbillingChannel;
import com.obdador.tahiti.flutter.channel.VbillingPurchasesUpdateEventChannel;
import com.obdador.tahiti.flutter.channel.VcfgChannel;
import com.obdador.tahiti.flutter.channel.VlogChannel;
import com.obdador.tahiti.flutter.channel.VstoreChannel;
import com.obdador.tahiti.flutter.channel.firebase.FirebaseCrashlyticsChannel;
import com.obdador.tahiti.flutter.channel.vad.VadChannel;
import com.obdador.tahiti.flutter.channel.vad.VadConsentChannel;
import com.obdador.tahiti.flutter.channel.vad.VadEventChannel;
import com.obdador.tahiti.flutter.channel.vad.VadPlatformViewRegistry;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * 主界面
 */
public class MainActivity extends FlutterActivity {

    /**
     * Owns every registered channel; cleanUpFlutterEngine hands teardown to it, so
     * configureFlutterEngine must have set it first.
     */
    private FlutterChannels mFlutterChannels = null;
    private AppEventChannel mAppEventChannel = null;
    /**
     * Kept because it is both passed to the operate channel and used by
     * determineCoreServiceSuccess to ask Flutter for a VPN restart.
     */
    private CoreServiceOperateRestartEventChannel mCoreServiceOperateRestartEventChannel = null;
    /**
     * Receives every launch-state event sent from handleIntent; it is set in
     * configureFlutterEngine before handleIntent first runs.
     */
    private CoreServiceStateEventLaunchEventChannel mCoreServiceStateEventLaunchEventChannel = null;
    /**
     * Shared instance whose ad-load LiveData feeds the vad event channel.
     */
    private AdPresenterWrapper mAdPresenterWrapper = AdPresenterWrapper.Companion.getInstance();

    /**
     * Observes the whole process, not just this activity, so ON_STOP means the app as a whole went
     * to the background; that is reported as app event 2. The null check covers a stop that
     * arrives before the channel exists.
     */
    private LifecycleEventObserver mLifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_STOP) {
            if (mAppEventChannel != null) {
                mAppEventChannel.setAppEvent(2);
            }
        }
    };

    /**
     * Receiver waiting for ACTION_USER_PRESENT while the VPN request is deferred until unlock;
     * null when none is registered, which clearUserPresentBroadcastReceiver relies on.
     */
    private BroadcastReceiver mBroadcastReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window stops padding its content for the system bars, so content can draw behind
        // them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // On Android 12 and later the splash view is removed at once instead of playing an exit
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener((SplashScreenView splashScreenView) -> {
                splashScreenView.remove();
            });
        }

        // Runs after super.onCreate, which attaches the Flutter engine and calls
        // configureFlutterEngine, so the channel fields are already set; true makes an intent with
        // no known action still emit launch state 10.
        handleIntent(true);

        ConversionManager.getInstance(this).logMainActivityStart();
        BehaviorUtils.logMainActivityOpeningCount(this);

        // add observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(mLifecycleObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OwnAdManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OwnAdManager.getInstance().onPause(this);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Every channel below gets the engine's binary messenger, a distinct channel name and this
        // activity.
        mFlutterChannels = new FlutterChannels(flutterEngine);

        mFlutterChannels.configureFlutterEngine(new AppChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/app", this));

        mAppEventChannel = new AppEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/app/event", this);
        mFlutterChannels.configureFlutterEngine(mAppEventChannel);

        mFlutterChannels.configureFlutterEngine(new SecurityChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/security", this));

        mFlutterChannels.configureFlutterEngine(new CoreServiceAppsBypassChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/apps_bypass", this));

        // Built before the operate channel because that channel takes it as a constructor
        // argument.
        mCoreServiceOperateRestartEventChannel = new CoreServiceOperateRestartEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/operate/restart/event", this);
        mFlutterChannels.configureFlutterEngine(mCoreServiceOperateRestartEventChannel);

        mFlutterChannels.configureFlutterEngine(new CoreServiceOperateChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/operate", this, mCoreServiceOperateRestartEventChannel));

        mFlutterChannels.configureFlutterEngine(new CoreServiceStateEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/state/event", this));

        mCoreServiceStateEventLaunchEventChannel = new CoreServiceStateEventLaunchEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/state/event/launch/event", this);
        mFlutterChannels.configureFlutterEngine(mCoreServiceStateEventLaunchEventChannel);

        mFlutterChannels.configureFlutterEngine(new CoreServiceConnectedChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/connected", this));

        mFlutterChannels.configureFlutterEngine(new CoreServiceConnectedInfoEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/connected/info/event", this));

        mFlutterChannels.configureFlutterEngine(new CoreServiceSettingsChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/core_service/settings", this));

        mFlutterChannels.configureFlutterEngine(new FirebaseCrashlyticsChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/firebase/crashlytics", this));

        // The platform-view registry wrapper lets this channel register native views with the
        // engine.
        mFlutterChannels.configureFlutterEngine(new VadChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vad", this, new VadPlatformViewRegistry(flutterEngine.getPlatformViewsController().getRegistry())));
        mFlutterChannels.configureFlutterEngine(new VadConsentChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vad/consent", this));

        // Ad-load updates reach Flutter through the shared presenter's LiveData.
        mFlutterChannels.configureFlutterEngine(new VadEventChannel(mAdPresenterWrapper.getAdsLoadLiveData(), flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vad/event", this));

        mFlutterChannels.configureFlutterEngine(new VbillingChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vbilling", this));

        mFlutterChannels.configureFlutterEngine(new VbillingPurchasesUpdateEventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vbilling/purchases_update/event", this));

        mFlutterChannels.configureFlutterEngine(new VcfgChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vcfg", this));

        mFlutterChannels.configureFlutterEngine(new VstoreChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),  "com.obdador.tahiti/vstore", this));

        mFlutterChannels.configureFlutterEngine(new VlogChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/vlog", this));

        mFlutterChannels.configureFlutterEngine(new QualityChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/quality", this));

        mFlutterChannels.configureFlutterEngine(new CoreDataChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.obdador.tahiti/core_data", this));

        // The base call runs last, after all custom channels are set up.
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        // setIntent comes first so that handleIntent, which reads getIntent, sees this new intent
        // rather than the launch one.
        setIntent(intent);
        super.onNewIntent(intent);

        // false means a new intent with no known action emits nothing, unlike a fresh create.
        handleIntent(false);
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Releases every channel registered in configureFlutterEngine.
        mFlutterChannels.cleanUpFlutterEngine();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the unlock receiver from outliving the activity if it is
        // destroyed while still waiting.
        clearUserPresentBroadcastReceiver();

        // remove observer
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(mLifecycleObserver);

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Sent as app event 1 each time this activity comes back after being stopped, alongside
        // the process-level event 2 on stop.
        mAppEventChannel.setAppEvent(1);

        ConversionManager.getInstance(this).logMainActivityStart();
    }

    /**
     * Maps the int extra key_extra_action to a launch-state event. Action 2 gives state 1. Action
     * 3 gives state 2 with the key_extra_error_code extra (default CORE_SERVICE_ERROR_IDLE) and
     * the key_extra_msg extra. Action 6 gives state 4. Action 1 starts the VPN permission flow
     * instead. Any other value gives state 10, but only on create. A null intent or a missing
     * extra reads as -1.
     */
    private void handleIntent(boolean onCreate) {
        Intent intent = getIntent();
        int action = -1;
        if (intent != null) {
            action = intent.getIntExtra("key_extra_action", -1);
        }
        if (action == 2) {
            mCoreServiceStateEventLaunchEventChannel.setCoreServiceLaunchState(1, -1, null);
        } else if (action == 3) {
            mCoreServiceStateEventLaunchEventChannel.setCoreServiceLaunchState(2, intent.getIntExtra("key_extra_error_code", CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE), intent.getStringExtra("key_extra_msg"));
        } else if (action == 1) {
            determineCoreService();
        } else if (action == 6) {
            mCoreServiceStateEventLaunchEventChannel.setCoreServiceLaunchState(4, -1, null);
        } else if (onCreate) {
            mCoreServiceStateEventLaunchEventChannel.setCoreServiceLaunchState(10, -1, null);
        }
    }

    /**
     * Request code used both for the real consent activity and for the direct onActivityResult
     * calls that skip it.
     */
    private static final int REQ_OPERATE_CORE_SERVICE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_OPERATE_CORE_SERVICE) {
            if (resultCode == RESULT_OK) {
                determineCoreServiceSuccess();
            } else {
                ToastUtils.showToast(getApplicationContext(), "Please tick 'I trust this application' or turn off 'Always-on VPN' on VPN settings");
            }
        }
    }

    /**
     * If the keyguard is up, the permission request is deferred until ACTION_USER_PRESENT arrives
     * after unlock. Any earlier pending receiver is dropped first, so at most one is registered,
     * and the receiver unregisters itself before continuing, so it fires once.
     */
    private void determineCoreService() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        if (isLocked) {
            clearUserPresentBroadcastReceiver();
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                        clearUserPresentBroadcastReceiver();
                        doDetermineCoreService();
                    }
                }
            };
            registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } else {
            doDetermineCoreService();
        }
    }

    private void clearUserPresentBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            return;
        }
        unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    /**
     * Runs on the main thread 100 ms later. VpnService.prepare returns null when the app already
     * holds VPN consent, so the success result is delivered directly. Otherwise it returns the
     * system consent intent, and the user's answer returns through onActivityResult. An exception
     * from prepare is handled as a cancelled request.
     */
    private void doDetermineCoreService() {
        ThreadUtils.delayRunOnMainThread(() -> {
            Intent intent = null;
            try {
                intent = VpnService.prepare(MainActivity.this);
            } catch (Exception e) {
                onActivityResult(REQ_OPERATE_CORE_SERVICE, RESULT_CANCELED, null);
                return;
            }

            if (intent != null) {
                ActivityUtils.safeStartActivityForResultWithIntent(this, intent, REQ_OPERATE_CORE_SERVICE);
            } else {
                onActivityResult(REQ_OPERATE_CORE_SERVICE, RESULT_OK, null);
            }
        }, 100L);
    }

    private void determineCoreServiceSuccess() {
        // Does nothing if configureFlutterEngine has not yet created the channel.
        if (mCoreServiceOperateRestartEventChannel == null) {
            return;
        }
        mCoreServiceOperateRestartEventChannel.notifyToRestartVpn();
    }
}
