/*
 * Checks that the wake broadcast becomes a licence-time notification only while the licence flag
 * is set. The test starts Service2Live and confirms its WakeThread is alive. It then sends the
 * wake action itself instead of waiting for the thread, and reads notification 3172 from the
 * shadow manager.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Service2Live's WakeThread broadcast → ReloadReceiver → the licence-time notification. */
@RunWith(RobolectricTestRunner.class)
public class LicenceNotificationTest {

    @Test
    public void wakeBroadcastPostsTimeLeftOnlyBehindLicence() {
        WelcomeScreenTest.giveAccelerometer();
        wusjpmain activity = Robolectric.setupActivity(wusjpmain.class);
        Service2Live service = Robolectric.setupService(Service2Live.class);
        boolean started = false;
        // Scans every thread the JVM knows and matches on this service instance, so a WakeThread
        // left by another service does not count.
        for (Thread t : Thread.getAllStackTraces().keySet())
            started |= t instanceof WakeThread && ((WakeThread) t).service == service && t.isAlive();
        assertTrue(started);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        wusjpmain.drmActive = true;
        wusjpmain.drmStartMillis = SystemClock.elapsedRealtime();
        service.sendBroadcast(new Intent("tellerexActivity.WAKE_ACTION")); // what WakeThread sends each hour
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications).getNotification(3172);
        // With the licence period started this instant, the receiver's text is expected to read 29
        // Days 23 Hours.
        assertEquals("Licence time left: 29 Days 23 Hours", shadowOf(n).getContentText().toString());
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);

        // Notifications are cleared first, so a size of 0 below means nothing new was posted.
        notifications.cancelAll();
        wusjpmain.drmActive = false;
        service.sendBroadcast(new Intent("tellerexActivity.WAKE_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
