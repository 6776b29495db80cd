/*
 * Stand-in for Google Play games services' SnapshotContents: the bytes of an open snapshot.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {

  private byte[] bytes;

  /** Takes the array as is: the store passes a copy made by readFully() or a new array. */
  SnapshotContents(byte[] bytes) {
    this.bytes = bytes;
  }

  public boolean writeBytes(byte[] content) {
    bytes = content.clone();
    return true;
  }

  public byte[] readFully() {
    return bytes.clone();
  }
}
