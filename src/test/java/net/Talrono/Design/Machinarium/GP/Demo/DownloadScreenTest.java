package net.Talrono.Design.Machinarium.GP.Demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Messenger;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rfapp.EngineLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {

  private ActivityMain activity;

  @Before
  public void launchWithoutExpansionFile() {
    // 500 MB free on each volume keeps the storage warning dialogs away, and with no OBB placed
    // the download screen is what these tests drive.
    LaunchTest.freeSpace(500, 500);
    activity = LaunchTest.launch();
    // Clearing after the launch leaves only the lines each test's own calls produce.
    EngineLog.clear();
  }

  /**
   * Reads a TextView's text by resource id, and throws ClassCastException if the id names a view
   * that is not a TextView.
   */
  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private int visibility(int id) {
    return activity.findViewById(id).getVisibility();
  }

  @Test
  public void stateCallbacksSetTheScreen() {
    // State codes reach the callback with no downloader involved, and each block checks the screen
    // the preceding code leaves.
    activity.onDownloadStateChanged(7);
    assertEquals("Download paused", text(R.id.statusText));
    assertEquals(View.VISIBLE, visibility(R.id.downloaderDashboard));
    assertEquals(View.GONE, visibility(R.id.approveCellular));
    assertEquals("Resume", text(R.id.pauseButton));

    activity.onDownloadStateChanged(9);
    assertEquals(View.GONE, visibility(R.id.downloaderDashboard));
    assertEquals(View.VISIBLE, visibility(R.id.approveCellular));

    // Code 4 also sends one engine report and makes the progress bar determinate, while code 6
    // turns it indeterminate again with the button on Resume.
    activity.onDownloadStateChanged(4);
    assertEquals(List.of("native_ReportExpansionFilesStatus 2  "), EngineLog.lines());
    assertEquals("Pause", text(R.id.pauseButton));
    assertFalse(((ProgressBar) activity.findViewById(R.id.progressBar)).isIndeterminate());

    activity.onDownloadStateChanged(6);
    assertEquals("Resume", text(R.id.pauseButton));
    assertTrue(((ProgressBar) activity.findViewById(R.id.progressBar)).isIndeterminate());
  }

  @Test
  public void completedStateRechecksTheFile() throws Exception {
    // State 4 runs first and its report is cleared, so the empty log after state 5 shows that
    // completion alone reports nothing while the file is missing.
    activity.onDownloadStateChanged(4);
    EngineLog.clear();
    activity.onDownloadStateChanged(5);
    assertEquals("Download complete", text(R.id.statusText));
    assertEquals("Pause", text(R.id.pauseButton));
    assertEquals(List.of(), EngineLog.lines());

    // With a 27797592-byte main OBB in place, the same state 5 now reports the file's path to the
    // engine.
    LaunchTest.placeObb(27797592L);
    activity.onDownloadStateChanged(5);
    assertEquals(List.of("native_ReportExpansionFilesStatus 1 " + LaunchTest.obbFile().getPath() + " "),
        EngineLog.lines());
  }

  @Test
  public void progressFillsTheDashboard() {
    // 13898796 of 27797592 bytes is 50 %, and the engine gets it as -50. In MB of 1048576 bytes
    // these are 13.25 and 26.51. 125000 ms is 125 s, shown as 0:02:05. The expected bar max 108584
    // and progress 54292 equal the byte counts divided by 256 and truncated.
    activity.onDownloadProgress(new DownloadProgressInfo(27797592L, 13898796L, 125000L, 512.5f));
    assertEquals("512.50 KB/s", text(R.id.progressAverageSpeed));
    assertEquals("Time remaining: 0:02:05", text(R.id.progressTimeRemaining));
    assertEquals("50 %", text(R.id.progressAsPercentage));
    assertEquals("13.25MB / 26.51MB", text(R.id.progressAsFraction));
    ProgressBar bar = activity.findViewById(R.id.progressBar);
    assertEquals(108584, bar.getMax());
    assertEquals(54292, bar.getProgress());
    assertEquals(List.of("native_ReportExpansionFilesStatus -50  "), EngineLog.lines());

    // An all-zero update changes neither the percentage nor the log, so it is not read as 0 %.
    activity.onDownloadProgress(new DownloadProgressInfo(0L, 0L, 0L, 0f));
    assertEquals("50 %", text(R.id.progressAsPercentage));
    assertEquals(1, EngineLog.lines().size());
  }

  @Test
  public void pauseButtonTogglesTheDownload() {
    activity.onDownloadStateChanged(2);
    // The label flips at once on click, while the status text comes from the downloader service
    // only after the looper runs.
    activity.findViewById(R.id.pauseButton).performClick();
    assertEquals("Resume", text(R.id.pauseButton));
    Launch.idle();
    assertEquals("Download paused", text(R.id.statusText));

    // Resuming shows Pause at once, but the service in this environment then fails the download on
    // licensing and the button returns to Resume.
    activity.findViewById(R.id.pauseButton).performClick();
    assertEquals("Pause", text(R.id.pauseButton));
    Launch.idle();
    assertEquals("Download failed: this copy of the app is not licensed", text(R.id.statusText));
    assertEquals("Resume", text(R.id.pauseButton));
  }

  @Test
  public void wifiSettingsAndResumeOverCellular() {
    activity.findViewById(R.id.wifiSettingsButton).performClick();
    assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

    activity.onDownloadStateChanged(8);
    final List<String> requests = new ArrayList<>();
    // Replaces the bound service with a recorder so the calls a click makes, and their order, can
    // be checked.
    activity.downloaderService = new IDownloaderService() {
      @Override
      public void onClientUpdated(Messenger clientMessenger) {
      }

      @Override
      public void requestPauseDownload() {
        requests.add("pause");
      }

      @Override
      public void requestContinueDownload() {
        requests.add("continue");
      }

      @Override
      public void setDownloadFlags(int flags) {
        requests.add("flags " + flags);
      }
    };
    activity.findViewById(R.id.resumeOverCellular).performClick();
    // Flags must be set before continue is requested, and the approval view is hidden afterwards.
    assertEquals(List.of("flags 1", "continue"), requests);
    assertEquals(View.GONE, visibility(R.id.approveCellular));
  }

  @Test
  public void alarmReceiverStartsTheDownloaderService() {
    shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
    // Receiving any intent is enough to start MG_DownloaderService.
    new MG_AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(MG_DownloaderService.class.getName(), started.getComponent().getClassName());
  }
}
