/*
 * Launches ActivityMain under Robolectric with chosen free space, an optional main OBB and
 * optional storage permission. The tests check the startup lines sent to the engine, the storage
 * warning dialogs, and the app's handling of an OBB of the expected size or a wrong one. The
 * static helpers obbFile, placeObb, freeSpace and launch set up the same conditions for the other
 * test classes. Their path and sizes must therefore match what the app expects.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import rfapp.EngineLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  static final String PACKAGE = "net.Talrono.Design.Machinarium.GP.Demo";

  @Before
  public void clearEngineLog() {
    EngineLog.clear();
  }

  /** Where the downloader keeps the app's main expansion file. */
  static File obbFile() {
    // The path is Android/obb/<package>/main.256.<package>.obb under external storage.
    return new File(Environment.getExternalStorageDirectory(),
        "Android/obb/" + PACKAGE + "/main.256." + PACKAGE + ".obb");
  }

  static void placeObb(long size) throws IOException {
    obbFile().getParentFile().mkdirs();
    // setLength sets the file to exactly the given size, and only that length matters to these
    // tests.
    try (RandomAccessFile file = new RandomAccessFile(obbFile(), "rw")) {
      file.setLength(size);
    }
  }

  /** Free megabytes on internal and external storage. */
  static void freeSpace(int internalMb, int externalMb) {
    // ShadowStatFs uses 4096-byte blocks, so mb * 256 free blocks is that many MiB. For example,
    // 260 gives 66560 blocks, or 272629760 bytes. The total of 1 << 20 blocks is 4 GiB.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, internalMb * 256, internalMb * 256);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, externalMb * 256, externalMb * 256);
  }

  static ActivityMain launch() {
    return Launch.start(Robolectric.buildActivity(ActivityMain.class));
  }

  @Test
  public void startupIsReportedToTheEngine() {
    freeSpace(500, 500);
    launch();
    // Without WRITE_EXTERNAL_STORAGE the launch does not send that line.
    assertFalse(EngineLog.lines().contains("native_COoJVM 19 1 0 0"));

    EngineLog.clear();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ActivityMain activity = launch();

    // The expected id is the String hash of board, brand, device, manufacturer and package joined
    // in that order.
    int deviceId = (Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + PACKAGE).hashCode();
    List<String> lines = EngineLog.lines();
    // The first five lines must come in exactly this order, including a direct save buffer of
    // 65536 bytes.
    assertEquals(List.of("native_COoJVM 0 1 2 3", "native_COoJVM 1 " + deviceId + " 0 0",
        "native_COoJVM 18 878719 0 0", "native_ReportSaveBufferCreated direct=true capacity=65536",
        "native_COoJVM 19 1 0 0"), lines.subList(0, 5));
    // The launch also ties volume keys to the music stream, keeps the screen on and applies the
    // fullscreen flags.
    assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    View decor = activity.getWindow().getDecorView();
    assertTrue(decor.getKeepScreenOn());
    assertEquals(ActivityBase.getFullscreenFlags(), decor.getSystemUiVisibility());
  }

  /** The messages of the dialogs a launch shows. */
  private static String warnings() {
    // Dismissing earlier dialogs first keeps a previous launch's warnings out of the result.
    // Everything from the first dialog line on is returned, or an empty string when none shows.
    ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
    String screen = Launch.screen(launch());
    int first = screen.indexOf("dialog: ");
    return first < 0 ? "" : screen.substring(first);
  }

  @Test
  public void freeSpaceWarningsFollowFreeSpace() throws IOException {
    String internal = "dialog: Android Internal Storage  Not enought free space.\n";
    String external = "dialog: Android External Storage  Not enought free space. Please free at least 260MB.\n";
    // 0 MB free triggers both warnings. 1 MB suffices internally, but external storage needs at
    // least 260 MB, so 259 still warns.
    freeSpace(0, 0);
    assertEquals(internal + external, warnings());
    freeSpace(1, 259);
    assertEquals(external, warnings());
    freeSpace(1, 260);
    assertEquals("", warnings());

    // With the expected OBB already present, no external space is required.
    placeObb(27797592L);
    freeSpace(1, 0);
    assertEquals("", warnings());
  }

  @Test
  public void expansionFileAtLaunch() throws IOException {
    freeSpace(500, 500);
    // At 27797592 bytes the file is reported with its path and the status line stays empty.
    placeObb(27797592L);
    ActivityMain present = launch();
    assertTrue(EngineLog.lines().contains("native_ReportExpansionFilesStatus 1 " + obbFile().getPath() + " "));
    assertEquals("", ((TextView) present.findViewById(R.id.statusText)).getText().toString());

    // A 1000-byte file of the same name is not reported. The status then shows a licensing
    // failure, with the dashboard hidden and the button on Resume.
    placeObb(1000L);
    EngineLog.clear();
    ActivityMain activity = launch();
    assertFalse(EngineLog.lines().stream().anyMatch(line -> line.startsWith("native_ReportExpansionFilesStatus")));
    assertEquals("Download failed: this copy of the app is not licensed",
        ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
    assertEquals("Resume", ((TextView) activity.findViewById(R.id.pauseButton)).getText().toString());
  }
}
