/*
 * Stand-in for the expansion downloader's service interface, as a client reaches it:
 * onClientUpdated registers the client's messenger for state reports.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;
import android.os.RemoteException;

public interface IDownloaderService {

  void onClientUpdated(Messenger clientMessenger) throws RemoteException;

  void requestPauseDownload() throws RemoteException;

  void requestContinueDownload() throws RemoteException;

  void setDownloadFlags(int flags) throws RemoteException;
}
