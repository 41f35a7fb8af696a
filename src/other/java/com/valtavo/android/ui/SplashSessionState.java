/*
 * Throttles frames from a SurfaceTexture: postFrameIfDue posts a zzcbk for the listener at most
 * once per minIntervalNanos of frame-timestamp time. firstFrame and lastPostedTimestamp persist
 * across calls and change only when a post happens, so the gap is measured from the last posted
 * frame, not the last one seen.
 */
package com.valtavo.android.ui;

import android.graphics.SurfaceTexture;

import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.zzbde;
import com.google.android.gms.internal.ads.zzcbk;
import com.google.android.gms.internal.ads.zzcbp;

import java.util.concurrent.TimeUnit;

public final class SplashSessionState {
    public final long minIntervalNanos;
    public boolean firstFrame;
    public long lastPostedTimestamp;

    public SplashSessionState(long minIntervalNanos, long lastPostedTimestamp, boolean firstFrame) {
        this.minIntervalNanos = minIntervalNanos;
        this.lastPostedTimestamp = lastPostedTimestamp;
        this.firstFrame = firstFrame;
    }

    /**
     * The configured millisecond value becomes nanoseconds, e.g. 250 becomes 250,000,000. With
     * firstFrame true, the first frame always posts.
     */
    public SplashSessionState() {
        this.minIntervalNanos = TimeUnit.MILLISECONDS.toNanos((Long) zzbd.zza.zzd.zzb(zzbde.zzV));
        this.firstFrame = true;
    }

    public void postFrameIfDue(SurfaceTexture surfaceTexture, zzcbp listener) {
        // A null listener returns before any state changes.
        if (listener == null) {
            return;
        }

        long frameTimestamp = surfaceTexture.getTimestamp();
        final long sinceLastPost = frameTimestamp - this.lastPostedTimestamp;
        // abs() means a timestamp that jumps backwards by the interval or more also posts.
        final boolean withinInterval = Math.abs(sinceLastPost) < this.minIntervalNanos;
        // For example, with an interval of 250,000,000 ns and the last post at 1,000,000,000, a
        // frame at 1,200,000,000 is skipped and one at 1,250,000,000 posts.
        if (this.firstFrame || !withinInterval) {
            this.firstFrame = false;
            this.lastPostedTimestamp = frameTimestamp;
            zzs.zza.post(new zzcbk(listener, 3));
        }
    }
}
