/*
 * Binds to CoreService and passes its binder interface to callers once it is available.
 * ensureBound calls a callback immediately when a live binder is held. Otherwise it queues the
 * callback and requests a bind. onServiceConnected stores the interface and drains the queue, so
 * each queued callback runs once. onServiceDisconnected clears the interface and notifies the
 * disconnect listeners, which stay registered for later disconnects.
 */
package com.obdador.tahiti.coreservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.bean.VPNServer;
import com.obdador.tahiti.constants.ActionConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 注意：这里管理的是 VPNService 服务。
 * 需要等待服务连接成功并且获得 binder 之后才会有 mCoreService 实例。
 * 所以使用时需要根据 {@link IServiceBindCallback} 获得mCoreService实例。
 * 具体可参见当前类的一些方法使用示例.
 */
public class CoreServiceManager {

    private static CoreServiceManager mServiceManager;

    private Context mAppContext;

    /**
     * Null until the service connects and again after it disconnects, so callers should get it
     * through ensureBound rather than read it directly.
     */
    private ICoreServiceExt mCoreService = null;
    /**
     * Bind callbacks are one-shot and removed as they are notified, while disconnect callbacks are
     * never removed. Both lists use Collections.synchronizedList, and each rejects entries that
     * are already present.
     */
    private List<IServiceBindCallback> mServiceBindCallbacks = Collections.synchronizedList(new ArrayList<>());
    private List<ICoreServiceManagerCallback> mCoreServiceManagerCallbacks = Collections.synchronizedList(new ArrayList<>());

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            YoLog.i("ServiceManager", "on service connected");
            // Wraps the binder in a proxy, or returns the local Stub if the service runs in this
            // process.
            mCoreService = ICoreServiceExt.Stub.asInterface(iBinder);
            notifyServiceConnectedCallback();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            YoLog.i("ServiceManager", "on service disconnected");
            mCoreService = null;
            notifyServiceDisconnectedCallback();
        }
    };

    public interface IServiceBindCallback {
        void onServiceConnected(ICoreServiceExt coreService);
    }

    public interface ICoreServiceManagerCallback {
        void onServiceDisconnected();
    }

    public CoreServiceManager(Context context) {
        mAppContext = context;
    }

    /**
     * Returns null for a null context. Otherwise it returns the shared instance built on the
     * application context.
     */
    public static synchronized CoreServiceManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (mServiceManager == null) {
            mServiceManager = new CoreServiceManager(context.getApplicationContext());
        }
        return mServiceManager;
    }

    /**
     * Returns a new LiveData on every call. It has no value until the bind callback runs, then
     * holds the connected server, or null if the remote call throws.
     */
    public LiveData<VPNServer> getCoreServiceConnectedServerAsLiveData() {
        MutableLiveData<VPNServer> connectedServer = new MutableLiveData<>();
        mServiceManager.ensureBound(coreService -> {
            if (coreService == null) {
                return;
            }
            try {
                VPNServer profile = coreService.getConnectedVPNServer();
                connectedServer.setValue(profile);
            } catch (RemoteException e) {
                e.printStackTrace();
                connectedServer.setValue(null);
            }
        });
        return connectedServer;
    }

    /* set callback */

    public void registerCoreServiceManagerCallback(ICoreServiceManagerCallback cb) {
        if (!mCoreServiceManagerCallbacks.contains(cb)) {
            mCoreServiceManagerCallbacks.add(cb);
        }
    }

    /* set callback end */

    public void ensureBound(IServiceBindCallback callback) {
        // Bound means a non-null interface whose binder is still alive. In that case the callback
        // runs synchronously on the caller's thread and no bind is requested.
        if (isBound()) {
            if (callback != null) {
                callback.onServiceConnected(getCoreService());
            }
            return;
        }
        // The callback is queued before the bind is requested, so it is already in the list when
        // onServiceConnected drains it.
        addServiceBindCallback(callback);
        Intent service = new Intent(mAppContext, CoreService.class);
        service.setAction(ActionConstants.CORE_SERVICE);

        try {
            // Each call made while unbound requests a bind again. A false result or a
            // SecurityException is only logged, and the queued callback waits for a later
            // connection.
            if (mAppContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
                YoLog.i("ServiceManager", "bind return success");
            } else {
                YoLog.e("ServiceManager", "bind return false");
            }
        } catch (SecurityException e) {
            YoLog.e("ServiceManager", "bind caught security exception", e);
        }
    }

    public ICoreServiceExt getCoreService() {
        return mCoreService;
    }

    private void addServiceBindCallback(IServiceBindCallback callback) {
        if (callback == null) {
            return;
        }
        if (mServiceBindCallbacks.contains(callback)) {
            return;
        }
        mServiceBindCallbacks.add(callback);
    }

    private void notifyServiceConnectedCallback() {
        for (Iterator<IServiceBindCallback> iterator = mServiceBindCallbacks.iterator(); iterator.hasNext(); ) {
            IServiceBindCallback callBack = iterator.next();
            // Each entry is removed before it is invoked, so it fires once. A callback that calls
            // ensureBound after the interface is set is run directly rather than queued again.
            iterator.remove();
            if (callBack != null) {
                callBack.onServiceConnected(getCoreService());
            }
        }
    }

    private void notifyServiceDisconnectedCallback() {
        for (ICoreServiceManagerCallback callback : mCoreServiceManagerCallbacks) {
            if (callback != null) {
                callback.onServiceDisconnected();
            }
        }
    }

    private boolean isBound() {
        // Copies the field to a local so the null check and the alive check see the same
        // reference, even if a disconnect clears the field in between.
        ICoreServiceExt coreService = mCoreService;
        return coreService != null && coreService.asBinder().isBinderAlive();
    }

}
