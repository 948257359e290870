/*
 * Drives the plugin end to end under Robolectric as a game's scripts would, printing each result
 * rather than asserting it. It starts the game activity, reads package info and the notification
 * setting, then schedules notification 42 due in 30 seconds. Because alarms never go off here on
 * their own, it sends the pending alarm by hand and idles the main looper so the broadcast is
 * delivered. It then reads back the posted notification, taps it and cancels it by the same id.
 */
package com.lanlezo.unityplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays Unity's part, calling the plugin as the game's scripts do, and prints what happens. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        Activity game = Robolectric.setupActivity(NotificationsUnityPlayerActivity.class);
        System.out.println("getPackageInfo: " + Arrays.toString(AndroidHelper.getPackageInfo(game.getPackageName())));
        System.out.println("areNotificationsEnabled: " + NotificationHelper.areNotificationsEnabled());
        NotificationHelper.scheduleLocalNotification("Duel", "Your rival is waiting", 30, true, 42, "ic_duel");

        // Sending the stored PendingIntent plays the alarm going off; its broadcast only arrives
        // once the next line idles the main looper.
        shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = game.getSystemService(NotificationManager.class);
        // The notification is found under 42, the id given to schedule, so that id also names the
        // posted notification.
        Notification posted = shadowOf(manager).getNotification(42);
        System.out.println("posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                + posted.extras.getCharSequence(Notification.EXTRA_TEXT) + ", small icon 0x"
                + Integer.toHexString(posted.getSmallIcon().getResId()));

        // Sending contentIntent plays a tap; Robolectric records the started activity instead of
        // showing it.
        posted.contentIntent.send();
        System.out.println("tap opens: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        NotificationHelper.cancelLocalNotification(42);
        // The count printed here shows whether cancelling id 42 cleared the posted notification.
        System.out.println("after cancelLocalNotification(42): " + manager.getActiveNotifications().length + " notification(s)");
    }
}
