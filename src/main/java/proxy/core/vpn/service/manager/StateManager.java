/*
 * Sends every traffic report to the registered remote listeners and, when asked, also stores it in
 * a LiveData that in-process observers watch through stateModel. notifyState is synchronized, so
 * two broadcasts never overlap between beginBroadcast and finishBroadcast.
 */
package proxy.core.vpn.service.manager;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;

import com.obdador.base.utils.YoLog;
import com.obdador.tahiti.bean.TrafficStats;
import com.obdador.tahiti.coreservice.CoreService;
import com.obdador.tahiti.coreservice.ICoreServiceCallback;

/**
 * Reports the tunnel's traffic to its listeners as trafficUpdated(0, stats), and keeps the latest
 * report.
 */
public class StateManager {

    private static final String TAG = "StateManager";

    public final RemoteCallbackList<ICoreServiceCallback> listeners = new RemoteCallbackList<>();

    public final StateModel stateModel = new StateModel();

    public StateManager(CoreService service) {
    }

    /**
     * keep: the report becomes the latest one that new listeners get.
     */
    public synchronized void notifyState(boolean keep, TrafficStats stats) {
        if (keep) {
            // postValue hands the value to the main thread, so getValue may still return the older
            // report until that has run; reports with keep false reach only the remote listeners.
            stateModel.mStateData.postValue(stats);
        }
        int count = listeners.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                // Each listener has its own try, so a failed delivery is logged and the loop goes
                // on to the rest.
                try {
                    listeners.getBroadcastItem(i).trafficUpdated(0, stats);
                } catch (RemoteException e) {
                    YoLog.e(TAG, "traffic not delivered", e);
                }
            }
        } finally {
            listeners.finishBroadcast();
        }
    }

    public static class StateModel {
        /**
         * Private, yet StateManager writes it directly, as Java lets an enclosing class reach a
         * nested class's private members.
         */
        private final MutableLiveData<TrafficStats> mStateData = new MutableLiveData<>();

        public MutableLiveData<TrafficStats> getStateData() {
            return mStateData;
        }
    }
}
