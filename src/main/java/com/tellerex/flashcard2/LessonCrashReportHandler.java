/*
 * Turns an uncaught exception during a myie activity into one report string whose lines end in
 * <br>. The report holds the exception and its stack, the direct cause's stack if any, the user,
 * version and current path, then device, screen and firmware fields. The text goes to
 * CrashReporter.sendReport with the activity's appContext. The thread then pauses briefly, and the
 * process is ended with status 0.
 */
package com.tellerex.flashcard2;

import android.util.DisplayMetrics;

/**
 * Build a report of an uncaught exception and the device, hand it to CrashReporter, then exit.
 */
final class LessonCrashReportHandler implements Thread.UncaughtExceptionHandler {
    /**
     * @param aCtx Activity whose state is reported
     */
	LessonCrashReportHandler(myie aCtx) {
		// The activity supplies resources, the window manager for the screen size, and appContext,
		// so it must still be usable when the crash happens.
		activity = aCtx;
	}

	/**
	 * Compose the report and send it, then terminate the application
	 * @param aThread The thread which raised original execption
	 * @param ex This is the exception object from which we get the cause
	 */
	@SuppressWarnings("deprecation")
	public final void uncaughtException(Thread aThread, Throwable ex) {
		StackTraceElement[] stack = ex.getStackTrace();
		// Build the stack trace report
		StringBuffer report = new StringBuffer(ex.toString());
		// The header above is ex.toString(): the class name plus ": message" when there is one,
		// e.g. "java.lang.IllegalStateException: boom", followed here by a blank line.
		report.append("<br><br>");

		report.append("--------- Stack trace ---------<br>");
		// Each frame becomes its own line, indented four spaces, e.g. "
		// com.a.B.c(B.java:12)<br>"; an empty stack adds no lines.
		for (int i=0; i<stack.length; i++) {
			report.append("    ");
			report.append(stack[i].toString());
			report.append("<br>");
		}
		// Append a separate stack trace of the cause, if any
		Throwable cause = ex.getCause();
		// Only the direct cause is listed. Deeper causes in the chain are not walked.
		if (cause != null) {
			report.append("-------------------------------<br><br>");
			report.append("--------- Cause ---------<br><br>");
			report.append(cause.toString());
			report.append("<br><br>");
			// stack is reused for the cause's own frames, which are written in the same indented
			// form.
			stack = cause.getStackTrace();
			for (int i=0; i<stack.length; i++) {
				report.append("    ");
				report.append(stack[i].toString());
				report.append("<br>");
			}
		}            

		report.append("-------------------------------<br><br>");
		report.append("--------- Device ---------<br>");
		report.append("UserID: ");
		// A null userId is written as the text "null", since StringBuffer.append does that for a
		// null reference.
		report.append(wusjpmain.userId);
		report.append("<br>");
		report.append("Version: ");
		report.append(wusjpmain.versionName);
		report.append("<br>");
		report.append("Class: ");
		// A fixed literal, which tells lesson reports apart from welcome-screen reports, which
		// write "wusjpmain".
		report.append("myie");
		report.append("<br>");
		report.append("currentFileName: ");
		// currentPath is a static on myie read at crash time, so it reports whatever path was last
		// stored there.
		report.append(myie.currentPath);
		report.append("<br>");
		report.append("Brand: ");
		report.append(android.os.Build.BRAND);
		report.append("<br>");
		report.append("Device: ");
		report.append(android.os.Build.DEVICE);
		report.append("<br>");
		report.append("Model: ");
		report.append(android.os.Build.MODEL);
		report.append("<br>");
		report.append("Metric: ");
		// Densities other than these four add no label. The numeric dpi appended below still
		// records them.
		switch (activity.getResources().getDisplayMetrics().densityDpi) {
		    case DisplayMetrics.DENSITY_LOW:
		    	report.append("LDPI ");
		        break;
		    case DisplayMetrics.DENSITY_MEDIUM:
		    	report.append("MDPI ");
		        break;
		    case DisplayMetrics.DENSITY_HIGH:
		    	report.append("HDPI ");
		        break;
		    case DisplayMetrics.DENSITY_XHIGH:
		    	report.append("XHDPI ");
		        break;
	    }
		// This fills m from the default display, giving a line such as "720x1280  320dpi".
		DisplayMetrics m = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(m);
		report.append(String.valueOf(m.widthPixels)+"x"+String.valueOf(m.heightPixels)+"  "+String.valueOf(m.densityDpi)+"dpi");
		report.append("<br>");
		report.append("Id: ");
		report.append(android.os.Build.ID);
		report.append("<br>");
		report.append("Product: ");
		report.append(android.os.Build.PRODUCT);
		report.append("<br>");
		report.append("-------------------------------<br><br>");
		report.append("--------- Firmware ---------<br>");
		report.append("SDK: ");
		// Build.VERSION.SDK is the deprecated string form, which is why this method carries
		// @SuppressWarnings.
		report.append(android.os.Build.VERSION.SDK);
		report.append("<br>");
		report.append("Release: ");
		report.append(android.os.Build.VERSION.RELEASE);
		report.append("<br>");
		report.append("Incremental: ");
		report.append(android.os.Build.VERSION.INCREMENTAL);
		report.append("<br>");
		report.append("-------------------------------<br><br>");

		// sendReport receives the complete string at once; nothing is sent while the report is
		// being built.
		CrashReporter.sendReport(activity.appContext, report.toString());

		// System.exit ends the process, so anything sendReport left running gets at most these 500
		// ms. An interrupt ends the wait early.
		try {Thread.sleep(500);} catch(InterruptedException e) {e.printStackTrace();}

		// Terminate this application
		System.exit(0);
	}

   /**
	* Reference backpoint to main activty
	*/
   final myie activity;
}
