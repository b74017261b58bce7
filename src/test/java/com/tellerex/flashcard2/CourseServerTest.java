/*
 * Robolectric tests of the screens that use the course server, run against stubs.CourseServer,
 * which is started from CourseFiles.DATA before each test and closed after it. They cover the
 * update list, refused and empty answers, downloading and unzipping, deleting, the owned-course
 * grid and list, the licence check and crash reports. Results arrive asynchronously, so tests poll
 * with waitFor, which idles the main looper between checks.
 */
package com.tellerex.flashcard2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.CourseFiles;
import stubs.CourseServer;

/** What talks to the course server, here its stand-in stubs.CourseServer. */
@RunWith(RobolectricTestRunner.class)
public class CourseServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CourseServer stub;

    @Before
    public void behindTheLicence() throws IOException {
        stub = CourseServer.start(CourseFiles.DATA);
        WelcomeScreenTest.giveAccelerometer();
        // These are shared statics on wusjpmain, so they are reset here to stop one test's state
        // carrying into the next.
        DeviceUtils.setVolumePath(null);
        wusjpmain.allCourses.clear();
        wusjpmain.ownedIds.clear();
        wusjpmain.ownedIds.add("JP101");
        wusjpmain.registered = true;
        wusjpmain.userId = wusjpmain.userPassword = "alice";
        wusjpmain.drmActive = true;
        // A licence started just now counts as current; the licence test moves this 31 days back.
        wusjpmain.drmStartMillis = SystemClock.elapsedRealtime();
    }

    @After
    public void stopStub() {
        stub.close();
    }

    @Test
    public void courseUpdateListsTheCoursesWithSizes() throws Exception {
        UpdateCList list = openUpdateList();
        // Both courses in the stub's data come back, each with its zip size in bytes and children
        // named after zip files.
        assertEquals(2, wusjpmain.updatedCourses.size());
        DownloadItem jp = wusjpmain.updatedCourses.get(0);
        assertEquals(CourseFiles.zip("JP101").length, jp.sizeBytes);
        assertEquals("JP101_tellerex_x100_s14.zip", jp.children.get(0).getText());
        // The list is the second child of the first view under the content root.
        ViewGroup screen = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        ListView rows = (ListView) screen.getChildAt(1);
        // A row shows the title followed by the size in MB, with one decimal, in brackets.
        assertEquals("Japanese for Beginners(0.0 MB)", rows.getAdapter().getItem(0).toString());
    }

    @Test
    public void courseUpdateRefusedOrEmpty() throws Exception {
        wusjpmain home = Robolectric.setupActivity(wusjpmain.class);
        // With an empty password the server refuses the query, which shows only as a toast.
        wusjpmain.userPassword = "";
        shadowOf(home).clickMenuItem(4);
        waitFor(() -> "Unknown user or password.".equals(ShadowToast.getTextOfLatestToast()));

        stub.close();
        File data = tmp.newFolder();
        // A catalogue line holds three fields split by "@@@": id, title and cover file; this
        // course has no files in the data folder.
        Files.write(new File(data, "courses.txt").toPath(), "XX100@@@No files yet@@@XX100.png\n".getBytes());
        stub = CourseServer.start(data);
        wusjpmain.userPassword = "alice";
        shadowOf(home).clickMenuItem(4);
        // With nothing to download, the home screen shows noCourses and starts no update list.
        waitFor(() -> home.getString(R.string.noCourses).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void downloadUnzipsTheCoursesOrTellsWhatIsMissing() throws Exception {
        UpdateCList list = openUpdateList();
        File sd = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are the total, free and available block counts, all 2^20.
        ShadowStatFs.registerStats(sd, 1 << 20, 1 << 20, 1 << 20); // 4 GB free
        list.findViewById(R.id.downloadBtn).performClick();
        AlertDialog storage = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first storage choice, then confirms.
        shadowOf(storage).clickOnItem(0);
        storage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress text ends with "Done!" once every zip has been fetched and unpacked.
        waitFor(() -> list.messageText.getText().toString().endsWith("Done!"));
        File s14 = new File(sd, "tellerex_data/cos/JP101/tellerex_x100/s14");
        byte[] menu = Files.readAllBytes(new File(CourseFiles.DATA, "courses/JP101/t3eyi0m2.mp3.txt").toPath());
        // The unpacked t3eyi0m2.mp3 must equal CourseFiles.encode applied to the plain .mp3.txt
        // source.
        assertArrayEquals(CourseFiles.encode(menu), Files.readAllBytes(new File(s14, "t3eyi0m2.mp3").toPath()));
        // CN201 is unpacked too, so the download covers both listed courses, not just the owned
        // one.
        assertTrue(new File(sd, "tellerex_data/cos/CN201/tellerex_x100/s14/b203.mp3").exists());

        // A zip the stub does not serve stops the run with "Break" and a toast of e603.
        wusjpmain.updatedCourses.get(0).addChild("JP101_tellerex_x100_s99.zip");
        list.findViewById(R.id.downloadBtn).performClick();
        waitFor(() -> list.messageText.getText().toString().contains("Break"));
        assertEquals(list.getString(R.string.e603), ShadowToast.getTextOfLatestToast());

        File a101 = new File(s14, "a101.mp3"); // a folder where the zip puts a file: the unzip fails
        a101.delete();
        a101.mkdir();
        list.findViewById(R.id.downloadBtn).performClick();
        // The unzip failure is reported as "Break...-2", with a toast starting "UnZipFolder
        // ERROR!".
        waitFor(() -> list.messageText.getText().toString().endsWith("Break...-2"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("UnZipFolder ERROR!"));
    }

    @Test
    public void deleteRemovesTheCourseFiles() throws Exception {
        Courses.install("JP101");
        UpdateCList list = Robolectric.setupActivity(UpdateCList.class);
        // Menu item 1 asks to delete; confirming and idling the main looper removes the whole
        // tellerex_data folder.
        shadowOf(list).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tellerex_data").exists());
    }

    @Test
    public void openCoursesShowsTheOwnedCoursesInTheGrid() throws Exception {
        Courses.install("JP101");
        wusjpmain home = Robolectric.setupActivity(wusjpmain.class);
        // With JP101 owned and installed, the corner touch starts the grid activity GridAll.
        touchCorners(home);
        GridAll grid = Robolectric.buildActivity(GridAll.class, waitForStart(home)).setup().get();
        GridView covers = grid.findViewById(R.id.gridview);
        assertEquals(1, covers.getAdapter().getCount());
        // The cover loads asynchronously, so the test idles until the cell's image view holds a
        // BitmapDrawable.
        waitFor(() -> covers.getChildCount() > 0
                && ((ImageView) covers.getChildAt(0).findViewById(R.id.imageview_cover_art)).getDrawable() instanceof BitmapDrawable);
        covers.performItemClick(covers.getChildAt(0), 0, 0);
        // Tapping the cover starts the next screen, with the course id in the wsjk extra.
        assertEquals("JP101", shadowOf(grid).getNextStartedActivity().getStringExtra("wsjk"));
    }

    @Test
    public void listAllShowsTheOwnedCoursesAndSavesTheirCovers() throws Exception {
        Courses.install("JP101");
        wusjpmain.allCourses.add(new DownloadItem("JP101", "Japanese for Beginners", "JP101.png", 0));
        wusjpmain.allCourses.add(new DownloadItem("CN201", "Everyday Chinese", "CN201.png", 0));
        // Of the two listed courses only JP101 is owned, so ListAll shows a single row.
        wusjpmain.markOwnedCourses();
        ListAll list = Robolectric.setupActivity(ListAll.class);
        File cover = new File(DeviceUtils.getImagesDirectory(list), "JP101.png");
        // The cover file is written into the images directory and is polled for until it exists.
        waitFor(cover::exists);
        ListView rows = list.getListView();
        assertEquals(1, rows.getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent menu = shadowOf(list).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        assertEquals("JP101", menu.getStringExtra("wsjk"));
    }

    @Test
    public void licenceCheckIsRefusedAndAPassedCheckOpensTheCourses() throws Exception {
        // 31 days in milliseconds before now, which is enough for the corner touch to ask for a
        // licence check instead of opening the grid.
        wusjpmain.drmStartMillis = SystemClock.elapsedRealtime() - 31 * 86400000L;
        wusjpmain home = Robolectric.setupActivity(wusjpmain.class);
        touchCorners(home);
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals("checkDrm", check.getStringExtra("dialogMode"));
        WebDialog dialog = Robolectric.buildActivity(WebDialog.class, check).setup().get();
        // The check fails against the stub, so the dialog page shows errorDtn and its result stays
        // RESULT_CANCELED.
        waitFor(() -> shadowOf(dialog.webView).getLastLoadData().data.contains(dialog.getString(R.string.errorDtn)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

        // A passed check returns "#"-separated data; JP101 and CN201 become the owned ids, and the
        // middle "1" is not among them.
        shadowOf(home).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("examplealex", "JP101#1#CN201"));
        assertEquals(Arrays.asList("JP101", "CN201"), wusjpmain.ownedIds);
        assertEquals(GridAll.class.getName(), waitForStart(home).getComponent().getClassName());
    }

    @Test
    public void crashReportReachesTheServer() throws Exception {
        wusjpmain home = Robolectric.setupActivity(wusjpmain.class);
        System.setSecurityManager(new SecurityManager() { // keeps the handler's System.exit from ending this JVM
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            // Turning exit into an exception ends only the crashing thread; every other permission
            // check passes.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crash.start();
            crash.join();
        } finally {
            // Removed in finally, so later tests run without it even if join is interrupted.
            System.setSecurityManager(null);
        }
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // Waits for both a report at the stub and an alarm scheduled on the home screen's
        // AlarmManager.
        waitFor(() -> !stub.reports.isEmpty() && shadowOf(alarms).peekNextScheduledAlarm() != null);
        // The report opens with the exception's toString followed by <br>.
        assertTrue(stub.reports.get(0).startsWith("java.lang.IllegalStateException: boom<br>"));
    }

    private UpdateCList openUpdateList() throws Exception {
        wusjpmain home = Robolectric.setupActivity(wusjpmain.class);
        // Menu item 4 of the welcome screen queries for course updates and, on success, starts
        // UpdateCList.
        shadowOf(home).clickMenuItem(4);
        return Robolectric.buildActivity(UpdateCList.class, waitForStart(home)).setup().get();
    }

    /** The two-finger touch on the welcome screen's top corners, which opens the courses. */
    private static void touchCorners(wusjpmain home) {
        // The touch view is the third child of the layout that holds Smsg.
        View view = ((ViewGroup) home.findViewById(R.id.Smsg).getParent()).getChildAt(2);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        ids[1].id = 1;
        // Pointer 0 sits 30 px in from the top-right corner and pointer 1 (id 1) sits 30 px in
        // from the top-left, both 30 px down.
        at[0].x = width - 30;
        at[0].y = at[1].y = at[1].x = 30;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second pointer goes down as ACTION_POINTER_DOWN, with pointer index 1 packed into
        // the action bits, now with two pointers.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Drawing needs a canvas; a full-width bitmap 100 px tall backs it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas); // both corners held
        view.draw(canvas); // the next frame opens the courses
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // peek leaves the intent in place and getNextStartedActivity then takes it, so each start
        // is consumed once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the app's worker threads have done their part (10 s at most). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each pause, so a true one returns at once; after 500
        // pauses of 20 ms, the next false check fails the test.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            // Idling runs whatever the worker threads posted to the main thread, which is where
            // most conditions become true.
            ShadowLooper.idleMainLooper();
        }
    }
}
