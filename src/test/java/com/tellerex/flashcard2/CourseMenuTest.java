/*
 * Robolectric tests for the MainMenu course menu opened through Courses.openMenu. The installed
 * course's menu lists its sections, applies the OPTIONS font size, and starts the card list main
 * for one section or for all. Opening a course's menu from another course's folder shows an error
 * instead.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The course menu. */
@RunWith(RobolectricTestRunner.class)
public class CourseMenuTest {

    @Test
    public void listsSectionsAppliesOptionsAndOpensThem() throws Exception {
        String dir = Courses.install("CN201"); // its OPTIONS line ends with FONTSIZE=26;-->
        MainMenu menu = Courses.openMenu(dir, "CN201");
        ListView list = menu.getListView();

        // FONTSIZE=26 from the course's OPTIONS line ends up in the static DeviceUtils.fontSize.
        assertEquals(26, DeviceUtils.fontSize);
        assertEquals(2, list.getCount());
        assertEquals("Numbers", ((Map) list.getItemAtPosition(1)).get("caption"));

        shadowOf(list).performItemClick(1);
        Intent one = shadowOf(menu).getNextStartedActivity();
        assertEquals(main.class.getName(), one.getComponent().getClassName());
        // Row 1 names s14/sec2.mp3, relative to the course folder that is passed as mp3FilePath.
        assertEquals("s14/sec2.mp3", one.getStringExtra("menuTellerex"));
        assertEquals(dir, one.getStringExtra("mp3FilePath"));
        assertEquals("ONE", one.getStringExtra("PlayMode"));
        assertEquals("CN201", one.getStringExtra("CourseID"));
        assertEquals(3, Courses.cards(one).get().getListView().getCount());

        menu.onOptionsItemSelected(new RoboMenuItem(1)); // play all sections
        Intent all = shadowOf(menu).getNextStartedActivity();
        assertEquals("ALL", all.getStringExtra("PlayMode"));
        assertEquals("CN201", all.getStringExtra("CourseID")); // the lesson keeps its zoom per course
        // ALL mode shows every section's cards: 5 rows, against 3 for sec2 alone.
        assertEquals(5, Courses.cards(all).get().getListView().getCount());
    }

    @Test
    public void menuOfAnotherCourseShowsFileErrorAndARowThatCloses() throws Exception {
        String dir = Courses.install("JP101");
        MainMenu menu = Courses.openMenu(dir, "CN201");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The folder holds JP101 files, so reading CN201's menu fails with file_error.
        assertEquals(menu.getString(R.string.file_error), shadowOf(alert).getMessage().toString());
        ListView list = menu.getListView();
        assertEquals(1, list.getCount());
        // The list then holds one placeholder row, and tapping it closes the menu.
        assertEquals(menu.getString(R.string.file_not_found), ((Map) list.getItemAtPosition(0)).get("caption"));

        shadowOf(list).performItemClick(0);
        assertTrue(menu.isFinishing());
    }
}
