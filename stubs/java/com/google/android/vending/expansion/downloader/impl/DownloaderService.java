/*
 * Stand-in for the expansion downloader's service (its licence and download servers can't be had
 * here). A subclass gives the licence key h(), the salt i() and its alarm receiver's class name
 * getAlarmReceiverClassName(). Started, the service checks the licence with the licence-server
 * stand-in, which always refuses: it reports state 15 to its client. A pause request reports
 * state 7, and a continue request checks the licence again.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;

public abstract class DownloaderService extends Service {

  /**
   * startDownloadServiceIfRequired(Context, PendingIntent, Class): the licence must be checked
   * before any download.
   */
  private static final int LVL_CHECK_REQUIRED = 1;

  private static final String EXTRA_PENDING_INTENT = "EPI";
  private static final String EXTRA_VERSION_CODE = "EVC";

  private static final int STATE_FETCHING_URL = 2;
  private static final int STATE_PAUSED_BY_REQUEST = 7;
  private static final int STATE_FAILED_UNLICENSED = 15;

  private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DownloaderServiceMarshaller.MSG_CLIENT:
          client = msg.replyTo;
          report(state);
          break;
        case DownloaderServiceMarshaller.MSG_PAUSE:
          report(STATE_PAUSED_BY_REQUEST);
          break;
        case DownloaderServiceMarshaller.MSG_CONTINUE:
          checkLicence();
          break;
        case DownloaderServiceMarshaller.MSG_FLAGS:
          flags = msg.arg1;
          break;
        default:
          super.handleMessage(msg);
      }
    }
  });

  private Messenger client;
  private int state = 1;
  private int flags;
  private int versionCode;

  public abstract String h();

  public abstract byte[] i();

  public abstract String getAlarmReceiverClassName();

  /**
   * Starts the service for the app's expansion files. No download has been licensed yet, so the
   * licence must be checked first: the answer is LVL_CHECK_REQUIRED.
   */
  public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationIntent,
      Class<?> serviceClass) throws PackageManager.NameNotFoundException {
    int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    Intent intent = new Intent(context, serviceClass);
    intent.putExtra(EXTRA_PENDING_INTENT, notificationIntent);
    intent.putExtra(EXTRA_VERSION_CODE, versionCode);
    context.startService(intent);
    return LVL_CHECK_REQUIRED;
  }

  /** The same, for an alarm receiver's intent that carries the notification's PendingIntent. */
  public static int startDownloadServiceIfRequired(Context context, Intent intent,
      Class<?> serviceClass) throws PackageManager.NameNotFoundException {
    PendingIntent notificationIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
    return startDownloadServiceIfRequired(context, notificationIntent, serviceClass);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return messenger.getBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int startFlags, int startId) {
    if (intent != null) {
      versionCode = intent.getIntExtra(EXTRA_VERSION_CODE, 0);
    }
    checkLicence();
    return START_NOT_STICKY;
  }

  private void checkLicence() {
    report(STATE_FETCHING_URL);
    if (!LicenceServer.isLicensed(getPackageName(), versionCode, h(), i())) {
      report(STATE_FAILED_UNLICENSED);
    }
  }

  private void report(int newState) {
    state = newState;
    if (client != null) {
      try {
        client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE, newState, 0));
      } catch (RemoteException e) {
        client = null;
      }
    }
  }
}
