package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The pref screen, opened from wusjpmain, main and myie, and read by myie. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens myie on one card, as main does on a tap; outside the licence, so nothing plays. */
    static myie startLesson() {
        wusjpmain.drmActive = false;
        wusjpmain.userToken = "tok";
        main.items = new ArrayList<FlashCard>();
        main.items.add(new FlashCard("a", "b", "c", "/x/y/z/l1.mp3"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), myie.class).putExtra("position", 0).putExtra("course_id", "c1");
        return Robolectric.buildActivity(myie.class, i).setup().get();
    }

    static void assertOpensPref(Activity activity, int menuId) {
        shadowOf(activity).clickMenuItem(menuId);
        assertEquals(pref.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prefOpensFromThreeScreensAndMyieReadsIt() {
        WelcomeScreenTest.giveAccelerometer();
        wusjpmain welcome = Robolectric.setupActivity(wusjpmain.class);
        assertOpensPref(welcome, 1);
        wusjpmain.drmActive = true;
        Intent cards = new Intent(welcome, main.class).putExtra("menuTellerex", "none.mp3").putExtra("mp3FilePath", "/none")
                .putExtra("PlayMode", "ONE").putExtra("CourseID", "c1");
        assertOpensPref(Robolectric.buildActivity(main.class, cards).setup().get(), 3);
        myie lesson = startLesson();
        assertOpensPref(lesson, 1);
        ShadowActivity.IntentForResult request = shadowOf(lesson).getNextStartedActivityForResult();

        pref screen = Robolectric.setupActivity(pref.class);
        ((CheckBoxPreference) screen.findPreference("playall")).setChecked(true);
        ((EditTextPreference) screen.findPreference("repeatCount")).setText("3");
        ((EditTextPreference) screen.findPreference("intervalTime")).setText("0.1");
        shadowOf(lesson).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(myie.playAll);
        assertEquals(3, myie.repeatCount);
        assertEquals(200, myie.intervalMs);

        ((EditTextPreference) screen.findPreference("intervalTime")).setText("soon");
        shadowOf(lesson).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Setting is FormatException"));
        assertEquals(200, myie.intervalMs);
    }
}
