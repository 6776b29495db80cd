/*
 * Stand-in for the expansion downloader's client interface: onDownloadStateChanged gets the
 * download state, onDownloadProgress the progress, onServiceConnected the service's messenger
 * once connected.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

  void onDownloadStateChanged(int newState);

  void onDownloadProgress(DownloadProgressInfo progress);

  void onServiceConnected(Messenger serviceMessenger);
}
