package net.Talrono.Design.Machinarium.GP.Demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app as Android would, on the Robolectric host: run with mvn -q -B test -Dtest=Launch.
 * It gives the device free storage, starts ActivityMain, runs the service the activity asked for,
 * and prints what the screen shows; the engine stand-in prints what the engine was told.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test
  public void launch() {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 150000, 150000);
    ActivityMain activity = start(Robolectric.buildActivity(ActivityMain.class));
    System.out.println(screen(activity));
  }

  /** Creates the activity, runs a service it asked to start, then brings it to the front. */
  static ActivityMain start(ActivityController<ActivityMain> controller) {
    controller.create();
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    if (service != null) {
      ServiceController<MG_DownloaderService> downloader =
          Robolectric.buildService(MG_DownloaderService.class, service).create().startCommand(0, 1);
      shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
          new ComponentName(RuntimeEnvironment.getApplication(), MG_DownloaderService.class),
          downloader.get().onBind(service));
    }
    controller.start().resume().visible();
    idle();
    return controller.get();
  }

  /** Runs what is posted to the main looper, as Android's main thread would. */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Each of the app's views by its id, its text and whether it shows; then any dialog's message. */
  static String screen(ActivityMain activity) {
    StringBuilder out = new StringBuilder("--- screen ---\n");
    describe(activity.getWindow().getDecorView(), out);
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing()) {
        TextView message = dialog.findViewById(android.R.id.message);
        out.append("dialog: ").append(message.getText().toString().replace('\n', ' ')).append('\n');
      }
    }
    return out.toString();
  }

  private static void describe(View view, StringBuilder out) {
    if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
      out.append(view.getResources().getResourceEntryName(view.getId()));
      out.append(view.isShown() ? "" : " (hidden)");
      if (view instanceof TextView) {
        out.append(": ").append(((TextView) view).getText());
      }
      out.append('\n');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        describe(((ViewGroup) view).getChildAt(i), out);
      }
    }
  }
}
