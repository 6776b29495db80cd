/*
 * Stand-in for the expansion downloader's client marshaller. CreateStub(client, serviceClass)
 * gives the client's stub, which binds to the running service and hands the client the service's
 * messenger and the states it reports.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public final class DownloaderClientMarshaller {

  /** Service to client: the download state is in arg1. */
  public static final int MSG_STATE = 10;

  private DownloaderClientMarshaller() {
  }

  public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
    final Messenger clientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == MSG_STATE) {
          client.onDownloadStateChanged(msg.arg1);
        }
      }
    });
    final ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        client.onServiceConnected(new Messenger(service));
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    };
    return new IStub() {
      private boolean bound;

      @Override
      public void connect(Context context) {
        bound = context.bindService(new Intent(context, serviceClass), connection, 0);
      }

      @Override
      public void disconnect(Context context) {
        if (bound) {
          context.unbindService(connection);
          bound = false;
        }
      }

      @Override
      public Messenger getMessenger() {
        return clientMessenger;
      }
    };
  }
}
