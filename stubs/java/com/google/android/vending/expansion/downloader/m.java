/*
 * Stand-in for the expansion downloader's client stub: a(Context) connects to the service,
 * b(Context) disconnects, a() is the messenger the service reports to.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface m {

  void a(Context context);

  void b(Context context);

  Messenger a();
}
