/*
 * Click handler that sets the download flags to 1, asks the downloader service to continue and
 * hides cellularApprovalView. If either service call fails, the exception is printed and the view
 * stays visible.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.view.View;

final class ResumeOverCellularClickListener implements View.OnClickListener {

  private ActivityMain activity;

  ResumeOverCellularClickListener(ActivityMain parent) {
    activity = parent;
  }

  @Override
  // View.OnClickListener

  public final void onClick(View view) {
    try {
      activity.downloaderService.setDownloadFlags(1);
      activity.downloaderService.requestContinueDownload();
      activity.cellularApprovalView.setVisibility(View.GONE);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
