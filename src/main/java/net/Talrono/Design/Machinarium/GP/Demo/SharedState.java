/*
 * Static fields shared by the activities, the Google Play helper and the cloud tasks. saveToCloud
 * reads sharedBuffer and SnapshotLoadTask fills it. cloudEnabled, which is true by default, gates
 * both the cloud load and the cloud save.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.content.Context;

import java.nio.ByteBuffer;

public final class SharedState {

  public static Context appContext;

  public static ActivityBase baseActivity;

  public static boolean cloudEnabled = true;

  public static int deviceId;

  public static byte[] cloudReadBuffer;

  public static byte[] cloudSaveData;

  public static int frameHeight;

  public static int frameWidth;

  public static ActivityMain mainActivity;

  public static ByteBuffer sharedBuffer;

  public static int sceneIndex = 0;

  public static int pushStateCode = 0;

  public static int loadCount = 0;

  public static int saveCount = 0;

  public static int retryCount = 0;

  public static String lastText;

  public static String lastLabel;

  public static boolean pendingFlag;

}
