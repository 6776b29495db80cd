/*
 * Stand-in for the expansion downloader's helpers: expansion file names and paths, the size
 * check, and the texts the download screen shows.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public final class j {

  private j() {
  }

  /** main.<version>.<package>.obb, or patch.<version>.<package>.obb. */
  public static String a(Context context, boolean isMain, int version) {
    return (isMain ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb";
  }

  /** <external storage>/Android/obb/<package>/<file name>. */
  public static String a(Context context, String fileName) {
    return Environment.getExternalStorageDirectory() + a_2.a + context.getPackageName()
        + File.separator + fileName;
  }

  /** Whether the file is in place with the given size; on a size mismatch it may be deleted. */
  public static boolean a(Context context, String fileName, long fileSize, boolean deleteOnMismatch) {
    File file = new File(a(context, fileName));
    if (!file.exists()) {
      return false;
    }
    if (file.length() == fileSize) {
      return true;
    }
    if (deleteOnMismatch) {
      file.delete();
    }
    return false;
  }

  public static String a(int state) {
    switch (state) {
      case 1:
        return "Waiting for the download to start";
      case 2:
        return "Looking for the files to download";
      case 3:
        return "Connecting to the download server";
      case 4:
        return "Downloading";
      case 5:
        return "Download complete";
      case 7:
        return "Download paused";
      case 8:
      case 9:
        return "Download paused: Wi-Fi is unavailable. Resume over cellular?";
      case 12:
        return "Download paused while roaming";
      case 14:
        return "Download paused: external storage is unavailable";
      case 15:
        return "Download failed: this copy of the app is not licensed";
      case 16:
        return "Download failed: the files could not be found";
      case 18:
        return "Download cancelled";
      case 19:
        return "Download failed";
      default:
        return "Download state " + state;
    }
  }

  /** A speed in KB/s, with two decimals. */
  public static String a(float kilobytesPerSecond) {
    return String.format(Locale.US, "%.2f", kilobytesPerSecond);
  }

  /** A time left in milliseconds, as hours:minutes:seconds. */
  public static String a(long milliseconds) {
    long seconds = milliseconds / 1000;
    return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }

  /** Bytes done of the total, in MB. */
  public static String a(long done, long total) {
    return String.format(Locale.US, "%.2fMB / %.2fMB", done / 1048576.0, total / 1048576.0);
  }
}
