/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. Its standard error dialogs offer to
 * install or update the Google Play services app, which this stand-in has none of: it has no
 * dialog to give, so callers fall back to their own.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public final class GooglePlayServicesUtil {

  private GooglePlayServicesUtil() {
  }

  public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
      DialogInterface.OnCancelListener cancelListener) {
    return null;
  }
}
