/*
 * Sends a crash message to a fixed report address by HTTP GET, then schedules the wusjpmain
 * activity to restart. Each half has its own try, so a failed report still leads to the restart.
 */
package com.tellerex.flashcard2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CrashReportTask implements Runnable {

    final String message;
    final Context context;

    CrashReportTask(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            String subject = "[Bug(flashCard)]"
                    + new SimpleDateFormat("yyyyMMdd hh:mm:ss").format(new Date());
            String params = "snail_subj=" + URLEncoder.encode(subject, "UTF-8");
            params = params + "&snail_body=" + URLEncoder.encode(message, "UTF-8");
            String address = "http://apps.coursevendor.example/apk6_trialhome/snail?" + params;
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Asking for the response code is what sends the request; the body is never read.
            conn.getResponseCode();
            conn.disconnect();
        }
        catch (Exception e) {
            Log.d("ff", String.valueOf(e.getMessage()));
        }
        try {
            // restart the app shortly after the report was sent, or failed to be
            Intent mStartActivity = new Intent(context, wusjpmain.class);
            // The restarted activity receives a "crash" extra, and the flags start it in a fresh
            // task with any old one cleared.
            mStartActivity.putExtra("crash", true);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, 
                    mStartActivity, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm fires the one-shot intent 100 ms from now by wall-clock time.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, mPendingIntent);
        }
        catch (Exception e) {
            Log.d("ff", e.getMessage());
        }
    }
}
