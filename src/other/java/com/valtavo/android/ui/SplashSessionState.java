package com.valtavo.android.ui;

import android.graphics.SurfaceTexture;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.zzbde;
import com.google.android.gms.internal.ads.zzcbk;
import com.google.android.gms.internal.ads.zzcbp;

import java.util.concurrent.TimeUnit;

/**
 * Gates how often a listener callback is posted for frames, keyed on SurfaceTexture timestamps in
 * nanoseconds.
 */
public final class SplashSessionState {
    public final long deadlineElapsedMs;
    public boolean adShowConsumed;
    public long durationMs;

    public SplashSessionState(long deadlineElapsedMs, long durationMs, boolean adShowConsumed) {
        this.deadlineElapsedMs = deadlineElapsedMs;
        this.durationMs = durationMs;
        this.adShowConsumed = adShowConsumed;
    }

    /**
     * The configured millisecond value becomes nanoseconds, e.g. 250 becomes 250,000,000. With
     * adShowConsumed true, the first frame always posts.
     */
    public SplashSessionState() {
        this.deadlineElapsedMs = TimeUnit.MILLISECONDS.toNanos((Long) zzbd.zza.zzd.zzb(zzbde.zzV));
        this.adShowConsumed = true;
    }

    /**
     * A null listener returns early and leaves all state unchanged.
     */
    public void postFrameIfDue(SurfaceTexture surfaceTexture, zzcbp listener) {
        if (listener == null) {
            return;
        }

        long frameTimestamp = surfaceTexture.getTimestamp();
        final boolean firstShow = this.adShowConsumed;
        final long timeSinceLastShow = frameTimestamp - this.durationMs;
        // abs() means a timestamp that jumps backwards by the deadline or more also posts.
        final boolean withinDeadline = Math.abs(timeSinceLastShow) < this.deadlineElapsedMs;
        if (firstShow || !withinDeadline) {
            this.adShowConsumed = false;
            // The posted frame's timestamp becomes the reference point for the next window.
            this.durationMs = frameTimestamp;
            zzs.zza.post(new zzcbk(listener, 3));
        }
    }
}
