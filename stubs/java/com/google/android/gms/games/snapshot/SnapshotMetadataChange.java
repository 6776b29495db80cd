/*
 * Stand-in for Google Play games services' SnapshotMetadataChange.
 */
package com.google.android.gms.games.snapshot;

/**
 * Holds only a description; the Play Games builder also sets played time and cover image.
 */
public final class SnapshotMetadataChange {

  public static final class Builder {

    private String description;

    public Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    public SnapshotMetadataChange build() {
      return new SnapshotMetadataChange(description);
    }
  }

  final String description;

  private SnapshotMetadataChange(String description) {
    this.description = description;
  }
}
