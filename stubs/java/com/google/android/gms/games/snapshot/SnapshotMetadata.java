/*
 * Stand-in for Google Play games services' SnapshotMetadata.
 */
package com.google.android.gms.games.snapshot;

/**
 * Keeps only the last-modified time; Play Games' metadata carries more fields.
 */
public final class SnapshotMetadata {

  private final long lastModifiedTimestamp;

  SnapshotMetadata(long lastModifiedTimestamp) {
    this.lastModifiedTimestamp = lastModifiedTimestamp;
  }

  public long getLastModifiedTimestamp() {
    return lastModifiedTimestamp;
  }
}
