/*
 * Handles the alarm broadcasts set by NotificationHelper and builds a notification from the
 * intent's extras. It posts the notification only when UnityPlayer.currentActivity is null or the
 * "showInForeground" extra is true; in any other case the broadcast is dropped without notice.
 */
package com.lanlezo.unityplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (UnityPlayer.currentActivity == null || intent.getBooleanExtra("showInForeground", false)) {
            Intent newIntent = new Intent(context, NotificationsUnityPlayerActivity.class);
            // With SINGLE_TOP and CLEAR_TOP, an existing instance of the activity is reused
            // instead of a new one being stacked on top.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 is shared by every notification, which is harmless because this
            // intent carries no extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("message"))
                    .setSmallIcon(intent.getIntExtra("smallIcon", android.R.drawable.sym_def_app_icon))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent)
                    .build();

            // A missing id defaults to 0, and posting with an id already shown replaces that
            // notification.
            int id = intent.getIntExtra("id", 0);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, notification);
        }
    }
}
