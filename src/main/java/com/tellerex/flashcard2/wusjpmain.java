/*
 * The launcher activity gates the course library behind a saved registration and a time-limited
 * DRM check, then fetches course lists from the server. onCreate must run first: it sets
 * appContext, messageView and progressDialog, which the static helpers and dialogs use.
 * checkRegistration and openCourses read the encrypted registration from preferences and then
 * start WebDialog for a result. onActivityResult records the DRM start time and the owned course
 * ids. Course queries run on worker threads through postCourseQuery and parseCourses into static
 * lists, which are filled before GridAll or UpdateCList is started. The activity also refuses to
 * run while a screen-mirroring service is active or when the accelerometer is missing or reads
 * near zero.
 */
package com.tellerex.flashcard2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Also listens to the accelerometer; onResume registers the listener and onPause removes it.
 */
public class wusjpmain extends Activity implements SensorEventListener
{

    // Manufacturer, Android id and MAC address of the device
    public static String deviceInfo = null;

    // DRM states
    public static long drmStartMillis = 0;
    /**
     * Set true only by a successful DRM result in onActivityResult. It is cleared when the check
     * is cancelled, when openCourses finds the window expired, and when a casting service is
     * found. drmStartMillis above is an elapsedRealtime value, so the window keeps counting while
     * the device sleeps.
     */
    public static boolean drmActive = false;

    // Broadcast Receiver for calling from sub-activity
    ReloadReceiver wakeReceiver;
    /**
     * Replaced in onCreate by the pixel size of the version label, so 28 holds only until then.
     */
    public static int textSizePx = 28;
    /**
     * Set to this activity in onCreate; dialogs built from static or callback code use it because
     * an AlertDialog needs an activity context.
     */
    static Context appContext;

    private SensorManager sensorManager;
    /**
     * Time of the last accelerometer sample that was examined, used to look at no more than one
     * sample every 500 ms.
     */
    private long lastSensorTime;
    /**
     * Set when onCreate finishes early, so onPause and onDestroy skip teardown of listeners and
     * services that were never set up.
     */
    private boolean finishing = false;

    public void onClick(View v)
    {
    }

    // Way to communicate between worker thread and caller
    static TextView messageView;
    final int statusOk = 0, statusError = 1;
    /**
     * Created in onCreate; downloadCourses and openCourses call it without a null check, so they
     * must not run before onCreate.
     */
    ProgressDialog progressDialog = null;

    // Used for notification bar
    private int notificationId = 3172;
    private NotificationManager notificationManager = null;
    /**
     * Only used on Android O and later, where a notification must belong to a channel.
     */
    private String channelId = "TELLEREX_FALSH", channelName = "ExampleCo";

    private DisplayManager mDisplayManager;
    int mDisplayId;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives display changes
     * while the activity is in front.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayChangeListener(this);

    IntentFilter p2pFilter;
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private BroadcastReceiver mReceiver;

    private ServiceConnection serviceConnection = new ServiceBindingConnection(this);

    String discoveryTag = "dis";

    /**
     * Filled by the update query (search 1) just before UpdateCList is started; cleared on each
     * successful update query.
     */
    public static ArrayList<DownloadItem> updatedCourses = new ArrayList<DownloadItem>();

    /**
     * Full course list from the search 0 query, marked against ownedIds. openCourses only queries
     * the server again while this list is empty.
     */
    public static ArrayList<DownloadItem> allCourses = new ArrayList<DownloadItem>();
    /**
     * Course ids from the last successful DRM reply; replaced as a whole on each success.
     */
    public static ArrayList<String> ownedIds = new ArrayList<String>();
    /**
     * reloadOnResume is consumed by onResume, which clears it and reloads the course list once.
     */
    public static boolean registered = false, reloadOnResume = false;
    /**
     * downloadUrl is overwritten by parseCourses with the URL at the head of each server reply.
     */
    public static String userId, userPassword, userToken, downloadUrl = "http://elearning.example/apk2_download/index.php";
    public static String versionName, memoryGb, lastCode;
    private AesCipher aesCipher = new AesCipher();
    /**
     * menuUninstallId works out to 5; the values must stay distinct because onOptionsItemSelected
     * switches on them.
     */
    private final int menuCourseUpdateId = 4, menuPlayId = 0, menuSetupId = 1, menuAboutId = 2, menuExitId = 3, menuUninstallId = menuCourseUpdateId + 1;

    private TextView versionView;
    /**
     * Together these set the length of the DRM window: 30 days plus 0 minutes gives 2,592,000
     * seconds.
     */
    private static long extraMinutes = 0, drmDays = 30;

    Service2Live liveService;

    /***
     * Show a message in the message view Some times it can be invoked by a different threads
     * 
     * @param message
     */
    public static void showMessage(int message)
    {

        // Posting to the view queues the text change onto the UI thread, so worker threads may
        // call this. messageView must already be set by onCreate, or this throws.
        messageView.post(new SetTextRunnable(message));

    }

    /***
     * Send the user's account to the server and put the decrypted reply, or the error, into the result.
     * 
     * @return 0 on success, a negative value on error
     */
    final int postCourseQuery(int search, String user, String password, StringBuilder result)
    {
        // Blocking network call; it must run on a worker thread. Return codes: 0 success, -1
        // server refusal, -2 nonce mismatch, -3 no Out1 field, -4 non-200 status, -5 any
        // exception.
        HttpPost post = new HttpPost("http://elearning.example/apk2_login/index_pic.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The account travels as user, password and a search flag joined by "@@@"; any non-zero
        // search is sent as "1".
        String account = user + "@@@" + password + "@@@" + (search == 0 ? "0" : "1");
        params.add(new BasicNameValuePair("jordan", aesCipher.encrypt(account)));
        // The server has to send this nonce back
        String nonce = AesCipher.generateRandomDigits();
        params.add(new BasicNameValuePair("In1", aesCipher.encrypt(nonce)));
        HttpClient client = new DefaultHttpClient();
        try
        {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = client.execute(post);
            // Any status other than 200 stops here without reading the body.
            if (response.getStatusLine().getStatusCode() != 200)
            {
                result.append("Http Status != 200");
                return -4;
            }
            String body = EntityUtils.toString(response.getEntity());
            String encryptedNonce = WebDialog.extractFormValue("Out1", body);
            // A value of "??" is treated as the field being absent from the reply.
            if (encryptedNonce.equals("??"))
            {
                result.append("Not out1");
                return -3;
            }
            String returnedNonce = aesCipher.decrypt(encryptedNonce);
            String status = WebDialog.extractFormValue("status", body);
            String reply = WebDialog.extractFormValue("examplealex", body);
            // The nonce is compared before status is looked at, so a reply that does not echo this
            // request's nonce is rejected with -2 whatever its status says.
            if (!AesCipher.verifyChars(nonce, returnedNonce))
            {
                result.append("Password Error");
                return -2;
            }
            // On refusal the reply field is appended as it came, without decryption, so callers
            // show the server's own text.
            if (!status.equalsIgnoreCase("Y"))
            {
                result.append(reply);
                Log.d("flashcard", reply);
                return -1;
            }
            // Only a successful reply is decrypted; the caller receives the plain course listing
            // in result.
            String courses = aesCipher.decrypt(reply);
            result.append(courses);
            Log.d("flashcard", courses);
            return 0;
        } catch (Exception e)
        {
            e.printStackTrace();
            result.append(e.getMessage());
            return -5;
        } finally
        {
            // The connection manager is shut down on every return path, including the early error
            // returns.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * No exception is caught here; a reply missing a section or with a non-numeric size throws to
     * the caller.
     */
    static void parseCourses(int search, String studentCourses, ArrayList<DownloadItem> courses)
    {
        // Layout: the URL section, "#1#", then the course rows. For example
        // "U#8#x#1#7@@@Math@@@m@@@12#3#a.zip#4#b.zip" gives downloadUrl "U" and one course 7,
        // "Math", dir "m", 12 MB, with zip children a.zip and b.zip in update mode.
        String[] lines = studentCourses.split("#1#");

        // First line is the download URL
        downloadUrl = lines[0].split("#8#")[0];
        Log.d("flashcard", "Download Url " + downloadUrl);
        // Rows are separated by "#2#"; each row splits on "#3#" into the course fields and an
        // optional zip list.
        String[] rows = lines[1].split("#2#");
        for (int i = 0; i < rows.length; i++)
        {
            String[] cols = rows[i].split("#3#");
            String[] fields = cols[0].split("@@@");
            String courseId = fields[0], CourseName = fields[1], subDir = fields[2];
            long mb = Long.valueOf(fields[3]);
            Log.d("flashcard", "Course=" + courseId + " Name=" + CourseName + " mb=" + String.valueOf(mb));
            // In update mode a course with size 0 is dropped, so it is never added to the list.
            if (search == 1 && mb == 0)
                continue;
            DownloadItem courseItem = new DownloadItem(courseId, CourseName, subDir, mb);
            courses.add(courseItem);
            // Zip files, children of the course
            if (search == 0 || cols[1].equalsIgnoreCase("NULL"))
                continue;
            // Zip names are separated by "#4#" and are added in order as children of the course.
            String[] zipFiles = cols[1].split("#4#");
            for (int k = 0; k < zipFiles.length; k++)
            {
                String fileName = zipFiles[k];
                Log.d("flashcard", "Zip=" + fileName);
                courseItem.addChild(fileName);
            }
        }
    }

    /***
     * Query the server for the courses, then show them or the error. Runs on a worker thread.
     */
    void requestCourses(int search, StringBuilder result)
    {
        // postCourseQuery leaves either the decrypted listing or an error text in result, so the
        // same builder serves both outcomes.
        int status = postCourseQuery(search, userId, userPassword, result);
        if (search == 1)
        {
            String reply = result.toString();
            if (status != 0)
            {
                // Errors are shown through runOnUiThread because this method runs on a worker
                // thread.
                runOnUiThread(new MessageToastRunnable(this, reply));
            } else
            {
                // The list is cleared only after a successful query, so a failed query leaves the
                // previous update list in place.
                updatedCourses.clear();
                parseCourses(1, reply, updatedCourses);
                if (updatedCourses.isEmpty())
                {
                    // An empty result after filtering (for example every course with size 0) shows
                    // an alert instead of opening an empty list.
                    runOnUiThread(new NoCoursesAlertRunnable(this));
                } else
                {
                    startActivity(new Intent(this, UpdateCList.class));
                }
            }
        } else if (search == 0)
        {
            String reply = result.toString();
            if (status != 0)
            {
                runOnUiThread(new ToastRunnable(this, reply));
            } else
            {
                allCourses.clear();
                // Ownership marking must follow parsing, because markOwnedCourses walks allCourses
                // as it now stands.
                parseCourses(0, reply, allCourses);
                markOwnedCourses();
                startActivity(new Intent(this, GridAll.class));
            }
        }
        // The progress dialog opened by downloadCourses or openCourses is closed whatever the
        // outcome of the query.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /***
     * Is the last DRM check still valid?
     */
    public static boolean isDrmValid()
    {
        // elapsedRealtime keeps counting during sleep, so sleeping time uses up the window as
        // well.
        long now = SystemClock.elapsedRealtime();
        long validSeconds = extraMinutes * 60 + drmDays * 86400;
        // Integer division truncates to whole seconds. With 30 days and 0 extra minutes the check
        // holds while at most 2,592,000 seconds have passed since drmStartMillis.
        return (now - drmStartMillis) / 1000 <= validSeconds;
    }

    private static String getWlanMacAddress()
    {
        try
        {
            ArrayList<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all)
            {
                // Only the interface named wlan0 is examined; every other interface is skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface with no hardware address yields an empty string rather than the
                // fallback below.
                if (macBytes == null)
                {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes)
                {
                    // Each byte becomes two lowercase hex digits; for example 0x0A gives "0a".
                    res1.append(String.format("%02x", b));
                }
                if (res1.length() > 0)
                {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e)
        {

        }
        // Reached when there is no wlan0 interface or when listing the interfaces throws.
        return "020000000000";
    }

    /***
     * Forget the saved registration.
     */
    void clearSavedUser()
    {
        SharedPreferences.Editor editor = getSharedPreferences("tellerexPrefs", Context.MODE_PRIVATE).edit();
        // Replaces the saved record with a fixed marker, so loadSavedUser no longer sees the "??"
        // default. Its attempt to decrypt and split the marker then fails, and any exception there
        // counts as unregistered.
        editor.putString("tellerex", "-----");
        editor.commit();
    }

    /***
     * Is Miracast service running?
     */
    private boolean isCastServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so none is missed by a count limit.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE))
        {
            // The match is case-insensitive on a substring of the service class name.
            String name = serviceInfo.service.getClassName().toLowerCase();
            if (name.indexOf("castremotemirror") >= 0)
            {
                return true;
            }
        }
        return false;
    }

    /***
     * INTERNET Network available?
     */
    private boolean isNetworkAvailable()
    {
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network (airplane mode, for example) counts as unavailable, and so
            // does any exception thrown while asking.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
            {
                return true;
            }
        } catch (Exception e)
        {}

        return false;
    }

    private void startDrmCheck()
    {
        // Without a user id there is nothing to check, and an already active DRM is not checked
        // again until openCourses clears drmActive.
        if (userId == null)
            return;
        if (drmActive)
            return;
        Intent i = new Intent();
        i.setClass(getBaseContext(), WebDialog.class);
        i.putExtra("dialogMode", "checkDrm");
        i.putExtra("userID", userId);
        i.putExtra("courseID", "NULL");
        Log.d("flashcard", "Intent userID=" + userId + " cid=NULL");
        // Request code 1 routes the WebDialog result to the DRM branch of onActivityResult.
        startActivityForResult(i, 1);
    }

    /***
     * Mark the courses the user has purchased.
     * 
     */
    static void markOwnedCourses()
    {
        // Nested scan over courses and owned ids. A course whose name equals an owned id gets
        // hasChildren set; the inner loop stops at the first match.
        for (DownloadItem course : allCourses)
        {
            for (String id : ownedIds)
            {
                if (course.name.equals(id))
                {
                    course.hasChildren = true;
                    break;
                }
            }
        }
    }

    /***
     * Send a query to the server for courses information.
     * 
     */
    void downloadCourses()
    {
        final StringBuilder errorLog = new StringBuilder();

        // progressDialog must already exist; requestCourses dismisses it when the query ends.
        progressDialog.setIcon(R.drawable.tellerex);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading.");
        progressDialog.show();
        // The network query runs on its own thread, so no network I/O happens on the UI thread.
        new Thread(new CourseUpdateQueryRunnable(this, errorLog)).start();
    }

    private boolean loadSavedUser()
    {
        try
        {
            SharedPreferences prefs = getSharedPreferences("tellerexPrefs", Context.MODE_PRIVATE);
            // "??" is the default for a missing key, so its presence means nothing was ever saved.
            String encrypted = prefs.getString("tellerex", "??");
            if (encrypted.equalsIgnoreCase("??"))
            {
                registered = false;
                return false;
            }
            // Record layout after decryption: device id, then the fields of the registration
            // reply, all joined by "@@@". The reply's own fields therefore shift by one, so reply
            // field 1 (the user) sits at index 2 here.
            String decrypted = aesCipher.decrypt(encrypted);
            String[] deviceInfo = decrypted.split("@@@");
            // A record saved on another device does not match the current device id and is
            // rejected, leaving the user unregistered.
            if (DeviceUtils.getDeviceId(appContext).equals(deviceInfo[0]))
            {
                // Same device register, replace user, password with the local information.
                userId = deviceInfo[2];
                userPassword = deviceInfo[3];
                // Older records carry only four fields; for them the token is rebuilt as the user
                // id followed by the password.
                if (deviceInfo.length >= 5)
                {
                    userToken = deviceInfo[4];
                } else
                {
                    userToken = userId + userPassword;
                }
                registered = true;
                return true;
            } else
            {
                // Not permitted.
                registered = false;
                return false;
            }
        } catch (Exception e)
        {
            registered = false;
            return false;
        }
    }

    /***
     * Make sure the user is registered and the DRM has been checked.
     */
    final void checkRegistration()
    {
        // Returns immediately when both states already hold; otherwise the steps run in order:
        // network, saved user, then DRM.
        if (drmActive && registered)
            return;
        if (!isNetworkAvailable())
        {
            // A network is needed before anything else, because both Login and the DRM check talk
            // to the server.
            AlertDialog.Builder alert = new AlertDialog.Builder(wusjpmain.appContext).setTitle(R.string.app_name).setMessage(R.string.connectNetworkFirst).setIcon(R.drawable.icon)
                    .setPositiveButton(android.R.string.ok, null).setCancelable(false);
            Dialog dialog = alert.create();
            dialog.show();
            return;
        }
        if (!loadSavedUser())
        {
            Intent i = new Intent();
            // Login receives the device description built in onResume, which stays null if
            // onResume has not yet run.
            i.putExtra("apk_qmsn", wusjpmain.deviceInfo);
            i.putExtra("apkb", "alex@@example");
            i.setClass(getBaseContext(), Login.class);
            startActivity(i);
            return;
        }
        // Reached only with a valid saved user; startDrmCheck itself skips the check when DRM is
        // already active.
        startDrmCheck();
    }

    /***
     * Show the remaining DRM time in an ongoing notification.
     * 
     */
    final void updateNotification()
    {
        String menuTitle = getString(R.string.about_msg5);
        String strDuration = "";
        // Seconds left in the DRM window, less one. For example, 100,000 s left gives 1 day, then
        // 13,600 s, then 3 hours, shown as " 1 Days 03 Hours".
        long drmEndSeconds = drmDays * 24 * 3600 + extraMinutes * 60 - (SystemClock.elapsedRealtime() - drmStartMillis) / 1000 - 1;
        // An expired window or an inactive DRM shows the check-DRM text instead of a countdown.
        if (drmEndSeconds < 0 || !drmActive)
        {
            strDuration = getString(R.string.checkDrm);
        } else
        {
            long dd = drmEndSeconds / (24 * 3600);
            drmEndSeconds -= dd * 24 * 3600;
            long hh = drmEndSeconds / 3600;
            drmEndSeconds -= hh * 3600;
            strDuration = String.format("%1$2d Days %2$02d Hours", dd, hh);
        }
        menuTitle += strDuration;
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        }
        Intent intent = new Intent(appContext, wusjpmain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the notification brings the launcher activity back; onCreate finishes duplicate
        // launches, so no second copy stays open.
        PendingIntent pending = PendingIntent.getActivity(appContext, 0, intent, 0);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);
            // The channel is created only if it does not yet exist, with low importance and no
            // vibration, and is reused afterwards.
            if (mChannel == null)
            {
                int channelImportance = NotificationManager.IMPORTANCE_LOW;
                mChannel = new NotificationChannel(channelId, channelName, channelImportance);
                mChannel.enableVibration(false);
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, channelId);
        } else
        {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setAutoCancel(false);
        builder.setContentTitle("ExampleCo");
        builder.setContentText(menuTitle);
        builder.setSmallIcon(R.drawable.tellerex);
        builder.setContentIntent(pending);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away. The fixed
        // notificationId makes each call replace the previous notification.
        builder.setOngoing(true);
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    public wusjpmain()
    {
        super();
    }

    final void openCourses()
    {
        // Three outcomes: a valid window opens the courses, an expired window clears drmActive and
        // starts a new check, and a missing registration sends the user to checkRegistration.
        if (registered && drmActive)
        {
            if (isDrmValid())
            {
                // The server is queried only while the course list is empty; after that GridAll
                // opens straight from the cached list.
                if (allCourses.isEmpty())
                {
                    final StringBuilder errorLog = new StringBuilder();
                    progressDialog.setIcon(R.drawable.tellerex);
                    progressDialog.setTitle("Please wait");
                    progressDialog.setMessage("Loading.");
                    progressDialog.show();
                    new Thread(new OwnedCoursesQueryRunnable(this, errorLog)).start();
                } else
                {
                    Intent i = new Intent(this, GridAll.class);
                    startActivity(i);
                }
            } else
            {
                // drmActive must be cleared first, otherwise startDrmCheck would return without
                // starting the check.
                drmActive = false;
                startDrmCheck();
            }

        } else
        {
            // A registration saved in an earlier session is picked up here before the user is
            // asked to register.
            if (!registered)
                loadSavedUser();
            if (registered)
            {
                // Registered but DRM not active: checkRegistration goes on to the DRM check.
                checkRegistration();
            } else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(appContext).setTitle(R.string.reg_required).setMessage(R.string.help2reg).setIcon(R.drawable.tellerex).setPositiveButton(R.string.nextstep, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        checkRegistration();
                    }

                }).setCancelable(true);

                Dialog dialog = alert.create();
                dialog.show();
            }

        }
    }

    public final void showAlert(int messageId)
    {
        // The dialog cannot be cancelled, and its only button finishes the activity, so it ends
        // the session.
        AlertDialog.Builder alert = new AlertDialog.Builder(appContext).setTitle(R.string.app_name).setMessage(messageId).setIcon(R.drawable.tellerex).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int whichButton)
            {
                finish();
            }

        }).setCancelable(false);
        Dialog dialog = alert.create();
        dialog.show();
    }

    public void onAccuracyChanged(Sensor sensor, int arg1)
    {

    }

    /***
     * Handles the results of the registration and the DRM check.
     */
    public void onActivityResult(int requestCode, int result, Intent i)
    {
        Bundle bundle;
        String response;
        String resultText;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        String[] userIndex;
        switch (requestCode)
        {
            case 0:
                // A successful registration reply is user data joined by "@@@"; field 1 is the
                // user id, 2 the password and 3 the token.
                if (result == RESULT_OK)
                {

                    bundle = i.getExtras();
                    response = bundle.getString("status");
                    // Save the response, not the decoded raw instruction.
                    // Thus only the device can read it.
                    userIndex = response.split("@@@");
                    // The device id is put in front before encryption; this lets loadSavedUser
                    // refuse the record on any other device.
                    resultText = DeviceUtils.getDeviceId(appContext) + "@@@" + response;
                    resultText = aesCipher.encrypt(resultText);
                    userId = userIndex[1];
                    // An empty user id is treated as a failed registration, and nothing is saved.
                    if (userId.equals(""))
                    {
                        wusjpmain.showMessage(R.string.regFail);
                        Toast.makeText(this, R.string.regFail, Toast.LENGTH_SHORT).show();
                        registered = false;
                        return;
                    }
                    userPassword = userIndex[2];
                    userToken = userIndex[3];
                    registered = true;
                    preferences = this.getSharedPreferences("tellerexPrefs", Context.MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("tellerex", resultText);
                    editor.putBoolean("need_register", false);
                    // commit writes synchronously, so the record is on disk before the success
                    // message shows.
                    editor.commit();
                    wusjpmain.showMessage(R.string.regOk);

                } else if (result == RESULT_CANCELED)
                {
                    wusjpmain.showMessage(R.string.regFail);
                    Toast.makeText(this, R.string.regFail, Toast.LENGTH_SHORT).show();
                    registered = false;
                }
                break;
            case 1:
                if (result == RESULT_OK)
                {
                    // A successful check starts a new window from this moment, which isDrmValid
                    // and the countdowns measure from.
                    drmActive = true;
                    ownedIds.clear();
                    drmStartMillis = SystemClock.elapsedRealtime();
                    wusjpmain.showMessage(R.string.drmOk);
                    bundle = i.getExtras();
                    response = bundle.getString("examplealex");
                    // Owned course ids arrive separated by "#1#" and replace the previous set
                    // entirely.
                    userIndex = response.split("#1#");
                    for (int m = 0; m < userIndex.length; m++)
                    {
                        ownedIds.add(userIndex[m]);
                    }
                    // With drmActive now true, openCourses goes straight to the course list if the
                    // user is registered. The notification then shows the new countdown.
                    openCourses();
                    updateNotification();
                } else if (result == RESULT_CANCELED)
                {
                    drmActive = false;
                    wusjpmain.showMessage(R.string.drmFail);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finishing = false;
        int launchFlags = getIntent().getFlags();
        // A relaunch that only brings an existing task to the front finishes at once. finishing
        // makes onPause and onDestroy skip teardown.
        if ((launchFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finishing = true;
            finish();
            return;
        }
        if (!isTaskRoot())
        {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // A second launcher start while this activity is not the task root is also finished,
            // so only one copy runs.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
            {
                finishing = true;
                finish();
                return;
            }
        }
        setContentView(R.layout.welcome);
        // appContext is set before any dialog or static helper that depends on it is used.
        appContext = this;
        ActionBar bar = getActionBar();
        bar.setDisplayShowTitleEnabled(false);
        bar.setBackgroundDrawable(new ColorDrawable(0xFFDFFAFB));

        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        Thread.setDefaultUncaughtExceptionHandler(new WelcomeCrashReportHandler(this));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // Total RAM in gigabytes with one decimal: 4,294,967,296 bytes gives "4.0".
        memoryGb = String.format("%.1f", memoryInfo.totalMem / (1024.0F * 1024.0F * 1024.0F));
        messageView = (TextView) findViewById(R.id.Smsg);
        versionView = (TextView) findViewById(R.id.wVersion);
        textSizePx = (int) versionView.getTextSize();
        // An EXIT extra closes the activity right after the layout and views are set up.
        boolean forceExit = getIntent().getBooleanExtra("EXIT", false);
        if (forceExit)
        {
            finish();
            return;
        }
        try
        {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            versionName = "?";
        }
        versionView.setText("version " + versionName);

        // messageView is now set, so showMessage can be used from here on.
        showMessage(R.string.drmOk);
        Intent liveService = new Intent(this, Service2Live.class);
        startService(liveService);
        // drmStartMillis is static, so it stays set while the process lives; it is initialised
        // only on the first creation.
        if (drmStartMillis == 0)
        {
            drmActive = false;
            drmStartMillis = SystemClock.elapsedRealtime();
        }

        // Log disk and network access on the main thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());

        // ----------------------- accelerometer sensors
        try
        {
            sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Without an accelerometer the alert ends the session when confirmed. Returning here
            // skips the rest of the setup.
            if (accelerometer == null)
            {
                showAlert(R.string.noacc1);
                return;
            }
        } catch (Exception e)
        {}
        lastSensorTime = System.currentTimeMillis();
        DeviceUtils.findVolumePath(this);

        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
        try
        {
            // Wi-Fi Direct setup runs only on Ice Cream Sandwich and later; its receiver is
            // registered in onResume and not here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                p2pFilter = new IntentFilter();
                p2pFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
                p2pFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
                p2pFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
                p2pFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
                mManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
                mChannel = mManager.initialize(this, getMainLooper(), null);
                mReceiver = new WiFiDirectBroadcastReceiver(mManager, mChannel, this);
            }
        } catch (Exception anyerror)
        {
            Log.d("wifiP2p", "Error");
        }

        // Without the action, no broadcast will be sent
        wakeReceiver = new ReloadReceiver(this);
        IntentFilter intent = new IntentFilter();
        intent.addAction("tellerexActivity.WAKE_ACTION");
        // Stays registered until onDestroy or the exit menu item unregisters it.
        registerReceiver(wakeReceiver, intent);

        // A running mirroring service disables DRM and shows an alert that cannot be cancelled;
        // its OK button closes the activity.
        if (isCastServiceRunning())
        {
            drmActive = false;
            Dialog alert = new AlertDialog.Builder(wusjpmain.appContext).setTitle(R.string.app_name).setMessage(R.string.nocast).setIcon(R.drawable.icon).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {

                public void onClick(DialogInterface dialog, int whichButton)
                {
                    finish();
                }

            }).setCancelable(false).create();
            alert.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem courseUpdate, about, setup, exit;
        // The order argument sets menu position; exit gets no action-bar flag, so it stays in the
        // overflow.
        courseUpdate = menu.add(0, menuCourseUpdateId, 0, R.string.courseUpdater).setIcon(R.drawable.ic_list);
        exit = menu.add(0, menuExitId, 2, R.string.exit).setIcon(R.drawable.ic_exit);
        setup = menu.add(0, menuSetupId, 3, R.string.setup).setIcon(R.drawable.ic_preferences);
        about = menu.add(0, menuAboutId, 4, R.string.about).setIcon(R.drawable.ic_help);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            courseUpdate.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            setup.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            about.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return true;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // An activity that finished during onCreate registered nothing, so cleanup is skipped; the
        // flag is reset.
        if (finishing)
        {
            finishing = false;
            return;
        }

        Intent liveService = new Intent(this, Service2Live.class);
        stopService(liveService);

        if (wakeReceiver != null)
        {
            unregisterReceiver(wakeReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With DRM active, Back asks for confirmation and is consumed; otherwise a toast shows
            // and default handling finishes the activity.
            if (wusjpmain.drmActive)
            {
                DialogInterface.OnClickListener exitListener = new ExitConfirmListener(this);
                AlertDialog.Builder exitAlert = new AlertDialog.Builder(this);
                exitAlert.setIcon(R.drawable.tellerex);
                exitAlert.setTitle(R.string.app_name);
                exitAlert.setMessage(R.string.exitMsg).setPositiveButton(R.string.exit, exitListener).setNegativeButton(R.string.noexit, exitListener).show();
                return true;
            } else
            {
                Toast.makeText(this, "Good-Bye!", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        Dialog dlg;
        DialogInterface.OnClickListener onClickListener;
        String menuTitle = "";
        long drmEndSeconds = 0;
        switch (item.getItemId())
        {
            case menuCourseUpdateId:
                // The dialog built in either branch is shown below; only a registered user skips
                // it and starts the download.
                if (!isNetworkAvailable())
                {
                    dlg = new AlertDialog.Builder(appContext).setTitle(R.string.app_name).setMessage(R.string.connectNetworkFirst).setIcon(R.drawable.icon).setPositiveButton(android.R.string.ok, null).setCancelable(false).create();

                } else
                {
                    if (!registered)
                        loadSavedUser();
                    if (registered)
                    {
                        downloadCourses();
                        return true;
                    } else
                    {
                        AlertDialog.Builder alert = new AlertDialog.Builder(appContext).setTitle(R.string.reg_required).setMessage(R.string.help2reg).setIcon(R.drawable.tellerex).setPositiveButton(R.string.nextstep, new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                checkRegistration();
                            }

                        }).setCancelable(true);

                        dlg = alert.create();
                    }
                }
                dlg.show();
                return true;
            case menuUninstallId:
                String warningMsg = getString(R.string.uninstallL);
                onClickListener = new DialogInterface.OnClickListener()
                {

                    // Stops the background service before asking the system to uninstall this
                    // package.
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        stopService(new Intent(wusjpmain.this, Service2Live.class));
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        startActivity(uninstallIntent);
                    }

                };
                dlg = new AlertDialog.Builder(wusjpmain.this).setTitle(R.string.app_name).setMessage(warningMsg).setIcon(R.drawable.tellerex).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }

                }).setPositiveButton("Yes", onClickListener).show();
                break;
            case menuPlayId:
                openCourses();
                return true;

            case menuAboutId:
                menuTitle = "Ver " + versionName + getString(R.string.about_msg1) + getString(R.string.about_msg2);
                // loadSavedUser also refreshes userPassword and the registration state as a side
                // effect of building this text.
                if (loadSavedUser())
                    menuTitle += userPassword;
                else
                    menuTitle += getString(R.string.about_msg4);
                menuTitle += getString(R.string.about_msg3);
                // Unlike the notification, no second is taken off. For example, 93,784 s left
                // gives 1 day, 2 hours, 3 minutes and 4 seconds, shown as "  1 Days 02:03:04 ".
                drmEndSeconds = drmDays * 24 * 3600 + extraMinutes * 60 - (SystemClock.elapsedRealtime() - drmStartMillis) / 1000;
                if (drmEndSeconds < 0 || !drmActive)
                {
                    menuTitle += getString(R.string.checkDrm);
                } else
                {
                    long dd = drmEndSeconds / (24 * 3600);
                    drmEndSeconds -= dd * 24 * 3600;
                    long hh = drmEndSeconds / 3600;
                    drmEndSeconds -= hh * 3600;
                    long mm = drmEndSeconds / 60;
                    drmEndSeconds -= mm * 60;
                    menuTitle += String.format("%1$3d Days %2$02d:%3$02d:%4$02d ", dd, hh, mm, drmEndSeconds);
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
                dlg = alert.setTitle(R.string.app_name).setMessage(menuTitle).setIcon(R.drawable.tellerex).setNegativeButton(R.string.about1, new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }

                }).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }

                }).show();

                return true;
            case menuExitId:
                // System.exit ends the whole process, so all static state, including DRM and
                // registration, starts fresh on the next launch.
                stopService(new Intent(wusjpmain.this, Service2Live.class));
                if (wakeReceiver != null)
                {
                    unregisterReceiver(wakeReceiver);
                }
                System.exit(0);
                return true;
            case android.R.id.home:
                finish();
                return true;
            case menuSetupId:
                Intent i = new Intent(this, pref.class);
                startActivity(i);
                return true;

        }
        return true;
    }

    protected void onPause()
    {
        super.onPause();
        if (finishing)
            return;
        // Listeners are removed in reverse of onResume, so nothing is delivered while the activity
        // is in the background.
        sensorManager.unregisterListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
        if (mDisplayManager != null)
        {
            mDisplayManager.unregisterDisplayListener(displayListener);
        }
    }

    protected void onResume()
    {
        super.onResume();
        // The device description is built only once per process, because deviceInfo is static.
        if (deviceInfo == null)
        {
            String mac = "", androidId = "";
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // On API 23 and later the MAC is read from the wlan0 interface; older versions use a
            // fixed string.
            if (Build.VERSION.SDK_INT >= 23)
                mac = getWlanMacAddress();
            else
                mac = "t:e:l:W:s:j";
            deviceInfo = Build.MANUFACTURER.toLowerCase() + "@" + androidId + "@" + mac;
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mReceiver != null)
        {
            registerReceiver(mReceiver, p2pFilter);
        }
        if (mDisplayManager != null)
        {
            mDisplayManager.registerDisplayListener(displayListener, null);
        }

        // One-time reload request: the flag is cleared before the download starts, so the reload
        // runs once.
        if (reloadOnResume)
        {
            reloadOnResume = false;
            downloadCourses();
        }
    }

    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;
        float[] values = event.values;
        float w = values[0] * values[0] + values[1] * values[1] + values[2] * values[2];
        long currentSensorTime = System.currentTimeMillis();
        // Samples less than 500 ms after the last examined one are dropped without a check,
        // including low readings.
        if (currentSensorTime - lastSensorTime < 500)
            return; // Just ignore sampling continuously
        lastSensorTime = currentSensorTime;
        // A near-zero acceleration means the sensor does not work
        if (w < 1)
        {
            lastSensorTime = 0;
            sensorManager.unregisterListener(this);
            showAlert(R.string.noacc3);
        }
    }
}
