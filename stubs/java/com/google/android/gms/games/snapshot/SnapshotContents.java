/*
 * Stand-in for Google Play games services' SnapshotContents: the bytes of an open snapshot.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {

  private byte[] bytes;

  SnapshotContents(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  public boolean writeBytes(byte[] content) {
    bytes = content.clone();
    return true;
  }

  public byte[] readFully() {
    return bytes.clone();
  }
}
