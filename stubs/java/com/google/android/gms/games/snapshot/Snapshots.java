/*
 * Stand-in for Google Play games services' Snapshots (the game's server is not rebuilt here).
 * Saves are kept in memory by name: open gives a copy of the stored save (a new empty one when
 * asked to create it), and commitAndClose stores the bytes written into it and closes it. One
 * store holds one copy of each save, so an open never conflicts; resolveConflict stores the chosen
 * snapshot.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class Snapshots {

  public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

  public interface OpenSnapshotResult extends Result {

    Snapshot getSnapshot();

    Snapshot getConflictingSnapshot();

    String getConflictId();
  }

  /** An open without a conflict: the store holds one copy of each save. */
  private static final class Opened implements OpenSnapshotResult {

    private final Status status;
    private final Snapshot snapshot;

    Opened(int statusCode, Snapshot snapshot) {
      this.status = new Status(statusCode);
      this.snapshot = snapshot;
    }

    @Override
    public Status getStatus() {
      return status;
    }

    @Override
    public Snapshot getSnapshot() {
      return snapshot;
    }

    @Override
    public Snapshot getConflictingSnapshot() {
      return null;
    }

    @Override
    public String getConflictId() {
      return null;
    }
  }

  private final Map<String, Snapshot> stored = new HashMap<>();

  public synchronized PendingResult open(GoogleApiClient client, String name, boolean createIfNotFound) {
    Snapshot save = stored.get(name);
    if (save == null) {
      if (!createIfNotFound) {
        return new PendingResult(new Opened(STATUS_SNAPSHOT_NOT_FOUND, null));
      }
      save = store(name, new byte[0]);
    }
    Snapshot copy = new Snapshot(name, save.getSnapshotContents().readFully(),
        save.getMetadata().getLastModifiedTimestamp());
    return new PendingResult(new Opened(0, copy));
  }

  public synchronized PendingResult commitAndClose(GoogleApiClient client, Snapshot snapshot,
      SnapshotMetadataChange change) {
    store(snapshot.name, snapshot.getSnapshotContents().readFully());
    snapshot.getSnapshotContents().close();
    return new PendingResult(new Status(0));
  }

  public synchronized PendingResult resolveConflict(GoogleApiClient client, String conflictId,
      Snapshot snapshot) {
    store(snapshot.name, snapshot.getSnapshotContents().readFully());
    return new PendingResult(new Opened(0, snapshot));
  }

  private Snapshot store(String name, byte[] bytes) {
    Snapshot save = new Snapshot(name, bytes, System.currentTimeMillis());
    stored.put(name, save);
    return save;
  }
}
