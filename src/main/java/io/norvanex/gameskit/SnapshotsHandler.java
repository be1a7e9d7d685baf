/*
 * Implements saved-game slots on top of the Play Games snapshots client. Save and load open a slot
 * by name with a fixed conflict policy. openedSnapshot turns a failed, empty, conflicting or
 * missing open into the matching error on the callback. Save then writes the bytes and commits
 * them with metadata parsed from metaJson, while load reads the bytes and then discards the
 * snapshot. Delete and list load all slot metadata and release the buffer in finally. Every
 * completion listener runs on one shared background thread, so results reach native code off the
 * UI thread, one at a time.
 */
package io.norvanex.gameskit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved games: save, load, delete and list snapshots, with conflict handling on open.
 *
 * <p>All task completions run on {@link #IO}.</p>
 */
final class SnapshotsHandler {

  /** Single thread that runs the snapshot task completions. */
  private static final Executor IO = Executors.newSingleThreadExecutor();

  /** Conflict resolution policy passed to {@code open}. */
  private static final int POLICY = 3;

  private SnapshotsHandler() {}

  static void save(Activity activity, String name, byte[] data, String metaJson, long cb) {
    SnapshotsClient client = PlayGames.getSnapshotsClient(activity);
    // Passing true creates the slot when it does not exist, so the first save to a new name
    // succeeds.
    client.open(name, true, POLICY).addOnCompleteListener(IO, openTask -> {
      Snapshot snapshot = openedSnapshot(openTask, cb);
      if (snapshot == null) return;
      // A null data writes an empty slot instead of failing.
      snapshot.getSnapshotContents().writeBytes(data == null ? new byte[0] : data);
      // commitAndClose both saves and closes the snapshot, and success is reported with an empty
      // payload.
      client.commitAndClose(snapshot, metadataChange(metaJson)).addOnCompleteListener(IO, task -> {
        if (task.isSuccessful()) {
          Results.ok(cb, "");
        } else {
          Results.failure(cb, task.getException());
        }
      });
    });
  }

  static void load(Activity activity, String name, long cb) {
    SnapshotsClient client = PlayGames.getSnapshotsClient(activity);
    // Opening without create means a missing slot comes back with no data, and openedSnapshot
    // reports NOT_FOUND.
    client.open(name, false, POLICY).addOnCompleteListener(IO, openTask -> {
      Snapshot snapshot = openedSnapshot(openTask, cb);
      if (snapshot == null) return;
      try {
        byte[] bytes = snapshot.getSnapshotContents().readFully();
        // Results.bytes hands the native side the raw bytes together with the metadata JSON from
        // Payloads.meta.
        Results.bytes(cb, bytes, Payloads.meta(snapshot.getMetadata()));
      } catch (IOException e) {
        // Failures to close the snapshot are only logged.
        Results.error(cb, StatusCodes.PLATFORM_ERROR, "reading slot: " + e);
      } finally {
        // The snapshot is discarded on both the success path and the read-error path. A close
        // failure is only logged, because the callback has already been answered.
        client.discardAndClose(snapshot).addOnFailureListener(IO, e ->
            Log.w(GameServicesBridge.TAG, "discardAndClose: " + e));
      }
    });
  }

  static void delete(Activity activity, String name, long cb) {
    SnapshotsClient client = PlayGames.getSnapshotsClient(activity);
    // Deleting needs a SnapshotMetadata rather than a name, so all slot metadata is loaded, with
    // true asking for a fresh load instead of cached data.
    client.load(true).addOnCompleteListener(IO, loadTask -> {
      if (!loadTask.isSuccessful()) {
        Results.failure(cb, loadTask.getException());
        return;
      }
      AnnotatedData<SnapshotMetadataBuffer> data = loadTask.getResult();
      // findByName releases the buffer itself and returns a frozen copy, so target stays usable
      // for the delete call.
      SnapshotMetadata target = findByName(data == null ? null : data.get(), name);
      if (target == null) {
        Results.error(cb, StatusCodes.NOT_FOUND, "slot not found");
        return;
      }
      client.delete(target).addOnCompleteListener(IO, deleteTask -> {
        if (deleteTask.isSuccessful()) {
          Results.ok(cb, "");
        } else {
          Results.failure(cb, deleteTask.getException());
        }
      });
    });
  }

  static void list(Activity activity, long cb) {
    PlayGames.getSnapshotsClient(activity).load(true).addOnCompleteListener(IO, task -> {
      if (!task.isSuccessful()) {
        Results.failure(cb, task.getException());
        return;
      }
      AnnotatedData<SnapshotMetadataBuffer> data = task.getResult();
      SnapshotMetadataBuffer buffer = data == null ? null : data.get();
      if (buffer == null) {
        // An absent buffer is answered as an empty list, the same shape Payloads.metaList produces
        // for zero items.
        Results.ok(cb, "{\"items\":[]}");
        return;
      }
      try {
        // The entries are read while the buffer is still held, and it is released only after
        // Payloads has built the string.
        List<SnapshotMetadata> items = new ArrayList<>(buffer.getCount());
        for (SnapshotMetadata metadata : buffer) {
          items.add(metadata);
        }
        Results.ok(cb, Payloads.metaList(items));
      } finally {
        buffer.release();
      }
    });
  }

  /** The snapshot of a finished open, or {@code null} after reporting why there is none. */
  private static Snapshot openedSnapshot(
      Task<SnapshotsClient.DataOrConflict<Snapshot>> task, long cb) {
    // The checks run in a fixed order: task failure, empty result, unresolved conflict, then
    // missing data. Each one answers cb exactly once and returns null.
    if (!task.isSuccessful()) {
      Results.failure(cb, task.getException());
      return null;
    }
    SnapshotsClient.DataOrConflict<Snapshot> opened = task.getResult();
    if (opened == null) {
      Results.send(cb, StatusCodes.PLATFORM_ERROR, 0, "open returned an empty result", "");
      return null;
    }
    // A conflict that the open call still leaves in place is reported as CONFLICT rather than
    // being resolved here.
    if (opened.isConflict()) {
      Results.error(cb, StatusCodes.CONFLICT,
          "saved game conflict was not resolved automatically");
      return null;
    }
    Snapshot snapshot = opened.getData();
    if (snapshot == null) {
      // Open without create on a slot that does not exist.
      Results.error(cb, StatusCodes.NOT_FOUND, "slot not found");
      return null;
    }
    return snapshot;
  }

  private static SnapshotMetadata findByName(SnapshotMetadataBuffer buffer, String name) {
    if (buffer == null) return null;
    try {
      for (SnapshotMetadata metadata : buffer) {
        // Names are compared exactly and the first match wins; a null name throws inside the try,
        // and the buffer is still released.
        if (name.equals(metadata.getUniqueName())) {
          // freeze copies the entry out of the buffer, which the finally below releases before the
          // caller uses it.
          return metadata.freeze();
        }
      }
      return null;
    } finally {
      buffer.release();
    }
  }

  /** Applies the bridge's metaJson (the {@link Payloads#meta} wire format, reversed) to a write. */
  private static SnapshotMetadataChange metadataChange(String metaJson) {
    SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
    try {
      // A null or empty metaJson parses as an empty object, giving an empty description and no
      // played time.
      JSONObject json = new JSONObject(metaJson == null || metaJson.isEmpty() ? "{}" : metaJson);
      // The description is always set, so a blob without one writes an empty description.
      builder.setDescription(json.optString("description", ""));
      long played = json.optLong("playedTimeMs", 0);
      // Only a positive played time is applied; for example, a playedTimeMs of 0 leaves the played
      // time out of the change.
      if (played > 0) builder.setPlayedTimeMillis(played);
    } catch (JSONException e) {
      // The metadata is best-effort: a malformed blob must not fail the write itself.
      Log.w(GameServicesBridge.TAG, "saveGame: malformed metaJson: " + e.getMessage());
    }
    // If parsing fails, nothing has been set yet, so the write goes ahead with an empty metadata
    // change.
    return builder.build();
  }
}
