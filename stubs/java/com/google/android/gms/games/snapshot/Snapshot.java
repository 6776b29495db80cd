/*
 * Stand-in for Google Play games services' Snapshot: a named save, its metadata and contents.
 */
package com.google.android.gms.games.snapshot;

public final class Snapshot {

  final String name;
  private final SnapshotMetadata metadata;
  private final SnapshotContents contents;

  Snapshot(String name, byte[] bytes, long lastModifiedTimestamp) {
    this.name = name;
    this.metadata = new SnapshotMetadata(lastModifiedTimestamp);
    this.contents = new SnapshotContents(bytes);
  }

  public SnapshotMetadata getMetadata() {
    return metadata;
  }

  public SnapshotContents getSnapshotContents() {
    return contents;
  }
}
