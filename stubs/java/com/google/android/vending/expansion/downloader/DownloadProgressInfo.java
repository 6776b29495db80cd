/*
 * Stand-in for the expansion downloader's progress report: total bytes, bytes done, time left in
 * milliseconds and speed in KB/s.
 */
package com.google.android.vending.expansion.downloader;

public final class DownloadProgressInfo {

  public long mOverallTotal;
  public long mOverallProgress;
  public long mTimeRemaining;
  public float mCurrentSpeed;

  public DownloadProgressInfo(long total, long done, long timeRemaining, float speed) {
    mOverallTotal = total;
    mOverallProgress = done;
    mTimeRemaining = timeRemaining;
    mCurrentSpeed = speed;
  }
}
