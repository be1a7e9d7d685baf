/* Stand-in for the Play Games Services v2 class of the same name: the metadata of the saved games,
   empty once released. Play Games is not here. */
package com.google.android.gms.games.snapshot;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {

  private List<SnapshotMetadata> items;

  public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
    this.items = items;
  }

  public int getCount() {
    return items.size();
  }

  @Override
  public Iterator<SnapshotMetadata> iterator() {
    return items.iterator();
  }

  public void release() {
    items = Collections.emptyList();
  }
}
