/*
 * Turns the cumulative upload and download totals in the service's StatsProvider into per-second
 * reports and hands each to the service's StateManager to keep and broadcast. A daemon Timer runs
 * the task every second after a one-second delay, and the task's own fields carry the previous
 * totals from one run to the next.
 */
package proxy.core.vpn.service.monitor;

import com.obdador.tahiti.bean.TrafficStats;
import com.obdador.tahiti.coreservice.CoreService;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import proxy.core.vpn.service.callback.CoreStateCallback;

/**
 * Once a second turns the service's traffic totals into a report with rates (bytes per second
 * since the last report) and hands it to the service's StateManager.
 */
public class StatsUpdater {

    private final CoreService mService;
    private Timer mTimer = null;

    public StatsUpdater(CoreService service, CoreStateCallback callback) {
        mService = service;
    }

    public synchronized void start() {
        mTimer = new Timer("stats-updater", true);
        mTimer.schedule(new TimerTask() {
            private long mLastTx = 0L;
            private long mLastRx = 0L;

            @Override
            public void run() {
                ByteBuffer data = mService.getStatsProvider().getTrafficData().getValue();
                // Before any buffer has been posted both totals read as 0.
                long tx = data == null ? 0L : data.getLong(0);
                long rx = data == null ? 0L : data.getLong(8);
                // Rates are the change since the last run, clamped at 0 when a total drops; totals
                // of 5000 then 7000 give an upload rate of 2000.
                TrafficStats stats = new TrafficStats(Math.max(0, tx - mLastTx), Math.max(0, rx - mLastRx), tx, rx);
                mLastTx = tx;
                mLastRx = rx;
                mService.stateManager.notifyState(true, stats);
            }
        }, 1000L, 1000L);
    }

    public synchronized void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
