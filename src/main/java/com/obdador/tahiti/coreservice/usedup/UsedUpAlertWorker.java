/*
 * A WorkManager task posts one notification whose tap opens the app's launch screen, and
 * destroyNotification removes it. Both use the same fixed id, so a second run replaces the first
 * notification instead of adding another.
 */
package com.obdador.tahiti.coreservice.usedup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galvozo.security.turbo.proxy.vpntomato.pro.R;

/**
 * Ten minutes before the free time runs out: tells the user on the "channel_important" channel.
 */
public class UsedUpAlertWorker extends Worker {

    /**
     * Shared by doWork and destroyNotification. Any other notification this app posts with this id
     * and no tag is replaced by, or cancelled with, this one.
     */
    private static final int NOTIFICATION_ID = 2;

    public UsedUpAlertWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launcher activity the notification gets no tap action. FLAG_IMMUTABLE is
        // required for PendingIntents on Android 12 and later. FLAG_UPDATE_CURRENT refreshes an
        // existing intent with request code 0.
        PendingIntent contentIntent = launchIntent == null ? null : PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The channel must already exist: on Android 8 and later, a notification posted to an
        // unknown channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_important")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.common_app_name))
                .setContentText(context.getString(R.string.used_up_alert))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager(context).notify(NOTIFICATION_ID, builder.build());
        return Result.success();
    }

    public static void destroyNotification(Context context) {
        notificationManager(context).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
