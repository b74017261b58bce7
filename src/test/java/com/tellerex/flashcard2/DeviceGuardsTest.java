/*
 * Checks that the welcome screen and the lesson screen refuse to run with a second display, a
 * Wi-Fi Direct link, a still accelerometer, a cast service or adb debugging, judged by the newest
 * alert's message. It also checks that Back asks before leaving when licensed and shows a toast
 * otherwise. Each static helper raises one condition. The licence state is the static
 * wusjpmain.drmActive, so each step sets it first.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The device guards of wusjpmain and myie, and the Back key. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGuardsTest {

    /**
     * Runs the cause, then drains the main looper so broadcasts and posted callbacks reach the
     * screen, then reads the latest alert. A cause that shows no new alert returns an older
     * dialog's message, so each assertion depends on its cause showing one.
     */
    static String alertAfter(Runnable cause) {
        cause.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void p2pConnected() {
        // Sends the P2P connection-changed broadcast carrying a CONNECTED NetworkInfo through the
        // application. Every receiver registered for that action gets it once the looper is idled.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, info));
    }

    static void castRunning() {
        ActivityManager.RunningServiceInfo cast = new ActivityManager.RunningServiceInfo();
        cast.service = new ComponentName("x", "x.CastRemoteMirrorService");
        // setServices puts this single entry in the running-service list, and it stays there for
        // every screen started later in the same test.
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(cast));
    }

    @Test
    public void welcomeScreenRefusesDisplayP2pAndStillSensor() throws Exception {
        WelcomeScreenTest.giveAccelerometer();
        wusjpmain activity = Robolectric.setupActivity(wusjpmain.class);
        wusjpmain.drmActive = true;
        // Adding a display while the screen runs both shows nohdmi and clears drmActive, as the
        // next line checks.
        assertEquals(activity.getString(R.string.nohdmi), alertAfter(() -> ShadowDisplayManager.addDisplay("w320dp-h480dp")));
        assertFalse(wusjpmain.drmActive);
        // The same running activity still answers the P2P broadcast after the display alert, so
        // its receiver stays registered.
        assertEquals(activity.getString(R.string.noacc4), alertAfter(DeviceGuardsTest::p2pConnected));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Thread.sleep(600); // the app reads the sensor at most every 500 ms of wall-clock time
        // A reading of zeros on all three axes is sent after the 500 ms gap, giving noacc3.
        assertEquals(activity.getString(R.string.noacc3), alertAfter(() -> shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[3]).build())));
        castRunning();
        wusjpmain.drmActive = true;
        // The cast check happens while a new welcome screen starts, not on the running one, and it
        // too clears the licence flag.
        assertEquals(activity.getString(R.string.nocast), alertAfter(() -> Robolectric.setupActivity(wusjpmain.class)));
        assertFalse(wusjpmain.drmActive);
    }

    @Test
    public void backAsksBehindLicenceElseSaysGoodBye() {
        WelcomeScreenTest.giveAccelerometer();
        wusjpmain activity = Robolectric.setupActivity(wusjpmain.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        wusjpmain.drmActive = true;
        // With drmActive true, Back opens the exitMsg question. Negative keeps the activity
        // running and Positive finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exitMsg), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Without the licence, Back shows the toast and no question.
        wusjpmain.drmActive = false;
        Robolectric.setupActivity(wusjpmain.class).onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Good-Bye!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lessonScreenRefusesP2pAdbCastAndDisplay() {
        myie lesson = SettingsTest.startLesson();
        ActivityController<myie> noP2p = Robolectric.buildActivity(myie.class, lesson.getIntent());
        // Only this activity's context loses the Wi-Fi Direct service. The lesson started above
        // keeps its receiver, which the broadcast below still reaches.
        Shadow.<ShadowContextImpl>extract(noP2p.get().getBaseContext()).removeSystemService(Context.WIFI_P2P_SERVICE);
        noP2p.setup().pause(); // a device without Wi-Fi Direct has no receiver to let go of
        assertEquals(lesson.getString(R.string.noacc4), alertAfter(DeviceGuardsTest::p2pConnected));
        // No condition is ever removed, so later starts also meet adb enabled and, later still,
        // the running cast service. Each assertion reads the latest dialog shown.
        Settings.Global.putInt(lesson.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertEquals(lesson.getString(R.string.nodebug), alertAfter(SettingsTest::startLesson));
        castRunning();
        assertEquals(lesson.getString(R.string.nocast), alertAfter(SettingsTest::startLesson));
        ShadowDisplayManager.addDisplay("w320dp-h480dp");
        assertEquals(lesson.getString(R.string.morethanonedisplay), alertAfter(SettingsTest::startLesson));
    }
}
