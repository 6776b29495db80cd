/*
 * Stand-in for the APK expansion downloader library (its licence and download servers can't be
 * had here): the folder, under external storage, where expansion files live.
 */
package com.google.android.vending.expansion.downloader;

public final class Constants {

  public static final String EXP_PATH = "/Android/obb/";

  private Constants() {
  }
}
