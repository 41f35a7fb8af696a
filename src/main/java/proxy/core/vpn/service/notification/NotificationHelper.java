/*
 * Puts the core service into the foreground with an ongoing notification whose tap opens the app's
 * launch activity. On Android 8 and later the notification shows only if its channel already
 * exists, and it is not created here.
 */
package proxy.core.vpn.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.tahiti.coreservice.CoreService;

/**
 * The foreground notification of the VPN service, on the "channel_info" channel; a tap opens the
 * app.
 */
public class NotificationHelper {

    public static final int FOREGROUND_NOTIFICATION_ID = 1;

    public final CoreService service;

    public NotificationHelper(CoreService service) {
        this.service = service;
    }

    public void showForeground() {
        // The launch intent is null when the package has no launcher entry; the notification is
        // then built without a tap action.
        Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        PendingIntent contentIntent = launchIntent == null ? null : PendingIntent.getActivity(service, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(service, "channel_info")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(service.getString(R.string.common_app_name))
                .setContentText(service.getString(R.string.core_service_notification_running))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
        // startForeground rejects an id of 0, so this id must stay non-zero.
        service.startForeground(FOREGROUND_NOTIFICATION_ID, notification);
    }
}
