/*
 * Stand-in for the expansion downloader's helpers: expansion file names and paths, the size
 * check, and the texts the download screen shows (a state's text is a string resource of the
 * stand-in's own, in stubs/res).
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public final class Helpers {

  private Helpers() {
  }

  /** main.<version>.<package>.obb, or patch.<version>.<package>.obb. */
  public static String getExpansionAPKFileName(Context context, boolean isMain, int version) {
    return (isMain ? "main." : "patch.") + version + "." + context.getPackageName() + ".obb";
  }

  /** <external storage>/Android/obb/<package>/<file name>. */
  public static String generateSaveFileName(Context context, String fileName) {
    return Environment.getExternalStorageDirectory() + Constants.EXP_PATH + context.getPackageName()
        + File.separator + fileName;
  }

  /** Whether the file is in place with the given size; on a size mismatch it may be deleted. */
  public static boolean doesFileExist(Context context, String fileName, long fileSize,
      boolean deleteOnMismatch) {
    File file = new File(generateSaveFileName(context, fileName));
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

  /** The string resource with the text for a download state. */
  public static int getDownloaderStringResourceIDFromState(int state) {
    switch (state) {
      case 1:
        return R.string.state_idle;
      case 2:
        return R.string.state_fetching_url;
      case 3:
        return R.string.state_connecting;
      case 4:
        return R.string.state_downloading;
      case 5:
        return R.string.state_completed;
      case 7:
        return R.string.state_paused_by_request;
      case 8:
      case 9:
        return R.string.state_paused_need_cellular_permission;
      case 12:
        return R.string.state_paused_roaming;
      case 14:
        return R.string.state_paused_sdcard_unavailable;
      case 15:
        return R.string.state_failed_unlicensed;
      case 16:
        return R.string.state_failed_fetching_url;
      case 18:
        return R.string.state_failed_cancelled;
      case 19:
        return R.string.state_failed;
      default:
        return R.string.state_unknown;
    }
  }

  /** A speed in KB/s, with two decimals. */
  public static String getSpeedString(float kilobytesPerSecond) {
    return String.format(Locale.US, "%.2f", kilobytesPerSecond);
  }

  /** A time left in milliseconds, as hours:minutes:seconds. */
  public static String getTimeRemaining(long milliseconds) {
    long seconds = milliseconds / 1000;
    return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }

  /** Bytes done of the total, in MB. */
  public static String getDownloadProgressString(long done, long total) {
    return String.format(Locale.US, "%.2fMB / %.2fMB", done / 1048576.0, total / 1048576.0);
  }
}
