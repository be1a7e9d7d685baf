/*
 * Turns Play Games objects into the JSON strings that Results passes to the native callbacks. Each
 * public builder leans on a private sub-object helper, catches JSONException and falls back to a
 * fixed minimal string, so callers never get null. Optional fields are left out instead of being
 * written empty or zero. Names and descriptions appear only when non-empty; ranks, timestamps and
 * played time appear only when positive.
 */
package io.norvanex.gameskit;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON payload builders for the results sent to the native layer ({@code auth},
 * {@code loadPlayer}, {@code loadPlayerScore}, {@code loadTopScores}, {@code loadGame},
 * {@code listSavedGames}).
 *
 * <p>The same {@code auth} payload is delivered both to an operation callback and to the
 * signed-in listeners. Binary {@code loadGame} ships its metadata through
 * {@link Results#bytes}.</p>
 */
final class Payloads {

  private Payloads() {}

  static String auth(boolean authenticated, Player player) {
    try {
      JSONObject json = new JSONObject().put("authenticated", authenticated);
      // The player object is attached only when authenticated and a profile is present, so a
      // sign-in whose profile failed to load yields just the authenticated flag.
      if (authenticated && player != null) {
        json.put("player", playerObject(player));
      }
      return json.toString();
    } catch (JSONException e) {
      // The fallback still carries the authenticated flag and drops only the player object.
      return authenticated ? "{\"authenticated\":true}" : "{\"authenticated\":false}";
    }
  }

  static String player(Player player) {
    try {
      return playerObject(player).toString();
    } catch (JSONException e) {
      return "{}";
    }
  }

  static String score(String leaderboardId, long score, long rank) {
    try {
      JSONObject json = new JSONObject().put("leaderboardId", leaderboardId).put("score", score);
      // A rank of zero or below is treated as unranked; for example, rank 0 yields only
      // leaderboardId and score.
      if (rank > 0) json.put("rank", rank);
      return json.toString();
    } catch (JSONException e) {
      return "{}";
    }
  }

  static String topScores(String leaderboardId, Iterable<LeaderboardScore> scores) {
    try {
      JSONArray entries = new JSONArray();
      // A null iterable, which LeaderboardsHandler passes for an empty result, gives an empty
      // entries array instead of a missing key.
      if (scores != null) {
        for (LeaderboardScore score : scores) {
          entries.put(scoreObject(score));
        }
      }
      return new JSONObject().put("leaderboardId", leaderboardId).put("entries", entries).toString();
    } catch (JSONException e) {
      return "{\"entries\":[]}";
    }
  }

  static String meta(SnapshotMetadata metadata) {
    try {
      return metaObject(metadata).toString();
    } catch (JSONException e) {
      return "{}";
    }
  }

  static String metaList(Iterable<SnapshotMetadata> items) {
    try {
      JSONArray array = new JSONArray();
      // items is iterated directly, so a caller must pass a non-null iterable; an empty one yields
      // items as an empty array.
      for (SnapshotMetadata metadata : items) {
        array.put(metaObject(metadata));
      }
      return new JSONObject().put("items", array).toString();
    } catch (JSONException e) {
      return "{\"items\":[]}";
    }
  }

  // --- sub-objects ---

  private static JSONObject playerObject(Player player) throws JSONException {
    JSONObject json = new JSONObject().put("id", player.getPlayerId());
    String name = player.getDisplayName();
    if (name != null && !name.isEmpty()) json.put("name", name);
    return json;
  }

  private static JSONObject scoreObject(LeaderboardScore score) throws JSONException {
    JSONObject json = new JSONObject();
    Player holder = score.getScoreHolder();
    // A missing score holder is written as an empty playerId, so every entry keeps that key.
    json.put("playerId", holder == null ? "" : holder.getPlayerId());
    String name = score.getScoreHolderDisplayName();
    if (name != null && !name.isEmpty()) json.put("name", name);
    json.put("score", score.getRawScore());
    if (score.getRank() > 0) json.put("rank", score.getRank());
    String formatted = score.getDisplayScore();
    if (formatted != null && !formatted.isEmpty()) json.put("formattedScore", formatted);
    return json;
  }

  private static JSONObject metaObject(SnapshotMetadata metadata) throws JSONException {
    // name carries the snapshot's unique name, the same key SnapshotsHandler.findByName compares
    // against.
    JSONObject json = new JSONObject().put("name", metadata.getUniqueName());
    String description = metadata.getDescription();
    if (description != null && !description.isEmpty()) json.put("description", description);
    long modified = metadata.getLastModifiedTimestamp();
    // Non-positive timestamps and durations are left out. SnapshotsHandler.metadataChange reads
    // playedTimeMs back and likewise ignores values of zero or below.
    if (modified > 0) json.put("lastModifiedMs", modified);
    long played = metadata.getPlayedTime();
    if (played > 0) json.put("playedTimeMs", played);
    return json;
  }
}
