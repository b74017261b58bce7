/*
 * Checks the About dialog's version, user and licence-time text, and registration through the
 * Login screen's web interface. Each test resets the static registration and licence fields before
 * starting the welcome screen, because those fields outlive a test. The stored record is an
 * AesCipher-encrypted string that begins with the device id, so a changed ANDROID_ID makes it stop
 * counting.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** About, and registration through the sign-in page's interface. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationAboutTest {

    wusjpmain activity;

    @Before
    public void start() {
        wusjpmain.drmActive = false;
        wusjpmain.registered = false;
        wusjpmain.userPassword = null;
        WelcomeScreenTest.giveAccelerometer();
        activity = Robolectric.setupActivity(wusjpmain.class);
    }

    String about() {
        // Menu item 2 opens About, whose text is read from the newest alert.
        shadowOf(activity).clickMenuItem(2);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aboutShowsVersionUserAndLicenceTime() {
        activity.getSharedPreferences("tellerexPrefs", 0).edit().putString("tellerex",
                new AesCipher().encrypt(DeviceUtils.getDeviceId(activity) + "@@@0@@@u1@@@Alice@@@tok")).commit();
        wusjpmain.drmActive = true;
        wusjpmain.drmStartMillis = SystemClock.elapsedRealtime();
        String text = about();
        assertTrue(text, text.startsWith("Ver 2.0"));
        assertTrue(text, text.contains("Registered user: Alice"));
        // A licence started this instant shows the full 30 days.
        assertTrue(text, text.endsWith(" 30 Days 00:00:00 "));

        // With the record gone and no licence, About shows about_msg4 and the checkDrm text.
        activity.getSharedPreferences("tellerexPrefs", 0).edit().clear().commit();
        wusjpmain.drmActive = false;
        text = about();
        assertTrue(text, text.contains(activity.getString(R.string.about_msg4)));
        assertTrue(text, text.endsWith("Licence time left: " + activity.getString(R.string.checkDrm)));
    }

    @Test
    public void registersThroughLoginAndKeepsItToThisDevice() {
        shadowOf(activity).clickMenuItem(4); // Course update
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reg_required), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        // success gets the fields without the device id, yet About later finds the user on this
        // device, so Login stores them with it.
        new Login.WebAppInterface(login, login).success(new AesCipher().encrypt("0@@@u1@@@Alice@@@tok"));
        assertTrue(login.isFinishing());
        assertTrue(wusjpmain.registered);

        // registered is cleared, so About must rebuild it from the stored record. With another
        // ANDROID_ID the record no longer matches and registered stays false.
        wusjpmain.registered = false;
        assertTrue(about().contains("Alice"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        assertTrue(about().contains(activity.getString(R.string.about_msg4)));
        assertFalse(wusjpmain.registered);

        login = Robolectric.buildActivity(Login.class, intent).setup().get();
        // Both error and exit finish Login. The welcome screen's message then reads regFail.
        new Login.WebAppInterface(login, login).error();
        assertTrue(login.isFinishing());
        login = Robolectric.buildActivity(Login.class, intent).setup().get();
        new Login.WebAppInterface(login, login).exit();
        assertTrue(login.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.regFail), ((android.widget.TextView) activity.findViewById(R.id.Smsg)).getText().toString());
    }
}
