/*
 * Stand-in for Google Play games services' SnapshotContents: the bytes of an open snapshot.
 * Once its snapshot is committed and closed, they can no longer be read or written.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {

  private byte[] bytes;
  private boolean closed;

  /** Takes the array as is: the store passes a copy made by readFully() or a new array. */
  SnapshotContents(byte[] bytes) {
    this.bytes = bytes;
  }

  public boolean writeBytes(byte[] content) {
    checkOpen();
    bytes = content.clone();
    return true;
  }

  public byte[] readFully() {
    checkOpen();
    return bytes.clone();
  }

  void close() {
    closed = true;
  }

  private void checkOpen() {
    if (closed) {
      throw new IllegalStateException("Snapshot contents already closed");
    }
  }
}
