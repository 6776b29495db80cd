/*
 * Stand-in for the expansion downloader's marshaller. a(client, serviceClass) gives the client's
 * stub, which binds to the running service and hands the client the service's messenger and the
 * states it reports; c(Messenger) gives the proxy through which a client asks the service.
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
import android.os.RemoteException;

public final class c {

  /** Service to client: the download state is in arg1. */
  public static final int MSG_STATE = 10;
  /** Client to service: replyTo is the client's messenger. */
  public static final int MSG_CLIENT = 20;
  public static final int MSG_PAUSE = 21;
  public static final int MSG_CONTINUE = 22;
  /** Client to service: the download flags are in arg1. */
  public static final int MSG_FLAGS = 23;

  private c() {
  }

  public static m a(final k client, final Class<?> serviceClass) {
    final Messenger clientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == MSG_STATE) {
          client.a(msg.arg1);
        }
      }
    });
    final ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        client.b(new Messenger(service));
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    };
    return new m() {
      private boolean bound;

      @Override
      public void a(Context context) {
        bound = context.bindService(new Intent(context, serviceClass), connection, 0);
      }

      @Override
      public void b(Context context) {
        if (bound) {
          context.unbindService(connection);
          bound = false;
        }
      }

      @Override
      public Messenger a() {
        return clientMessenger;
      }
    };
  }

  public static l c(final Messenger serviceMessenger) {
    return new l() {
      @Override
      public void a(Messenger clientMessenger) throws RemoteException {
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
