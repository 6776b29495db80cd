/*
 * Stand-in for the expansion downloader's progress report: a total bytes, b bytes done,
 * c time left in milliseconds, d speed in KB/s.
 */
package com.google.android.vending.expansion.downloader;

public final class DownloadProgressInfo {

  public long a;
  public long b;
  public long c;
  public float d;

  public DownloadProgressInfo(long total, long done, long timeRemaining, float speed) {
    a = total;
    b = done;
    c = timeRemaining;
    d = speed;
  }
}
