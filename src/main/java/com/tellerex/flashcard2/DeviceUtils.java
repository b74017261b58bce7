/*
 * Static device helpers that hold process-wide state. They keep the font size and title mode
 * parsed from an options string, and cache the storage volume path found by findVolumePath for
 * later calls. Other helpers check for a second display, build the internal images folder path,
 * and compose a device id from the Android ID and the wlan0 hardware address.
 */
package com.tellerex.flashcard2;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class DeviceUtils {

  private static String volumePath;
  public static int fontSize = 24;
  public static int titleMode = 0;

  /**
   * Skips the first 12 characters, then applies each trimmed, ';'-separated entry. For example, a
   * remainder of "FONTSIZE=30; NOTITLE=2" sets fontSize to 30 and titleMode to 2, and returns 0.
   * An unknown or empty entry returns -1 at once and keeps the entries already applied. A string
   * shorter than 12 characters, or a non-numeric size, throws.
   */
  public static int parseOptions(String data) {
    data = data.substring(12);
    String[] values = data.split(";");

    for ( int i = 0; i < values.length; i++ ) {
      values[i] = values[i].trim();
      if ( values[i].startsWith("FONTSIZE=") ) {
        fontSize = Integer.parseInt(values[i].substring(9));
      } else if ( values[i].startsWith("NOTITLE=1") ) {
        titleMode = 1;
      } else if ( values[i].startsWith("NOTITLE=2") ) {
        titleMode = 2;
      } else {
        return -1;
      }
    }
    return 0;
  }

  public static void resetFontSize() {
    fontSize = 24;
  }

  public static boolean hasExternalDisplay(Context context) {
    DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);

    // Passing null lists all displays, so any display beyond the first counts.
    return (dm.getDisplays(null).length > 1);
  }

  public static String getVolumePath() {
    return volumePath;
  }

  public static String getImagesDirectory(Context context) {
    // The result ends in a separator so a file name can be appended directly.
    return context.getFilesDir().getAbsolutePath() + File.separator
        + "tellerex_data" + File.separator + "images" + File.separator;
  }

  public static void setVolumePath(String value) {
    volumePath = value;
  }

  /**
   * Returns the wlan0 hardware address as two lowercase hex digits per byte, or "" when the
   * interface has no address. A fixed fallback is returned when no wlan0 interface exists or
   * enumeration throws.
   */
  private static String getWlanMacAddress() {
    try {
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

      for (NetworkInterface nif : all) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

        byte[] macBytes = nif.getHardwareAddress();
        if (macBytes == null) {
          return "";
        }

        StringBuilder res1 = new StringBuilder();
        for (byte b : macBytes) {
          res1.append(String.format("%02x",b));
        }

        if (res1.length() > 0) {
          res1.deleteCharAt(res1.length() - 1);
        }
        return res1.toString();
      }
    } catch (Exception ex) {
    }
    return "020000000000";
  }

  public static boolean findVolumePath(Context context) {
    String[] paths = null;

    // Once a volume has been found, later calls return true without searching again.
    if ( DeviceUtils.getVolumePath() != null ) {
      return true;
    }

    try {
      StorageManager storage = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
      // getVolumePaths is looked up by reflection. If the method is missing, only the primary
      // external storage is searched; any other failure leaves paths null and returns false.
      Method method = storage.getClass().getMethod("getVolumePaths");
      paths = (String[])method.invoke(storage);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      // Fall back to the primary external storage
      paths = new String[1];
      paths[0] = Environment.getExternalStorageDirectory().getPath();
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if ( paths == null ) {
      return false;
    }
    // The first volume that holds tellerex_data/cos/ wins.
    for ( int i = 0; i < paths.length; i++ ) {
      String nxt = paths[i] + File.separator + "tellerex_data"
          + File.separator + "cos" + File.separator;
      File temp = new File(nxt);
      if ( temp.exists() ) {
        DeviceUtils.setVolumePath(paths[i]);
        return true;
      }
    }
    return false;
  }

  public static String getDeviceId(Context context) {
    String android_id = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    String hwid = getWlanMacAddress();
    // A null Android ID is concatenated as the text "null".
    return android_id + "@" + hwid;
  }
}
