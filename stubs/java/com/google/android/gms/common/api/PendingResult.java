/*
 * Stand-in for Google Play services' PendingResult. The stand-in's calls finish at once, so the
 * result is already there: await() returns it, and a callback gets it on the main looper, as the
 * real client delivers it.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult {

  private final Result result;

  public PendingResult(Result result) {
    this.result = result;
  }

  public Result await() {
    return result;
  }

  public void setResultCallback(final ResultCallback callback) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        callback.onResult(result);
      }
    });
  }
}
