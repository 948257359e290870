/*
 * Checks the plugin's static helpers against Robolectric shadows of the alarm and notification
 * services. Each test starts the game activity afresh and calls the helpers as a Unity script
 * would. It then inspects either the extras (title, message, id, smallIcon) of the intent saved in
 * a scheduled alarm or the notifications posted. Tests that check posting must call fireAlarms
 * after scheduling, since nothing goes off by itself.
 */
package com.lanlezo.unityplugin;

import static com.lanlezo.unityplugin.NotificationHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private Activity game;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(NotificationsUnityPlayerActivity.class);
        alarms = shadowOf(game.getSystemService(AlarmManager.class));
        notifications = shadowOf(game.getSystemService(NotificationManager.class));
    }

    /**
     * Reads the intent wrapped in the earliest scheduled alarm, so it is only meaningful after a
     * schedule call.
     */
    private Intent nextAlarmIntent() {
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    /** Plays the phone's part: the alarms go off and their broadcasts are delivered. */
    private void fireAlarms() throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarm.operation.send();
        }
        // Sent alarms queue their broadcasts on the main looper; idling delivers them to the
        // receiver before the caller inspects notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageInfoOfTheGameAndOfAPackageNotInstalled() {
        // An installed package yields name, "enabled" and "1"; a missing one yields the fixed
        // triple "Unknown", "disabled", "-1" rather than an error.
        assertArrayEquals(new String[] {"com.lanlezo.wfq", "enabled", "1"}, AndroidHelper.getPackageInfo("com.lanlezo.wfq"));
        assertArrayEquals(new String[] {"Unknown", "disabled", "-1"}, AndroidHelper.getPackageInfo("com.lanlezo.none"));
    }

    @Test
    public void notificationsEnabledFollowsTheSystemSetting() {
        notifications.setNotificationsEnabled(false);
        assertFalse(areNotificationsEnabled());
    }

    @Test
    public void scheduleSetsAnAlarmDueAfterTheDelayThatASecondOfTheSameIdReplaces() {
        long now = System.currentTimeMillis();
        scheduleLocalNotification("Duel", "Ready", 60, true, 7, "ic_duel");
        // The delay is in seconds: 60 gives now + 60000 ms, and the 1000 ms tolerance absorbs time
        // spent between reading now and scheduling.
        assertEquals(now + 60000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        Intent intent = nextAlarmIntent();
        assertEquals("Duel", intent.getStringExtra("title"));
        assertEquals("Ready", intent.getStringExtra("message"));
        assertEquals(7, intent.getIntExtra("id", 0));
        // The icon key "ic_duel" is stored as its drawable resource id, not as the name.
        assertEquals(R.drawable.ic_duel, intent.getIntExtra("smallIcon", 0));
        // Same id 7 through the four-argument overload: one alarm carrying "Again" shows the
        // second call replaced the first.
        scheduleLocalNotification("Duel", "Again", 60, 7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Again", nextAlarmIntent().getStringExtra("message"));
    }

    @Test
    public void scheduleDueAfterADelayOfMoreThan25Days() {
        long now = System.currentTimeMillis();
        scheduleLocalNotification("Far", "away", 2500000, true, 2, null);
        // 2,500,000 s is 2,500,000,000 ms, above the int maximum of 2,147,483,647, so this
        // expected time only holds if the milliseconds are computed as a long.
        assertEquals(now + 2500000000L, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
    }

    @Test
    public void iconKeyNullOrEmptyGivesTheDefaultIconAndAnUnknownOneOrNoMetaDataTheReceiversFallback() {
        scheduleLocalNotification("Gift", "Open it", 60);
        // No key and, on the next call, an empty key both give ic_globe.
        assertEquals(R.drawable.ic_globe, nextAlarmIntent().getIntExtra("smallIcon", 0));
        scheduleLocalNotification("Gift", "Open it", 60, "");
        assertEquals(R.drawable.ic_globe, nextAlarmIntent().getIntExtra("smallIcon", 0));
        // An unknown key gives the platform's sym_def_app_icon.
        scheduleLocalNotification("Gift", "Open it", 60, "no_such_key");
        assertEquals(android.R.drawable.sym_def_app_icon, nextAlarmIntent().getIntExtra("smallIcon", 0));
        // Clearing the game's manifest meta-data turns the no-key default into sym_def_app_icon
        // too, so that default depends on the meta-data.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.lanlezo.wfq").applicationInfo.metaData = null;
        scheduleLocalNotification("Gift", "Open it", 60);
        assertEquals(android.R.drawable.sym_def_app_icon, nextAlarmIntent().getIntExtra("smallIcon", 0));
    }

    @Test
    public void firedAlarmPostsWhenAskedOrNoGameRunsAndIsDroppedOtherwise() throws Exception {
        scheduleLocalNotification("Gift", "Open it", 60, true, 4, "ic_gift");
        // Flag false with the game activity running: this alarm fires but posts nothing.
        scheduleLocalNotification("Later", "Quiet", 60, false, 5, null);
        fireAlarms();
        Notification posted = notifications.getNotification(4);
        assertEquals("Gift", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Open it", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_gift, posted.getSmallIcon().getResId());
        assertNull(notifications.getNotification(5));
        // Clearing the current activity plays the game not running; firing both alarms again now
        // posts id 5.
        UnityPlayer.currentActivity = null;
        fireAlarms();
        assertNotNull(notifications.getNotification(5));
    }

    @Test
    public void tappingThePostedNotificationOpensTheGame() throws Exception {
        scheduleLocalNotification("Duel", "Ready", 1, true, 3, "ic_duel");
        fireAlarms();
        notifications.getNotification(3).contentIntent.send();
        // A tap must start exactly the component of the package's launch intent.
        assertEquals(game.getPackageManager().getLaunchIntentForPackage("com.lanlezo.wfq").getComponent(),
                shadowOf(game).getNextStartedActivity().getComponent());
    }

    @Test
    public void cancelByIdRemovesOnlyThatPostedNotification() throws Exception {
        scheduleLocalNotification("One", "1", 1, true, 1, null);
        scheduleLocalNotification("Two", "2", 1, true, 2, null);
        fireAlarms();
        cancelLocalNotification(1);
        assertNull(notifications.getNotification(1));
        assertNotNull(notifications.getNotification(2));
    }

    @Test
    public void cancelByIdBeforeTheAlarmGoesOffPostsNothing() throws Exception {
        scheduleLocalNotification("Cancelled", "x", 60, true, 3, null);
        // Cancelling before the alarm fires must stop the later post, not only clear posted ones.
        cancelLocalNotification(3);
        fireAlarms();
        assertNull(notifications.getNotification(3));
    }

    @Test
    public void cancelAllRemovesEveryPostedNotification() throws Exception {
        scheduleLocalNotification("One", "1", 1, true, 1, null);
        scheduleLocalNotification("Two", "2", 1, true, 2, null);
        fireAlarms();
        cancelAllLocalNotifications();
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
