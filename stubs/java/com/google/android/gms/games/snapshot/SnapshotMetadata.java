/* Stand-in for the Play Games Services v2 type of the same name: a saved game's name, description,
   time of the last write and played time. Play Games is not here. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {

  private final String uniqueName;
  private final String description;
  private final long lastModifiedTimestamp;
  private final long playedTime;

  public SnapshotMetadata(String uniqueName, String description, long lastModifiedTimestamp,
                          long playedTime) {
    this.uniqueName = uniqueName;
    this.description = description;
    this.lastModifiedTimestamp = lastModifiedTimestamp;
    this.playedTime = playedTime;
  }

  public String getUniqueName() {
    return uniqueName;
  }

  public String getDescription() {
    return description;
  }

  public long getLastModifiedTimestamp() {
    return lastModifiedTimestamp;
  }

  public long getPlayedTime() {
    return playedTime;
  }

  /** A copy that stays valid after its buffer is released. */
  public SnapshotMetadata freeze() {
    return new SnapshotMetadata(uniqueName, description, lastModifiedTimestamp, playedTime);
  }
}
