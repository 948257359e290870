/*
 * Schedules local notifications through AlarmManager. Each schedule call packs the title, message,
 * icon resource, id and foreground flag into an intent aimed at NotificationReceiver. It then sets
 * a wake-up alarm that broadcasts that intent after the delay, and the receiver posts the
 * notification. The id serves both as the PendingIntent request code and as the notification id,
 * which is how cancelLocalNotification finds the alarm and the posted notification again. Every
 * method reads UnityPlayer.currentActivity and needs it to be non-null.
 */
package com.lanlezo.unityplugin;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class NotificationHelper {

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(UnityPlayer.currentActivity).areNotificationsEnabled();
    }

    /**
     * The overloads that take no id all use id 0. Scheduling through them again updates the extras
     * of the same pending alarm and moves its time, rather than adding a second alarm.
     */
    public static void scheduleLocalNotification(String title, String message, int delay) {
        scheduleLocalNotification(title, message, delay, false, 0, null);
    }

    public static void scheduleLocalNotification(String title, String message, int delay, int id) {
        scheduleLocalNotification(title, message, delay, false, id, null);
    }

    public static void scheduleLocalNotification(String title, String message, int delay, String iconKey) {
        scheduleLocalNotification(title, message, delay, false, 0, iconKey);
    }

    public static void scheduleLocalNotification(String title, String message, int delay, boolean showInForeground) {
        scheduleLocalNotification(title, message, delay, showInForeground, 0, null);
    }

    public static void scheduleLocalNotification(String title, String message, int delay, boolean showInForeground, int id, String iconKey) {
        Context context = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // A null or empty key falls back to the manifest meta-data key
        // "default_notification_icon".
        if (iconKey == null || iconKey.isEmpty()){
            iconKey = "default_notification_icon";
        }

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData != null ? app.metaData : Bundle.EMPTY;
            // A missing meta-data key, or no meta-data at all, gives the receiver's own fallback icon.
            int smallIcon = bundle.getInt(iconKey, android.R.drawable.sym_def_app_icon);
            intent.putExtra("smallIcon", smallIcon);
        } catch (PackageManager.NameNotFoundException e) {
            // If this lookup fails, the intent gets no "smallIcon" extra and the receiver uses its
            // own default icon.
            e.printStackTrace();
        }

        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("showInForeground", showInForeground);

        // The delay is in seconds, and the 1000L multiplier keeps the product in long arithmetic
        // so large delays do not overflow int. For example, a delay of 60 fires at the current
        // time plus 60000 ms. RTC_WAKEUP wakes the device if it is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L,
                PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Removes a notification already posted and cancels the alarm still pending for this id.
     */
    public static void cancelLocalNotification(int id) {
        Context context = UnityPlayer.currentActivity;
        NotificationManager manager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager finds the alarm by request code and intent target. Extras are not compared,
        // so an intent without extras still matches the one that was scheduled.
        alarmManager.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * This clears notifications that are already posted. Alarms still pending are not cancelled
     * and can still post later.
     */
    public static void cancelAllLocalNotifications() {
        NotificationManager manager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
