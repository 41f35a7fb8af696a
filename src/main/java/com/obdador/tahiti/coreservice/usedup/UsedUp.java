/*
 * Schedules two one-shot WorkManager jobs for a usage period. UsedUpActionWorker runs when the
 * period ends, and UsedUpAlertWorker runs ten minutes earlier. startWork picks a random period
 * unless the user value is positive, and addMinutes extends the current period. Both go through
 * doStartWork, which records the start time and the delay so that getUsedUpRemainMilliseconds can
 * work out the time left. cancelWork drops both jobs and the alert notification.
 */
package com.obdador.tahiti.coreservice.usedup;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.obdador.base.utils.YoLog;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class UsedUp {
    private static final String TAG = "UsedUp";
    private Context mAppContext;
    private int mUserVip;
    /**
     * Start and length of the current period, measured on the elapsedRealtime clock. Both stay
     * zero until doStartWork runs.
     */
    private long mLastStartedTs;
    private long mDelayMilliseconds;

    public UsedUp(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
    }

    public void startWork(int userVip) {
        mUserVip = userVip;
        YoLog.i(TAG, "startWork@" + "userVip: " + mUserVip);

        // A positive value returns early, and any work already queued is left as it is.
        if (mUserVip > 0) {
            YoLog.i(TAG, "startWork@" + "no need");
            return;
        }

        // nextInt(120) yields 0 to 119, so the period is 60 to 179 minutes. For example, 45 gives
        // 105 minutes, or 6,300,000 ms.
        long actionPeriodMilliseconds = (new Random().nextInt(60 + 60) + 60) * 60 * 1000L;
        doStartWork(actionPeriodMilliseconds);
    }

    public void cancelWork() {
        WorkManager.getInstance(mAppContext)
                .cancelUniqueWork("used_up_action_worker");
        WorkManager.getInstance(mAppContext)
                .cancelUniqueWork("used_up_alert_worker");

        clearUsedUpNotification();
    }

    public void addMinutes(long minutes) {
        // Extends from the time still left, not from the original delay. With 2,600,000 ms left,
        // addMinutes(30) schedules 4,400,000 ms.
        long newDelayMilliseconds = getUsedUpRemainMilliseconds() + minutes * 60 * 1000L;
        doStartWork(newDelayMilliseconds);
    }

    public long getUsedUpRemainMilliseconds() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // difference is the real time since the last schedule. The result goes negative once the
        // period has passed.
        long elapsedRealtimeMilliseconds = SystemClock.elapsedRealtime() - mLastStartedTs;
        return mDelayMilliseconds - elapsedRealtimeMilliseconds;
    }

    private void doStartWork(long actionPeriodMilliseconds) {
        clearUsedUpNotification();

        // Recorded before enqueueing, so the remaining-time math matches the delay just scheduled.
        mLastStartedTs = SystemClock.elapsedRealtime();
        mDelayMilliseconds = actionPeriodMilliseconds;
        YoLog.i(TAG, "startWork@" + "start, for delay milliseconds: " + mDelayMilliseconds);

        // REPLACE cancels any pending job with the same unique name, so rescheduling leaves one
        // action job and one alert job queued.
        WorkManager.getInstance(mAppContext)
                .enqueueUniqueWork("used_up_action_worker",
                        ExistingWorkPolicy.REPLACE,
                        new OneTimeWorkRequest.Builder(UsedUpActionWorker.class)
                                .setInitialDelay(mDelayMilliseconds, TimeUnit.MILLISECONDS)
                                .build());

        WorkManager.getInstance(mAppContext)
                .enqueueUniqueWork("used_up_alert_worker",
                        ExistingWorkPolicy.REPLACE,
                        new OneTimeWorkRequest.Builder(UsedUpAlertWorker.class)
                                .setInitialDelay(mDelayMilliseconds - 10 * 60 * 1000L, TimeUnit.MILLISECONDS)
                                .build());
    }

    private void clearUsedUpNotification() {
        UsedUpAlertWorker.destroyNotification(mAppContext);
    }
}
