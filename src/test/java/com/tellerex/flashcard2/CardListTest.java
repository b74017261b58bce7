/*
 * Robolectric tests for the card list activity main. Each test installs the JP101 course through
 * Courses, opens a section and drives the list with clicks and menu items. They check the row
 * contents and the start of the myie lesson, and a missing section file and loss of the licence.
 * They also check the score icon cycle and its saving, search after a rotation, and a picked
 * colour reaching both the lesson page and shared preferences.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The card list, scores, search and text colours. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    /**
     * Returns, as a String, the text of the TextView with that id inside a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCardsAndOpensTheLesson() throws Exception {
        String dir = Courses.install("JP101");
        // Section index 0, which the missing-file test shows is read from
        // tellerex_x100/s14/sec1.mp3.
        main m = Courses.section(dir, "JP101", 0).get();
        ListView list = m.getListView();
        assertEquals(3, list.getCount());
        View row = list.getChildAt(1);
        // serialT is 1-based: the row at index 1 shows "2".
        assertEquals("2", text(row, R.id.serialT));
        assertEquals("すいようび", text(row, R.id.toptext));
        assertEquals("水曜日", text(row, R.id.middletext));
        assertEquals("Wednesday", text(row, R.id.bottomtext));
        // A card that was never tapped shows the first score icon, ic_sound_on1.
        assertEquals(R.drawable.ic_sound_on1, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.vcount).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.toptext).getVisibility());
        assertEquals("fire", text(list.getChildAt(2), R.id.bottomtext)); // the back's text before its <br>

        // A tap starts the lesson activity myie, with the tapped index and the course id as
        // extras.
        shadowOf(list).performItemClick(1);
        Intent lesson = shadowOf(m).getNextStartedActivity();
        assertEquals(myie.class.getName(), lesson.getComponent().getClassName());
        assertEquals(1, lesson.getIntExtra("position", -1));
        assertEquals("JP101", lesson.getStringExtra("course_id"));

        // sec2 has a blank reading column: the row without the top caption
        row = Courses.section(dir, "JP101", 1).get().getListView().getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.toptext).getVisibility());
        assertEquals("犬", text(row, R.id.middletext));
    }

    @Test
    public void missingSectionToastsAndLicenceOffCloses() throws Exception {
        Robolectric.setupActivity(wusjpmain.class); // the welcome screen shows the licence message
        String dir = Courses.install("JP101");
        // Without its file, section 0 has no rows and shows the file_not_founds2 toast.
        new File(dir, "tellerex_x100/s14/sec1.mp3").delete();
        assertEquals(0, Courses.section(dir, "JP101", 0).get().getListView().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_not_founds2), ShadowToast.getTextOfLatestToast());

        ActivityController<main> c = Courses.section(dir, "JP101", 1);
        // With the licence turned off, a pause and resume leaves the card list finishing.
        wusjpmain.drmActive = false;
        c.pause().resume();
        assertTrue(c.get().isFinishing());
    }

    /** Taps a card's score icon; returns the icon then shown. */
    static int tapScore(main m, int position, int times) {
        // The row is looked up again for every tap and for the result, so the icon read is the one
        // shown after the last click; with times 0 the icon is only read.
        for (int i = 0; i < times; i++) {
            Courses.row(m, position).findViewById(R.id.icon).performClick();
        }
        return shadowOf(((ImageView) Courses.row(m, position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scoresCycleAndAreSavedRestoredAndCleared() throws Exception {
        String dir = Courses.install("JP101");
        ActivityController<main> c = Courses.section(dir, "JP101", 0);
        // Scores cycle through six icons: from ic_sound_on1, five taps reach ic_sound_on6, a sixth
        // wraps back to ic_sound_on1, and two more give ic_sound_on3.
        assertEquals(R.drawable.ic_sound_on6, tapScore(c.get(), 2, 5));
        assertEquals(R.drawable.ic_sound_on1, tapScore(c.get(), 2, 1));
        assertEquals(R.drawable.ic_sound_on3, tapScore(c.get(), 2, 2));
        // Taking the activity through destroy keeps the scores, which a fresh activity on the same
        // section then shows.
        c.pause().stop().destroy();

        main m = Courses.section(dir, "JP101", 0).get();
        assertEquals(R.drawable.ic_sound_on3, tapScore(m, 2, 0));
        m.onOptionsItemSelected(new RoboMenuItem(5)); // Clear
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // After Clear, the card is back at its first icon.
        assertEquals(R.drawable.ic_sound_on1, tapScore(m, 2, 0));
    }

    @Test
    public void searchFindsMatchesInTurnAfterARotation() throws Exception {
        String dir = Courses.install("JP101");
        ActivityController<main> c = Courses.section(dir, "JP101", 0);
        main m = c.get();
        Configuration turned = new Configuration(m.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(turned); // the manifest lets main handle it: the views are made again

        m.onOptionsItemSelected(new RoboMenuItem(6)); // Search
        assertEquals(View.VISIBLE, m.findViewById(R.id.searchL).getVisibility());
        View search = m.findViewById(R.id.searchBtn);
        TextView input = (TextView) m.findViewById(R.id.item_name);
        input.setText("");
        search.performClick();
        assertEquals("Please input a search item!", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 1 both contain 水, so each click moves the static main.curPosition to the next
        // match after the last one, and a third click finds nothing past row 1.
        input.setText("水");
        search.performClick();
        assertEquals(0, main.curPosition);
        search.performClick();
        assertEquals(1, main.curPosition);
        search.performClick();
        assertEquals("No more found from last position!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends one single-pointer touch at (x, y), with zero times and no meta state, straight to the
     * view.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void chosenColourIsSavedAndUsedByTheLesson() throws Exception {
        String dir = Courses.install("JP101");
        ActivityController<main> c = Courses.section(dir, "JP101", 0);
        main m = c.get();
        m.onOptionsItemSelected(new RoboMenuItem(0)); // front colour
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The picker's first content child is the colour wheel that receives the touches.
        View wheel = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // 784 lies 384 pixels right of the centre (400, 400) on the horizontal line through it,
        // which is angle 0.
        touch(wheel, MotionEvent.ACTION_DOWN, 784, 400); // on the ring, at angle 0: red
        touch(wheel, MotionEvent.ACTION_UP, 784, 400);
        touch(wheel, MotionEvent.ACTION_DOWN, 400, 400); // the centre keeps it
        touch(wheel, MotionEvent.ACTION_UP, 400, 400);
        assertFalse(picker.isShowing());
        m.onOptionsItemSelected(new RoboMenuItem(4)); // colour help
        assertEquals(m.getString(R.string.colorhelp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Opening card 0 shows the chosen front colour in the lesson's WebView page around the
        // card's 水 text.
        shadowOf(m.getListView()).performItemClick(0);
        myie lesson = Robolectric.buildActivity(myie.class, shadowOf(m).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) lesson.findViewById(R.id.ie)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<Font STYLE='color:#ff0000'><br>水</Font>"));
        // The preference in tellerexPrefs, keyed by the course folder plus ":jpnColor", is checked
        // only after the activity is destroyed.
        c.pause().stop().destroy();
        assertEquals("#ff0000", m.getSharedPreferences("tellerexPrefs", 0).getString(dir + ":jpnColor", null));
    }
}
