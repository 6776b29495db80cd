/*
 * Click handler that opens the system Wi-Fi settings screen from the stored activity. If starting
 * it throws, the exception is printed and nothing else happens.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class WifiSettingsClickListener implements View.OnClickListener {

  private ActivityMain activity;

  WifiSettingsClickListener(ActivityMain parent) {
    activity = parent;
  }

  @Override
  // View.OnClickListener

  public final void onClick(View unused) {
    try {
      activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
