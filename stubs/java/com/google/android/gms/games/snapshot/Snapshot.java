/* Stand-in for the Play Games Services v2 type of the same name: an opened saved game, its
   metadata and contents. Play Games is not here. */
package com.google.android.gms.games.snapshot;

public final class Snapshot {

  private final SnapshotMetadata metadata;
  private final SnapshotContents contents;

  public Snapshot(SnapshotMetadata metadata, SnapshotContents contents) {
    this.metadata = metadata;
    this.contents = contents;
  }

  public SnapshotMetadata getMetadata() {
    return metadata;
  }

  public SnapshotContents getSnapshotContents() {
    return contents;
  }
}
