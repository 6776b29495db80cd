/*
 * Click handler that toggles the download. If activity.paused is set it asks the downloader
 * service to continue, otherwise to pause, then stores the flipped flag through setPausedState.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.view.View;

final class PauseResumeClickListener implements View.OnClickListener {

  private ActivityMain activity;

  PauseResumeClickListener(ActivityMain parent) {
    activity = parent;
  }

  @Override
  // View.OnClickListener

  public final void onClick(View view) {
    try {
      if (activity.paused) {
        activity.downloaderService.requestContinueDownload();
      }
      else {
        activity.downloaderService.requestPauseDownload();
      }
      activity.setPausedState(!activity.paused);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
