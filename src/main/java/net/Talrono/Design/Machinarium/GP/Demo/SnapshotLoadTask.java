/*
 * Background task that GooglePlayHelper starts after a first successful sign-in. It opens the
 * machinarium_save snapshot, resolves a conflict if one is reported, and keeps the snapshot in
 * helper.savedSnapshot for later saves. It then copies the contents into SharedState.sharedBuffer
 * and tells native code the load succeeded. Every Play call here blocks with await(), so the work
 * must stay in doInBackground.
 */
package net.Talrono.Design.Machinarium.GP.Demo;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;

final class SnapshotLoadTask extends AsyncTask {

  private GooglePlayHelper helper;

  SnapshotLoadTask(GooglePlayHelper mgGameHelper) {
    super();
    this.helper = mgGameHelper;
  }

  private Integer loadSnapshot() {
    Integer num;
    try {
      // The third argument asks the service to create the snapshot when none exists yet.
      Snapshots.OpenSnapshotResult result = (Snapshots.OpenSnapshotResult)Games.Snapshots.open(helper.getClient(), "machinarium_save", true).await();
      int statusCode = result.getStatus().getStatusCode();
      new StringBuilder().append("((CLOUD-GAMES_SAVE)) result.getSnapshot status = ").append(statusCode).toString();
      boolean conflicted = statusCode == 4004;
      new StringBuilder().append("((CLOUD-GAMES_SAVE)) conflict= ").append(conflicted).toString();

      // Only status 0 or 4004 goes on, and 4004 passes through resolveSnapshotConflict first. Any
      // other status is logged and leaves savedSnapshot as it was.
      if (statusCode != 0 && !conflicted) {
        (new StringBuilder()).append("((CLOUD-GAMES_SAVE)) error loading snapshot = ").append(statusCode).toString();
        Log.e("CLOUD_GAMES_SAVE", (new StringBuilder()).append("Error while loading = ").append(statusCode).toString());
      } else {
        if (conflicted) {
          helper.savedSnapshot = helper.resolveSnapshotConflict(result, 0);
        } else {
          helper.savedSnapshot = result.getSnapshot();
        }

        // resolveSnapshotConflict can return null. In that case nothing is copied and native code
        // gets no load report.
        if (helper.savedSnapshot != null) {
          try {
            // The four bytes keep the log line below readable when readFully throws.
            byte[] value = new byte[4];

            try {
              value = helper.savedSnapshot.getSnapshotContents().readFully();
            }
            catch (Exception e) {
              Log.e("CLOUD_GAMES_SAVE", "Exception reading snapshot");
              e.printStackTrace();
            }

            (new StringBuilder()).append("((CLOUD-GAMES_SAVE)) Local bytes = ").append(value[0]).append(", ").append(value[1]).append(", ").append(value[2]).append(", ").append(value[3]).toString();
            // Copies exactly 65536 bytes to the start of the buffer, matching what saveToCloud()
            // writes, whatever position an earlier load left. Shorter contents throw here and are
            // logged by the catch below.
            SharedState.sharedBuffer.duplicate().put(value, 0, 65536);
            (new StringBuilder()).append("((CLOUD-GAMES_SAVE)) Cloud shared buffer new bytes = ").append(SharedState.sharedBuffer.get(0)).append(", ").append(SharedState.sharedBuffer.get(1)).append(", ").append(SharedState.sharedBuffer.get(2)).append(", ").append(SharedState.sharedBuffer.get(3)).toString();
            MGJ_Native.native_ReportCloudLoadResult(true, 0);
            // Achievements are loaded again once the cloud data is in place, in addition to the
            // load that notifySignInResult starts.
            helper.loadAchievements();
          } catch (Exception e) {
            Log.e("CLOUD_GAMES_SAVE", "Error while reading Snapshot.", e);
          }
        }
      }

      // Returns the open status even when the copy failed. If opening throws, 4000 is returned
      // instead.
      num = result.getStatus().getStatusCode();
    }
    catch (Exception e) {
      Log.e("CLOUD_GAMES_SAVE", "Error while OPENING snapshot.", e);
      num = 4000;
    }

    return num;
  }

  @Override
  // android.os.AsyncTask

  protected final Object doInBackground(Object[] params) {
    return this.loadSnapshot();
  }

  @Override
  // android.os.AsyncTask

  protected final void onPostExecute(Object result) {
  }
}
