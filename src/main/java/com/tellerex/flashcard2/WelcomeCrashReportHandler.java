/*
 * Builds the same report layout as the lesson handler, but for the welcome activity wusjpmain:
 * exception and stack, the direct cause, user and version, then device, screen and firmware data.
 * It differs in writing "wusjpmain" as the class and having no current-file line. It also sends
 * through the static wusjpmain.appContext rather than the activity, and exits with status 2.
 */
package com.tellerex.flashcard2;

import android.os.Build;
import android.util.DisplayMetrics;

final class WelcomeCrashReportHandler implements Thread.UncaughtExceptionHandler {
  /**
   * Used only for display metrics and the window manager; the context and user data come from
   * wusjpmain statics.
   */
  wusjpmain activity;
  
  WelcomeCrashReportHandler(wusjpmain activity) {
    this.activity = activity;
  }
  
  /**
   * Builds a report with <br> separators instead of newlines, sends it via CrashReporter, then
   * ends the process; it never returns normally.
   */
  public void uncaughtException(Thread t, Throwable e) {
    StackTraceElement[] ste = e.getStackTrace();
    // The first line is e.toString(), so an IllegalStateException with message boom opens the
    // report as "java.lang.IllegalStateException: boom<br><br>".
    StringBuffer errorReport = new StringBuffer(e.toString());
    
    errorReport.append("<br><br>");
    errorReport.append("--------- Stack trace ---------<br>");
    // One line per frame, with four spaces of indent and a closing <br>; a zero-length stack adds
    // nothing.
    for (int i = 0; i < ste.length; i++) {
      errorReport.append("    ");
      errorReport.append(ste[i].toString());
      errorReport.append("<br>");
    }
    // Only the direct cause is added; deeper causes in the chain are left out.
    Throwable cause = e.getCause();
    if (cause != null) {
      errorReport.append("-------------------------------<br><br>");
      errorReport.append("--------- Cause ---------<br><br>");
      errorReport.append(cause.toString());
      errorReport.append("<br><br>");
      // ste is reused for the cause's own frames.
      ste = cause.getStackTrace();
      for (int i = 0; i < ste.length; i++) {
        errorReport.append("    ");
        errorReport.append(ste[i].toString());
        errorReport.append("<br>");
      }
    }
    errorReport.append("-------------------------------<br><br>");
    errorReport.append("--------- Device ---------<br>");
    errorReport.append("UserID: ");
    // userId and versionName are read from wusjpmain statics at crash time.
    errorReport.append(wusjpmain.userId);
    errorReport.append("<br>");
    errorReport.append("Version: ");
    errorReport.append(wusjpmain.versionName);
    errorReport.append("<br>");
    errorReport.append("Class: ");
    errorReport.append("wusjpmain");
    errorReport.append("<br>");
    errorReport.append("Brand: ");
    errorReport.append(Build.BRAND);
    errorReport.append("<br>");
    errorReport.append("Device: ");
    errorReport.append(Build.DEVICE);
    errorReport.append("<br>");
    errorReport.append("Model: ");
    errorReport.append(Build.MODEL);
    errorReport.append("<br>");
    errorReport.append("Metric: ");
    // The activity's resource metrics, used only to pick the density label.
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // Densities other than these four add no label; the size and dpi below are still written.
    switch (metrics.densityDpi) {
    case DisplayMetrics.DENSITY_HIGH: errorReport.append("HDPI ");
      break;
    case DisplayMetrics.DENSITY_LOW: errorReport.append("LDPI ");
      break;
    case DisplayMetrics.DENSITY_MEDIUM: errorReport.append("MDPI ");
      break;
    case DisplayMetrics.DENSITY_XHIGH: errorReport.append("XHDPI ");
      break;
    default:
      break;
    }
    // Two sources: resource metrics give the density label, the default display gives pixels and
    // dpi.
    DisplayMetrics metrics2 = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics2);
    // Written after the label: when both sources report 320 dpi, a 720x1280 screen gives "XHDPI
    // 720x1280  320dpi", with two spaces before the dpi.
    errorReport.append(String.valueOf(metrics2.widthPixels) + "x" + 
                       String.valueOf(metrics2.heightPixels) + "  " + String.valueOf(metrics2.densityDpi) + "dpi");
    errorReport.append("<br>");
    errorReport.append("Id: ");
    errorReport.append(Build.ID);
    errorReport.append("<br>");
    errorReport.append("Product: ");
    errorReport.append(Build.PRODUCT);
    errorReport.append("<br>");
    errorReport.append("-------------------------------<br><br>");
    errorReport.append("--------- Firmware ---------<br>");
    errorReport.append("SDK: ");
    errorReport.append(Build.VERSION.SDK);
    errorReport.append("<br>");
    errorReport.append("Release: ");
    errorReport.append(Build.VERSION.RELEASE);
    errorReport.append("<br>");
    errorReport.append("Incremental: ");
    errorReport.append(Build.VERSION.INCREMENTAL);
    errorReport.append("<br>");
    errorReport.append("-------------------------------<br><br>");
    // The report is handed over as one finished string.
    CrashReporter.sendReport(wusjpmain.appContext, errorReport.toString());
    // The 500 ms pause gives work started by sendReport a short window before exit status 2 ends
    // the process.
    try {
      Thread.sleep(500L);
    } catch (InterruptedException e1) {
      e1.printStackTrace();
    }
    // Status 2 here, where the lesson handler exits with 0.
    System.exit(2);
  }
}
