/* Stand-in for the Play Games Services v2 client of the same name: keeps the saved games in memory
   (process-wide), one device, so no conflicts. Play Games is not here. */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SnapshotsClient {

  /** The committed slots by unique name, in the order first written. Used from several threads. */
  private static final Map<String, Snapshot> SLOTS =
      Collections.synchronizedMap(new LinkedHashMap<>());

  SnapshotsClient() {}

  /** The slot, a new empty one when create is true, or no data; policy has nothing to resolve. */
  public Task<DataOrConflict<Snapshot>> open(String name, boolean create, int conflictPolicy) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    Snapshot slot = SLOTS.get(name);
    Snapshot opened = slot != null
        ? new Snapshot(slot.getMetadata(), new SnapshotContents(slot.getSnapshotContents()))
        : create
            ? new Snapshot(new SnapshotMetadata(name, null, 0, 0), new SnapshotContents(null))
            : null;
    return Tasks.forResult(new DataOrConflict<>(opened));
  }

  /** Stores the written bytes; the change's fields that were not set keep their old values. */
  public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    SnapshotMetadata old = snapshot.getMetadata();
    SnapshotMetadata written = new SnapshotMetadata(old.getUniqueName(),
        change.getDescription() != null ? change.getDescription() : old.getDescription(),
        System.currentTimeMillis(),
        change.getPlayedTimeMillis() != null ? change.getPlayedTimeMillis() : old.getPlayedTime());
    SLOTS.put(old.getUniqueName(), new Snapshot(written, snapshot.getSnapshotContents()));
    return Tasks.forResult(written);
  }

  public Task<Void> discardAndClose(Snapshot snapshot) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    return Tasks.forResult(null);
  }

  /** The metadata of every slot; there is no cache, so forceReload changes nothing. */
  public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    List<SnapshotMetadata> items = new ArrayList<>();
    synchronized (SLOTS) {
      for (Snapshot slot : SLOTS.values()) items.add(slot.getMetadata());
    }
    return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(items)));
  }

  /** Removes the slot; answers its name. */
  public Task<String> delete(SnapshotMetadata metadata) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    SLOTS.remove(metadata.getUniqueName());
    return Tasks.forResult(metadata.getUniqueName());
  }

  /** The outcome of an open: here always the data, since one device never conflicts. */
  public static final class DataOrConflict<T> {

    private final T data;

    DataOrConflict(T data) {
      this.data = data;
    }

    public boolean isConflict() {
      return false;
    }

    /** The opened snapshot, or {@code null} when there is no such slot. */
    public T getData() {
      return data;
    }
  }
}
