/*
 * Mirrors CoreService's connection state and traffic figures into LiveData for observers. The
 * constructor registers a disconnect listener and queues two bind callbacks. One registers
 * mCoreServiceCallback for state changes, and the other asks the service to send bandwidth updates
 * to it every 1000 ms. State and traffic arrive through mCoreServiceCallback, and each value is
 * set on the main thread or posted to it.
 */
package com.obdador.tahiti.coreservice;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obdador.base.utils.LiveDataUtils;
import com.obdador.base.utils.ThreadUtils;
import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.bean.CoreServiceState;
import com.obdador.tahiti.bean.TrafficStats;
import com.obdador.tahiti.constants.CoreServiceStateConstants;

public class CoreServiceStateInfoManager {

    private static final String TAG = "CoreServiceStateInfoManager";

    private static CoreServiceStateInfoManager sCoreServiceStateInfoManager;

    private Context mAppContext;

    private CoreServiceManager mCoreServiceManager;

    // 核心服务连接状态
    private boolean mCoreServiceConnected;

    private MutableLiveData<CoreServiceState> mCoreServiceStateAsLiveData = new MutableLiveData<>();

    private MutableLiveData<TrafficStats> mTrafficStatsAsLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> mCoreServiceConnectedAsLiveData = new MutableLiveData<>();

    public static synchronized CoreServiceStateInfoManager getInstance(@NonNull Context context) {
        if (sCoreServiceStateInfoManager == null) {
            sCoreServiceStateInfoManager = new CoreServiceStateInfoManager(context.getApplicationContext());
        }
        return sCoreServiceStateInfoManager;
    }

    /**
     * Java runs field initializers before the constructor body, so mCoreServiceManagerCallback and
     * mCoreServiceCallback, declared below, are already set when they are used here.
     */
    private CoreServiceStateInfoManager(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
        mCoreServiceManager = CoreServiceManager.getInstance(mAppContext);
        mCoreServiceManager.registerCoreServiceManagerCallback(mCoreServiceManagerCallback);
        registerCoreServiceStateCallback();
        registerCoreServiceConnectedCallback();
    }

    /**
     * Plain field read, false until the first stateChanged task has run on the main thread.
     */
    public boolean getCoreServiceConnected() {
        return mCoreServiceConnected;
    }

    public LiveData<Boolean> getCoreServiceConnectedForRealAsLiveData() {
        return LiveDataUtils.copy(mCoreServiceConnectedAsLiveData);
    }

    public LiveData<CoreServiceState> getCoreServiceStateAsLiveData() {
        return LiveDataUtils.copy(mCoreServiceStateAsLiveData);
    }

    public LiveData<TrafficStats> getTrafficStatsAsLiveData() {
        return LiveDataUtils.copy(mTrafficStatsAsLiveData);
    }

    /**
     * After a disconnect, the state callback and the bandwidth listener are registered again, and
     * ensureBound triggers the rebind.
     */
    private CoreServiceManager.ICoreServiceManagerCallback mCoreServiceManagerCallback = () -> {
        registerCoreServiceStateCallback();
        registerCoreServiceConnectedCallback();
    };

    private ICoreServiceCallback mCoreServiceCallback = new ICoreServiceCallback.Stub() {

        @Override
        public void stateChanged(long profileId, int state, int errCode, int progress) {
            YoLog.i(TAG, "stateChanged@profileId: " + profileId + ", state: " + state + ", errCode: " + errCode + ", progress: " + progress);
            // setValue must be called on the main thread, so the updates are moved there together.
            // The boolean field and the connected LiveData change before the state LiveData, so
            // state observers see the new connected value.
            ThreadUtils.runOnMainThread(() -> {
                mCoreServiceConnected = CoreServiceStateConstants.isConnected(state);
                mCoreServiceConnectedAsLiveData.setValue(mCoreServiceConnected);
                mCoreServiceStateAsLiveData.setValue(new CoreServiceState(state, errCode, progress));
            });
        }

        @Override
        public void trafficUpdated(long profileId, TrafficStats stats) {
            // 我们先假设目前只有一条隧道，只处理 profileId 为 0 的流量
            if (profileId != 0) {
                // Traffic for any other profile id is dropped here.
                return;
            }
            // setValue delivers at once on the main thread. postValue from other threads schedules
            // delivery there, and values posted before it runs collapse to the latest one.
            if (ThreadUtils.isMainThread()) {
                mTrafficStatsAsLiveData.setValue(stats);
            } else {
                mTrafficStatsAsLiveData.postValue(stats);
            }
        }

    };

    /**
     * A RemoteException is only printed. Registration is not retried until a disconnect makes
     * mCoreServiceManagerCallback run this again.
     */
    private void registerCoreServiceStateCallback() {
        mCoreServiceManager.ensureBound(coreService -> {
            if (coreService == null) {
                return;
            }
            try {
                coreService.registerCallback(mCoreServiceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the same mCoreServiceCallback object, so bandwidth reports arrive through its
     * trafficUpdated method.
     */
    private void registerCoreServiceConnectedCallback() {
        mCoreServiceManager.ensureBound(coreService -> {
            if (coreService == null) {
                return;
            }
            try {
                coreService.startListeningForBandwidth(mCoreServiceCallback, 1000); // 1000 毫秒
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }
}
