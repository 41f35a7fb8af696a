/*
 * Measures the tunnel's traffic from the platform's per-uid byte counters. start records the
 * counters as a baseline and posts a zeroed buffer, then every second posts a new 16-byte buffer
 * with the upload total since start at offset 0 and the download total at offset 8. When the
 * provider is the service's own, StatsUpdater reads these same buffers, so the two layouts must
 * match.
 */
package proxy.core.vpn.service.monitor;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Process;

import com.obdador.tahiti.coreservice.CoreService;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import proxy.core.vpn.stats.provider.StatsProvider;

/**
 * Counts the tunnel's traffic once a second: the bytes the app's processes (which carry the
 * tunnel) sent and received since start, into the given StatsProvider or, when null, the
 * service's own.
 */
public class TrafficMonitor {

    private final StatsProvider mStatsProvider;
    private Timer mTimer = null;

    public TrafficMonitor(Context context, StatsProvider statsProvider) {
        mStatsProvider = statsProvider != null ? statsProvider : ((CoreService) context).getStatsProvider();
    }

    public synchronized void start() {
        int uid = Process.myUid();
        // The platform counters return a negative value when unsupported, and clamping makes the
        // baseline 0 in that case.
        final long txStart = Math.max(0, TrafficStats.getUidTxBytes(uid));
        final long rxStart = Math.max(0, TrafficStats.getUidRxBytes(uid));
        // The zeroed buffer sets the totals readers see back to 0 before the first tick.
        mStatsProvider.getTrafficData().postValue(ByteBuffer.allocate(16));
        mTimer = new Timer("traffic-monitor", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ByteBuffer data = ByteBuffer.allocate(16);
                // Absolute puts leave the buffer's position untouched; a counter below its
                // baseline is clamped to 0.
                data.putLong(0, Math.max(0, TrafficStats.getUidTxBytes(uid) - txStart));
                data.putLong(8, Math.max(0, TrafficStats.getUidRxBytes(uid) - rxStart));
                mStatsProvider.getTrafficData().postValue(data);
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
