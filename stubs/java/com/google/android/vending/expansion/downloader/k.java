/*
 * Stand-in for the expansion downloader's client interface: a(int) gets the download state,
 * a(DownloadProgressInfo) the progress, b(Messenger) the service's messenger once connected.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface k {

  void a(int newState);

  void a(DownloadProgressInfo progress);

  void b(Messenger serviceMessenger);
}
