/*
 * Runnable that calls saveToCloud on the activity's helper, but only while its client is connected
 * and MGJ_AP_GT_LV() is at least ICE_CREAM_SANDWICH.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.os.Build;

final class CloudSaveRunnable implements Runnable {

  private ActivityMain activity;

  CloudSaveRunnable(ActivityMain parent) {
    activity = parent;
  }

  @Override
  // Runnable

  public final void run() {
    if (activity.gameHelper.client.isConnected()
        && activity.MGJ_AP_GT_LV() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      activity.gameHelper.saveToCloud();
    }
  }
}
