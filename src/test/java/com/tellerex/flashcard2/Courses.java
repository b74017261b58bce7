/*
 * Installs a sample course where the study screens look for it and walks the app's screens to
 * reach its card lists. install unpacks the course archive into that folder and sets the static
 * licence fields. openMenu, section and cards then start the grid, the course menu and the card
 * list in that order, each from the intent the previous screen started. row reads a card row only
 * after the main looper has run.
 */
package com.tellerex.flashcard2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.CourseFiles;

/** The study screens' way in: a sample course installed as the download job lays it out, behind the licence. */
final class Courses {
    /** Returns the course folder <volume>/tellerex_data/cos/<id>. */
    static String install(String id) throws Exception {
        // These static fields are read by every screen started later, so they are set before any
        // activity is built. drmStartMillis on the elapsed clock starts the licence period now.
        wusjpmain.drmActive = true;
        wusjpmain.drmStartMillis = SystemClock.elapsedRealtime();
        wusjpmain.userToken = "user1pass";
        DeviceUtils.setVolumePath(Environment.getExternalStorageDirectory().getPath());
        File course = new File(DeviceUtils.getVolumePath() + "/tellerex_data/cos/" + id);
        File dir = new File(course, "tellerex_x100/s14");
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(CourseFiles.zip(id)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                // Files.copy reads the zip stream only to the end of the current entry. Without
                // REPLACE_EXISTING it throws if the file exists, so install runs once per fresh
                // volume.
                Files.copy(zip, f.toPath());
                if (e.getName().matches("[ab]\\d+\\.mp3")) { // audio, as the device's decoder reports it
                    // Giving these files a 1000 ms duration lets the shadow player open them. For
                    // example, a101.mp3 matches the pattern but a101_rec.aac does not.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
                }
            }
        }
        return course.getPath();
    }

    /** The course menu as the course grid opens it. */
    static MainMenu openMenu(String dir, String id) {
        GridAll grid = Robolectric.setupActivity(GridAll.class);
        GridAll.openMainMenu(grid, dir, id);
        return Robolectric.buildActivity(MainMenu.class, shadowOf(grid).getNextStartedActivity()).setup().get();
    }

    /** The card list for the intent its caller built, once the loader has filled it. */
    static ActivityController<main> cards(Intent intent) throws Exception {
        ActivityController<main> c = Robolectric.buildActivity(main.class, intent).setup();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5000 ms of wall-clock time while the progress dialog shows. The sleep lets
        // work off the main thread post, and idling runs what it posted. On timeout the controller
        // is returned anyway.
        while (c.get().progressDialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The card list of a course's section, opened from its menu. */
    static ActivityController<main> section(String dir, String id, int row) throws Exception {
        MainMenu menu = openMenu(dir, id);
        shadowOf(menu.getListView()).performItemClick(row);
        return cards(shadowOf(menu).getNextStartedActivity());
    }

    /** A card row as the list shows it. */
    static View row(main cards, int position) {
        ShadowLooper.idleMainLooper();
        return cards.getListView().getChildAt(position);
    }
}
