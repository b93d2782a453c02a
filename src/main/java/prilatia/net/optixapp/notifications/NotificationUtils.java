/*
 * Helpers that let a Service go foreground with an ongoing notification, and that remove a
 * notification by id. setOngoing keeps the user from swiping the notification away, and the
 * notificationId used here is the key cancelNotification needs later.
 */
package prilatia.net.optixapp.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * Creates the channel, builds the service's ongoing notification and puts the service in the
     * foreground with it (with the foreground service type from API 29). An icon of -1 takes the
     * default one.
     */
    public static void buildForegroundNotificationAndStart(Service service, String channelId, String channelName,
                                                           String title, String text, int notificationId,
                                                           int icon, int foregroundServiceType) {
        // NotificationChannel exists only from API 26; below that, NotificationCompat ignores
        // channelId. Low importance posts without sound, and calling again with the same id does
        // not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(icon == -1 ? android.R.drawable.ic_menu_mylocation : icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .build();
        // The three-argument startForeground exists only from API 29, so on older versions
        // foregroundServiceType is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(notificationId, notification, foregroundServiceType);
        } else {
            service.startForeground(notificationId, notification);
        }
    }

    /**
     * Pass the notificationId given to buildForegroundNotificationAndStart to remove that
     * notification.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(notificationId);
    }
}
