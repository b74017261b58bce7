/*
 * Sends a crash report on a new thread, which keeps the network call off the caller's thread.
 */
package com.tellerex.flashcard2;

import android.content.Context;

public final class CrashReporter {

    public static void sendReport(Context context, String message) {
        Thread reportRunnable = new Thread(new CrashReportTask(message, context));
        reportRunnable.start();
    }

}
