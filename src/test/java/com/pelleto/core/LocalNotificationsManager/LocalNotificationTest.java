/*
 * Tests the LocalNotification broadcast receiver: each test sends it a reminder Intent carrying a
 * message and an optional request code, runs the main looper so the broadcast is handled, and
 * inspects what the NotificationManager shadow then holds.
 */
package com.pelleto.core.LocalNotificationsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telmera.arzamasking.ArzamasKing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final Application mContext = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager mNotifications =
            shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * setClass addresses LocalNotification directly; idling the main looper delivers the broadcast
     * before any assertion runs.
     */
    private void send(Intent reminder) {
        mContext.sendBroadcast(reminder.setClass(mContext, LocalNotification.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderIsPostedAndItsTapOpensTheGame() {
        // Request code 7 becomes the notification id, which is why the notification is looked up
        // under 7.
        send(new Intent().putExtra("message", "Come back").putExtra("requestCode", 7));
        assertEquals(1, mNotifications.size());
        Notification notification = mNotifications.getNotification(7);
        assertEquals("ArzamasKing", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Exact equality: insistent and auto-cancel are set, and no other flag is.
        assertEquals(Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL, notification.flags);
        // The Intent saved in the content PendingIntent is what a tap would start: ArzamasKing
        // with the launch marker extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ArzamasKing.class.getName(), tap.getComponent().getClassName());
        assertEquals("LAUNCH_GAME_FROM_LOCAL_NOTIFICATION_REMINDER", tap.getStringExtra("StartFromLocalNotification"));
    }

    @Test
    public void newReminderCancelsEarlierOnesAndPostsUnderZeroWithoutRequestCode() {
        // The first reminder is posted under id 3; the second has no requestCode, so it lands
        // under id 0 and id 3 is gone, leaving one notification in all.
        send(new Intent().putExtra("message", "first").putExtra("requestCode", 3));
        send(new Intent().putExtra("message", "second"));
        assertEquals(1, mNotifications.size());
        assertNull(mNotifications.getNotification(3));
        assertEquals("second", mNotifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
