/*
 * Stand-in for Google Play services' GoogleApiClient (the sign-in service is not rebuilt here).
 * connect() signs in the one local player: onConnected is posted to the main looper, as the real
 * client reports it; disconnect() ends the session, and a pending connect with it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {

  public interface ConnectionCallbacks {

    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {

    void onConnectionFailed(ConnectionResult result);
  }

  public static final class Builder {

    private final ConnectionCallbacks callbacks;

    public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
      this.callbacks = callbacks;
    }

    public Builder addApi(Api api) {
      return this;
    }

    public Builder addApi(Api api, Object options) {
      return this;
    }

    public Builder addScope(Scope scope) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(callbacks);
    }
  }

  private final ConnectionCallbacks callbacks;
  private boolean connecting;
  private boolean connected;

  private GoogleApiClient(ConnectionCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  public boolean isConnected() {
    return connected;
  }

  public void connect() {
    if (connected || connecting) {
      return;
    }
    connecting = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (connecting) {
          connecting = false;
          connected = true;
          callbacks.onConnected(null);
        }
      }
    });
  }

  public void disconnect() {
    connecting = false;
    connected = false;
  }
}
