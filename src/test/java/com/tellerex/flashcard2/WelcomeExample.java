package com.tellerex.flashcard2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app: Robolectric plays the host, gives the device an accelerometer as a phone has,
 * runs the launcher activity through its whole start and prints what the screen shows.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeExample {

    @Test
    public void start() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        wusjpmain activity = Robolectric.setupActivity(wusjpmain.class);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("title:   " + activity.getTitle());
        System.out.println("version: " + ((TextView) activity.findViewById(R.id.wVersion)).getText());
        System.out.println("status:  " + ((TextView) activity.findViewById(R.id.Smsg)).getText());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu:    " + menu.getItem(i).getTitle());
        }
    }
}
