/*
 * Holds the connection state with its error code and progress, and pushes all three to remote
 * listeners on each update and to each listener as it registers. updateState also stamps the
 * moment the state turns connected, which getConnectedTime measures from. The public methods share
 * the object's lock, so a state, its timestamp and its broadcast stay together.
 */
package proxy.core.vpn.service.manager;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.constants.CoreServiceErrorConstants;
import com.obdador.tahiti.constants.CoreServiceStateConstants;
import com.obdador.tahiti.coreservice.CoreService;
import com.obdador.tahiti.coreservice.ICoreServiceCallback;

import proxy.core.vpn.model.ConnectionState;

/**
 * Keeps the connection state and reports each change, and the current state to each new
 * listener, as stateChanged(0, state, errCode, progress).
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";

    public final RemoteCallbackList<ICoreServiceCallback> listeners = new RemoteCallbackList<>();

    private final ConnectionState mConnectionState = new ConnectionState();
    private int mErrCode = CoreServiceErrorConstants.CORE_SERVICE_ERROR_IDLE;
    private int mProgress = 0;
    /**
     * The elapsedRealtime of the last change into a connected state; it is read only while the
     * state is connected.
     */
    private long mConnectedSince = 0L;

    public ServiceManager(CoreService service) {
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    /**
     * Milliseconds since the state became connected; 0 when not connected.
     */
    public synchronized long getConnectedTime() {
        if (!CoreServiceStateConstants.isConnected(mConnectionState.getState())) {
            return 0L;
        }
        return SystemClock.elapsedRealtime() - mConnectedSince;
    }

    public synchronized void updateState(int state, int errCode, int progress) {
        // The stamp is set only on the step from not connected to connected, so repeated connected
        // updates keep the first time; connected at 10000 ms and asked at 25000 ms gives 15000.
        if (CoreServiceStateConstants.isConnected(state) && !CoreServiceStateConstants.isConnected(mConnectionState.getState())) {
            mConnectedSince = SystemClock.elapsedRealtime();
        }
        mConnectionState.setState(state);
        mErrCode = errCode;
        mProgress = progress;
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                notify(listeners.getBroadcastItem(i));
            }
        } finally {
            // Every beginBroadcast must be paired with finishBroadcast, which the finally keeps
            // even when a listener throws an unchecked exception.
            listeners.finishBroadcast();
        }
    }

    public synchronized void registerListener(ICoreServiceCallback listener) {
        listeners.register(listener);
        // The new listener gets the current state at once, e.g. (0, 1, CORE_SERVICE_ERROR_IDLE, 0)
        // before any update.
        notify(listener);
    }

    private void notify(ICoreServiceCallback listener) {
        try {
            listener.stateChanged(0, mConnectionState.getState(), mErrCode, mProgress);
        } catch (RemoteException e) {
            YoLog.e(TAG, "state not delivered", e);
        }
    }
}
