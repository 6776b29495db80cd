/*
 * Stand-in for the expansion downloader's client stub: connect(Context) binds to the service,
 * disconnect(Context) unbinds, getMessenger() is the messenger the service reports to.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

  void connect(Context context);

  void disconnect(Context context);

  Messenger getMessenger();
}
