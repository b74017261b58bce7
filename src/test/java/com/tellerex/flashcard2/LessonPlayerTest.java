/*
 * Drives the lesson player from a card list of the installed course. It covers the HTML the web
 * view loads, how audio follows the play-all, repeat and interval settings, the speed dialog, zoom
 * kept per course, voice recording and playback, and the download offer for missing audio. The
 * helpers open a lesson from a card row, advance the main looper's clock so timed playback
 * happens, and read the loaded page and audio paths. playbackSpeed is static on myie and outlives
 * a test, so the speed test sets it back first.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.CourseFiles;

/** The lesson player, speed and zoom, voice recording. */
@RunWith(RobolectricTestRunner.class)
public class LessonPlayerTest {

    static ActivityController<myie> lesson(main cards, int row) {
        shadowOf(cards.getListView()).performItemClick(row);
        // Robolectric does not launch started activities, so the intent the card list started is
        // replayed into a new controller. The idle then runs the work that setup posted.
        ActivityController<myie> c = Robolectric.buildActivity(myie.class, shadowOf(cards).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    static void play(long ms) {
        // idleFor moves the paused main looper's clock forward, so timers the player posted fire
        // as if that many milliseconds had passed, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String page(myie ie) {
        // The card is shown through loadDataWithBaseURL, so the data of the last such call is the
        // HTML on screen.
        return shadowOf((WebView) ie.findViewById(R.id.ie)).getLastLoadDataWithBaseURL().data;
    }

    static String audio(String dir, String name) {
        // This is the folder Courses.install unpacks into, so these paths compare equal to the
        // players' data sources.
        return new File(dir, "tellerex_x100/s14/" + name).getPath();
    }

    @Test
    public void showsTheCardAndPlaysOnBySettings() throws Exception {
        String dir = Courses.install("JP101");
        Context app = RuntimeEnvironment.getApplication();
        // The default preferences hold the player settings as strings. The tellerexPrefs file
        // holds the speed and a colour keyed by the course folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("playall", true).putString("repeatCount", "2").putString("intervalTime", "1").commit();
        app.getSharedPreferences("tellerexPrefs", 0).edit()
                .putFloat("speed_g", 1.5f).putString(dir + ":jpnColor", "#123456").commit();
        main cards = Courses.section(dir, "JP101", 0).get();
        Courses.row(cards, 0).findViewById(R.id.icon).performClick(); // the first card scored: only "play all" reaches it

        // Row 2 is the third card, and its audio a103.mp3 is what plays after the interval.
        ActivityController<myie> c = lesson(cards, 2);
        myie ie = c.get();
        String page = page(ie);
        assertTrue(page, page.contains("font-size:28pt")); // the course menu's FONTSIZE
        assertTrue(page, page.contains("ひ<Font STYLE='color:#123456'><br>火</Font>"));
        assertTrue(ie.findViewById(R.id.ie).getBackground() instanceof BitmapDrawable); // the watermark

        play(1100); // intervalTime 1 s
        assertTrue(ie.player.isPlaying());
        assertEquals(DataSource.toDataSource(audio(dir, "a103.mp3")), shadowOf(ie.player).getDataSource());
        assertEquals(1.5f, myie.playbackSpeed, 0f);
        // Each play lasts the 1000 ms registered at install. That gives 1000 ms for the first
        // play, 1100 for the gap, and 1000 for the repeat that repeatCount 2 asks for.
        play(1000 + 1100 + 1000); // repeated once, then past the last card
        assertEquals(app.getString(R.string.lastword), ShadowToast.getTextOfLatestToast());
        // Past the last card, the index wraps to the first card, which is shown now and heard as
        // a101.mp3 after one more interval.
        assertEquals(0, myie.lessonIndex);
        assertTrue(page(ie), page(ie).contains("<br>水</Font>"));
        play(1100);
        assertEquals(DataSource.toDataSource(audio(dir, "a101.mp3")), shadowOf(ie.player).getDataSource());

        // On this screen the menu ids are 0 for pause, 2 for play, 3 for speed, 4 to zoom in and 5
        // to zoom out.
        ie.onOptionsItemSelected(new RoboMenuItem(0)); // pause
        assertFalse(ie.player.isPlaying());
        ie.onOptionsItemSelected(new RoboMenuItem(2)); // play
        assertTrue(ie.player.isPlaying());

        ie.onOptionsItemSelected(new RoboMenuItem(0)); // pause, leave and come back: the lesson plays again
        shadowOf(ie.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
        // After a full trip to the background and back, the lesson is expected to play again once
        // the interval passes rather than stay paused.
        c.pause().stop().restart().resume();
        play(1100);
        assertTrue(ie.player.isPlaying());
    }

    @Test
    public void missingAudioOffersTheCourseDownload() throws Exception {
        String dir = Courses.install("JP101");
        String lost = audio(dir, "a101.mp3");
        // The first card's audio is removed, so the lesson opened at row 0 cannot load it.
        new File(lost).delete();
        // what the device's MediaPlayer throws for a missing file
        ShadowMediaPlayer.addException(DataSource.toDataSource(lost), new FileNotFoundException(lost));
        myie ie = lesson(Courses.section(dir, "JP101", 0).get(), 0).get();

        // Accepting the offer records an entry named lost whose first child is the course archive
        // name, then starts UpdateCList and finishes the lesson.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("lost", wusjpmain.updatedCourses.get(0).name);
        assertEquals(CourseFiles.zipName("JP101"), wusjpmain.updatedCourses.get(0).children.get(0).getText());
        assertEquals(UpdateCList.class.getName(), shadowOf(ie).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ie.isFinishing());
    }

    @Test
    public void speedWhilePlayingAndZoomPerCourse() throws Exception {
        myie.playbackSpeed = 1f; // as in a new process
        String dir = Courses.install("JP101");
        main cards = Courses.section(dir, "JP101", 0).get();
        ActivityController<myie> c = lesson(cards, 0);
        myie ie = c.get();

        ie.onOptionsItemSelected(new RoboMenuItem(3)); // speed
        Dialog speed = ShadowDialog.getLatestDialog();
        // Progress 4 stands for speed 1.0 and 14 for 2.0. setProgress from code still calls the
        // change listener, which saves speed_g at once.
        SeekBar bar = (SeekBar) speed.findViewById(R.id.speed_sb);
        assertEquals(4, bar.getProgress()); // 1.0
        bar.setProgress(14);
        assertEquals(2.0f, ie.getSharedPreferences("tellerexPrefs", 0).getFloat("speed_g", 0), 1e-6f);
        speed.dismiss();
        ie.onOptionsItemSelected(new RoboMenuItem(0)); // pause
        // Once paused, the speed item shows only the helptxt2 toast and no dialog.
        ie.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(ie.getString(R.string.helptxt2), ShadowToast.getTextOfLatestToast());

        // Two steps in and one out leave a net one step. The lesson for a different card then
        // reads 110, so zoom is kept per course, not per screen instance.
        ie.onOptionsItemSelected(new RoboMenuItem(4)); // zoom in
        ie.onOptionsItemSelected(new RoboMenuItem(4));
        ie.onOptionsItemSelected(new RoboMenuItem(5)); // zoom out
        c.pause().stop().destroy();
        WebView web = (WebView) lesson(cards, 1).get().findViewById(R.id.ie);
        assertEquals(110, web.getSettings().getTextZoom());
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void recordsPlaysBackAndHelps() throws Exception {
        String dir = Courses.install("JP101");
        ActivityController<main> list = Courses.section(dir, "JP101", 0);
        ActivityController<myie> c = lesson(list.get(), 0);
        myie ie = c.get();
        File recording = new File(audio(dir, "a101_rec.aac"));

        ie.recordButton.performClick(); // while playing: pauses and explains
        assertFalse(ie.player.isPlaying());
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ie.getString(R.string.pauseandrecord), message(help));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Start
        ShadowLooper.idleMainLooper();
        // Request code 2 asks for the recording permission. It is not granted yet, so recording
        // stays off.
        assertEquals(2, shadowOf(ie).getLastRequestedPermission().requestCode);
        assertFalse(ie.recording);

        shadowOf(ie.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ie.recordButton.performClick();
        assertTrue(ie.recording);
        // The recording sits next to the card's audio with _rec.aac in place of the extension, so
        // a101.mp3 gives a101_rec.aac.
        assertEquals(recording.getPath(), ie.recordPath);
        Thread timer = new Thread(new RecordTimeoutTask(ie)); // as the 2-minute timer fires it
        // The task runs on its own thread and is joined, then the looper is idled, so whatever it
        // posted to the main thread runs before the checks.
        timer.start();
        timer.join();
        ShadowLooper.idleMainLooper();
        assertEquals("Recording time is Up!", ShadowToast.getTextOfLatestToast());
        assertFalse(ie.recording);
        assertEquals(R.drawable.ic_voiceplay2, shadowOf(ie.playButton.getDrawable()).getCreatedFromResId());

        recording.createNewFile(); // what the recorder wrote
        ie.recordButton.performClick();
        AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ie.getString(R.string.fileexist), message(replace));
        // With a recording already on disk, recording again asks first. Positive replaces it and
        // starts recording.
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ie.recording);
        ie.recordButton.performClick(); // stop
        assertFalse(ie.recording);

        ie.playButton.performClick(); // the lesson audio in the preview player
        ShadowLooper.idleMainLooper();
        assertTrue(ie.previewPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(audio(dir, "a101.mp3")), shadowOf(ie.previewPlayer).getDataSource());
        ie.playButton.performClick();
        assertFalse(ie.previewPlayer.isPlaying());

        // The recording needs its own media info before the preview player can open it. Its 500 ms
        // is then played through to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        ie.playButton.performLongClick(); // the recording
        ShadowLooper.idleMainLooper();
        assertTrue(ie.previewPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(recording.getPath()), shadowOf(ie.previewPlayer).getDataSource());
        play(500);
        recording.delete();
        // With the file gone, the long press shows only the hint toast.
        ie.playButton.performLongClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A green icon indicates there is no recorded voice."));

        ie.findViewById(R.id.helpBtn).performClick();
        assertEquals(ie.getString(R.string.pauseandplay), message(ShadowAlertDialog.getLatestAlertDialog()));

        c.pause().stop().destroy();
        list.pause().stop().destroy(); // the mark is kept with the section
        View row = Courses.row(Courses.section(dir, "JP101", 0).get(), 0);
        // The first row of a newly opened section shows vcount, so the mark comes back from
        // storage and not from the destroyed screens.
        assertEquals(View.VISIBLE, row.findViewById(R.id.vcount).getVisibility());
    }

    @Test
    public void playAllShowsAndKeepsEachSectionsMarks() throws Exception {
        String dir = Courses.install("JP101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Row 1 is the second section. Its first card is recorded by two clicks, start then stop,
        // while paused so no help dialog comes first.
        ActivityController<main> sec2 = Courses.section(dir, "JP101", 1);
        ActivityController<myie> c = lesson(sec2.get(), 0);
        c.get().onOptionsItemSelected(new RoboMenuItem(0)); // pause
        c.get().recordButton.performClick();
        c.get().recordButton.performClick(); // a recording of sec2's first card
        c.pause().stop().destroy();
        sec2.pause().stop().destroy();

        MainMenu menu = Courses.openMenu(dir, "JP101");
        menu.onOptionsItemSelected(new RoboMenuItem(1)); // play all sections
        ActivityController<main> all = Courses.cards(shadowOf(menu).getNextStartedActivity());
        // Section one has three cards, a101 to a103 with a103 at row 2 above, so in the play-all
        // list row 3 is section two's first card.
        assertEquals(View.INVISIBLE, Courses.row(all.get(), 0).findViewById(R.id.vcount).getVisibility());
        assertEquals(View.VISIBLE, Courses.row(all.get(), 3).findViewById(R.id.vcount).getVisibility());
        all.pause().stop().destroy();

        // Reopening section two after play all still shows its mark, so play all leaves each
        // section's stored marks in place.
        View row = Courses.row(Courses.section(dir, "JP101", 1).get(), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.vcount).getVisibility());
    }
}
