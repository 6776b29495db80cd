/*
 * Stand-in for the expansion downloader's service marshaller: CreateProxy(Messenger) gives the
 * proxy through which a client asks the service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class DownloaderServiceMarshaller {

  /** Client to service: replyTo is the client's messenger. */
  public static final int MSG_CLIENT = 20;
  public static final int MSG_PAUSE = 21;
  public static final int MSG_CONTINUE = 22;
  /** Client to service: the download flags are in arg1. */
  public static final int MSG_FLAGS = 23;

  private DownloaderServiceMarshaller() {
  }

  public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
    return new IDownloaderService() {
      @Override
      public void onClientUpdated(Messenger clientMessenger) throws RemoteException {
        Message msg = Message.obtain(null, MSG_CLIENT);
        msg.replyTo = clientMessenger;
        serviceMessenger.send(msg);
      }

      @Override
      public void requestPauseDownload() throws RemoteException {
        serviceMessenger.send(Message.obtain(null, MSG_PAUSE));
      }

      @Override
      public void requestContinueDownload() throws RemoteException {
        serviceMessenger.send(Message.obtain(null, MSG_CONTINUE));
      }

      @Override
      public void setDownloadFlags(int flags) throws RemoteException {
        serviceMessenger.send(Message.obtain(null, MSG_FLAGS, flags, 0));
      }
    };
  }
}
