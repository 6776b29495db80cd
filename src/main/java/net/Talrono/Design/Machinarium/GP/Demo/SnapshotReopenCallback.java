package net.Talrono.Design.Machinarium.GP.Demo;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * commitAndClose() closes the saved snapshot. Once the commit is done, this opens machinarium_save
 * again and keeps it in helper.savedSnapshot, so the next saveToCloud() has an open snapshot.
 */
final class SnapshotReopenCallback implements ResultCallback {

  private GooglePlayHelper helper;

  SnapshotReopenCallback(GooglePlayHelper mgGameHelper) {
    this.helper = mgGameHelper;
  }

  @Override
  // com.google.android.gms.common.api.ResultCallback

  public final void onResult(Result result) {
    if (result instanceof Snapshots.OpenSnapshotResult) {
      if (result.getStatus().getStatusCode() == 0) {
        helper.savedSnapshot = ((Snapshots.OpenSnapshotResult) result).getSnapshot();
      }
    }
    else {
      Games.Snapshots.open(helper.getClient(), "machinarium_save", true).setResultCallback(this);
    }
  }
}
