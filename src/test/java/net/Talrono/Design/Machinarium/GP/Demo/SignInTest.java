/*
 * Drives Play Games sign-in, sign-out, achievements, cloud saves and connection failures through
 * ActivityMain's engine entry points and its GooglePlayHelper. The tests check engine reports in
 * EngineLog, the helper's signed-in state, started activities, dialogs, and the cancellation count
 * kept in GP_SharedPrefs. Each test starts from a launch with a full-size OBB and a cleared log.
 * Entry points post their work, so tests idle the looper before checking results. Failure tests
 * feed connection results and activity results to the helper by hand.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import rfapp.EngineLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

  private ActivityController<ActivityMain> controller;
  private ActivityMain activity;

  @Before
  public void launch() throws Exception {
    // Any AsyncTask started runs inline on the calling thread, so its result is ready without
    // waiting on a background thread.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    LaunchTest.freeSpace(500, 500);
    LaunchTest.placeObb(27797592L);
    controller = Robolectric.buildActivity(ActivityMain.class);
    activity = Launch.start(controller);
    EngineLog.clear();
  }

  private void signIn() {
    // Idling runs the sign-in work the entry point posted, along with the callbacks it triggers.
    activity.MGJ_PO_ST_S_In();
    Launch.idle();
  }

  private ConnectionResult resolvable() {
    // Error code 4 with a pending intent makes a resolvable SIGN_IN_REQUIRED failure; the intent
    // only has to exist.
    return new ConnectionResult(4, PendingIntent.getActivity(activity, 0, new Intent("resolve"),
        PendingIntent.FLAG_IMMUTABLE));
  }

  private int cancellations() {
    // The stored cancellation count, or 0 when it has never been written.
    return activity.getSharedPreferences("GP_SharedPrefs", 0).getInt("KEY_SIGN_IN_CANCELLATIONS", 0);
  }

  @Test
  public void signInReportsThePlayerAndAchievements() {
    // Unlocking before sign-in checks that an already unlocked achievement is reported once
    // sign-in completes.
    Games.Achievements.unlock(activity.gameHelper.getClient(), "ach_signin");
    signIn();
    List<String> lines = EngineLog.lines();
    // The start of sign-in reaches the engine first. After it come the player id as the hash of
    // local_player, then each unlocked achievement ahead of a closing achievement line.
    assertEquals("native_REoSIoINoST false true 0", lines.get(0));
    assertTrue(lines.contains("native_COoJVM 10 1 " + "local_player".hashCode() + " 0"));
    assertTrue(lines.indexOf("native_REoACoSTS 1 ach_signin") < lines.indexOf("native_REoACoSTS 77 "));
    assertTrue(activity.gameHelper.isSignedIn());

    // Stopping the activity disconnects, and restarting it reconnects with no further call from
    // the engine.
    controller.pause().stop();
    assertFalse(activity.gameHelper.isSignedIn());
    controller.restart().start();
    Launch.idle();
    assertTrue(activity.gameHelper.isSignedIn());
  }

  @Test
  public void signOutDisconnectsAndTellsTheEngine() {
    signIn();
    EngineLog.clear();
    // Sign-out is reported as false false 1, the same as a cancelled or suspended sign-in.
    activity.MGJ_PO_ST_S_Out();
    assertFalse(activity.gameHelper.isSignedIn());
    assertEquals(List.of("native_REoSIoINoST false false 1"), EngineLog.lines());
  }

  @Test
  public void unlockAndShowAchievements() {
    // The first request starts no activity but leaves the helper signed in. After an unlock, the
    // same request starts one for result with code 11999.
    activity.MGJ_GO_AC_SH_OV();
    Launch.idle();
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    assertTrue(activity.gameHelper.isSignedIn());

    activity.MGJ_GP_AC_UN("ach_unlocked");
    activity.MGJ_GO_AC_SH_OV();
    assertEquals(11999, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    EngineLog.clear();
    // Reloading reports the unlocked id to the engine.
    activity.gameHelper.loadAchievements();
    Launch.idle();
    assertTrue(EngineLog.lines().contains("native_REoACoSTS 1 ach_unlocked"));
  }

  @Test
  public void cloudSaveComesBackAtTheNextSignIns() {
    signIn();
    // A 3-byte save goes first, and idling lets its posted work finish. The later full-buffer save
    // is then what every load must return.
    SharedState.sharedBuffer.put(0, new byte[] {1, 2, 3});
    activity.MGJ_GP_CL_SS(0);
    Launch.idle();
    byte[] saved = new byte[65536];
    // Byte i holds i * 7 cut to a byte, so i = 37 gives 259, stored as 3. A wrong offset or a
    // partial copy cannot match.
    for (int i = 0; i < saved.length; i++) {
      saved[i] = (byte) (i * 7);
    }
    SharedState.sharedBuffer.put(0, saved);
    activity.MGJ_GP_CL_SS(0);
    // Two rounds check that the save survives repeated sign-ins. Zeroing the buffer first means
    // only a real load can refill it, and each load reports true 0.
    for (int load = 0; load < 2; load++) {
      SharedState.sharedBuffer.put(0, new byte[65536]);
      activity.MGJ_PO_ST_S_Out();
      EngineLog.clear();
      signIn();
      byte[] loaded = new byte[65536];
      SharedState.sharedBuffer.get(0, loaded);
      assertArrayEquals(saved, loaded);
      assertTrue(EngineLog.lines().contains("native_ReportCloudLoadResult true 0"));
    }
  }

  @Test
  public void conflictIsResolvedTowardTheNewerSnapshot() throws Exception {
    final Snapshot older = open("older", new byte[] {1});
    // The 5 ms pause gives the second snapshot a later modification time.
    Thread.sleep(5);
    final Snapshot newer = open("newer", new byte[] {2});
    Snapshots.OpenSnapshotResult conflict = new Snapshots.OpenSnapshotResult() {
      @Override
      public Status getStatus() {
        // 4004 is the Play Games snapshot conflict status. The older snapshot is the opened one
        // and the newer is the conflicting one, so the expected bytes {2} show that the newer side
        // wins.
        return new Status(4004);
      }

      @Override
      public Snapshot getSnapshot() {
        return older;
      }

      @Override
      public Snapshot getConflictingSnapshot() {
        return newer;
      }

      @Override
      public String getConflictId() {
        return "conflict";
      }
    };
    assertArrayEquals(new byte[] {2},
        activity.gameHelper.resolveSnapshotConflict(conflict, 0).getSnapshotContents().readFully());
  }

  private Snapshot open(String name, byte[] bytes) {
    // Opening, writing, committing and reopening makes the returned snapshot carry committed
    // contents and metadata.
    Snapshot snapshot = ((Snapshots.OpenSnapshotResult) Games.Snapshots.open(
        activity.gameHelper.getClient(), name, true).await()).getSnapshot();
    snapshot.getSnapshotContents().writeBytes(bytes);
    Games.Snapshots.commitAndClose(activity.gameHelper.getClient(), snapshot,
        new SnapshotMetadataChange.Builder().build());
    return ((Snapshots.OpenSnapshotResult) Games.Snapshots.open(
        activity.gameHelper.getClient(), name, true).await()).getSnapshot();
  }

  @Test
  public void failuresAreResolvedCancelledOrShown() {
    activity.MGJ_PO_ST_S_In();
    // The resolution starts an intent sender with request code 9001, the code handleActivityResult
    // is then given.
    activity.gameHelper.onConnectionFailed(resolvable());
    assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    EngineLog.clear();
    // Result 0, Activity.RESULT_CANCELED, counts one cancellation and reports false false 1. After
    // idling, the helper is signed out.
    activity.gameHelper.handleActivityResult(9001, 0);
    assertEquals(1, cancellations());
    assertEquals(List.of("native_REoSIoINoST false false 1"), EngineLog.lines());
    Launch.idle();
    assertFalse(activity.gameHelper.isSignedIn());

    activity.MGJ_PO_ST_S_In();
    EngineLog.clear();
    // Result 10002 shows the SIGN IN FAILED dialog and reports code 2. Result 10005 shows a dialog
    // naming SIGN_IN_REQUIRED(4).
    activity.gameHelper.handleActivityResult(9001, 10002);
    assertEquals("dialog: SIGN IN FAILED\n", dialogs());
    assertEquals(List.of("native_REoSIoINoST false false 2"), EngineLog.lines());

    activity.MGJ_PO_ST_S_In();
    activity.gameHelper.handleActivityResult(9001, 10005);
    assertEquals("dialog: UNKNOWN_ERROR: SIGN_IN_REQUIRED(4)\n", dialogs());
  }

  /** The shown dialogs' messages, which are then dismissed. */
  private String dialogs() {
    // When no dialog line exists, indexOf gives -1 and substring throws, so calling this also
    // checks that a dialog shows.
    String screen = Launch.screen(activity);
    ShadowDialog.getShownDialogs().forEach(android.app.Dialog::dismiss);
    return screen.substring(screen.indexOf("dialog: "));
  }

  @Test
  public void failuresNotStartedByTheUserStopResolvingAfterTwoCancellations() {
    // With one stored cancellation, a failure the user did not start still opens the resolution.
    // RESULT_OK, -1, then completes sign-in.
    setCancellations(1);
    activity.gameHelper.connectClient();
    activity.gameHelper.onConnectionFailed(resolvable());
    ShadowActivity.IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
    assertEquals(9001, resolution.requestCode);
    activity.gameHelper.handleActivityResult(9001, -1);
    Launch.idle();
    assertTrue(activity.gameHelper.isSignedIn());

    // At two cancellations no new resolution starts: the last request stays the same object, and
    // the engine gets false false 1.
    setCancellations(2);
    activity.gameHelper.getClient().disconnect();
    activity.gameHelper.connectClient();
    EngineLog.clear();
    activity.gameHelper.onConnectionFailed(resolvable());
    assertSame(resolution, shadowOf(activity).getLastIntentSenderRequest());
    assertEquals(List.of("native_REoSIoINoST false false 1"), EngineLog.lines());
  }

  private void setCancellations(int count) {
    activity.getSharedPreferences("GP_SharedPrefs", 0).edit().putInt("KEY_SIGN_IN_CANCELLATIONS", count).commit();
  }

  @Test
  public void suspensionReportsFailure() {
    signIn();
    EngineLog.clear();
    // A suspension leaves the helper signed out and reports false false 1.
    activity.gameHelper.onConnectionSuspended(1);
    assertFalse(activity.gameHelper.isSignedIn());
    assertEquals(List.of("native_REoSIoINoST false false 1"), EngineLog.lines());
  }
}
