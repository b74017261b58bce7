package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

    static void giveAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void showsVersionStatusAndMenu() {
        giveAccelerometer();
        wusjpmain activity = Robolectric.setupActivity(wusjpmain.class);

        assertEquals("version 2.0", ((TextView) activity.findViewById(R.id.wVersion)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.drmOk), ((TextView) activity.findViewById(R.id.Smsg)).getText().toString());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        assertEquals(activity.getString(R.string.courseUpdater), menu.getItem(0).getTitle());
        assertNotNull(menu.findItem(3)); // exit
    }

    @Test
    public void withoutAccelerometerShowsNoacc1() {
        wusjpmain activity = Robolectric.setupActivity(wusjpmain.class);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.noacc1), shadowOf(alert).getMessage().toString());
    }
}
