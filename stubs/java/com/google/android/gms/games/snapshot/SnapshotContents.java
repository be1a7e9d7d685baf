/* Stand-in for the Play Games Services v2 type of the same name: the bytes of a saved game, held
   in memory. Play Games is not here. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {

  /** Replaced, never changed in place, so contents made from others can share it. */
  private byte[] bytes;

  /** Contents holding what {@code from} holds, or empty ones when {@code from} is null. */
  public SnapshotContents(SnapshotContents from) {
    bytes = from == null ? new byte[0] : from.bytes;
  }

  public boolean writeBytes(byte[] content) {
    bytes = content.clone();
    return true;
  }

  public byte[] readFully() throws IOException {
    return bytes.clone();
  }
}
