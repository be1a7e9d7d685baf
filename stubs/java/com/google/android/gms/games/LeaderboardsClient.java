/* Stand-in for the Play Games Services v2 client of the same name: keeps the local player's best
   score per board in memory (process-wide), for every time span and collection alike. Play Games
   is not here. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LeaderboardsClient {

  /** Action of the intents the leaderboards UI would be opened with. */
  public static final String ACTION_SHOW_LEADERBOARDS =
      "com.google.android.gms.games.SHOW_LEADERBOARDS";
  /** Extra naming the one board to show; absent for the list of all boards. */
  public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

  /** Best score per board id. Higher is better. */
  private static final Map<String, Long> BEST = new HashMap<>();

  LeaderboardsClient() {}

  public void submitScore(String leaderboardId, long score) {
    if (!PlayGames.signedIn) return;
    Long best = BEST.get(leaderboardId);
    // Keeps the higher score on every board, whereas Play Games follows each board's configured
    // order, where lower can be better.
    if (best == null || score > best) BEST.put(leaderboardId, score);
  }

  public Task<Intent> getAllLeaderboardsIntent() {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
  }

  public Task<Intent> getLeaderboardIntent(String leaderboardId) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    return Tasks.forResult(
        new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
  }

  /** The player's entry, or no data when no score was submitted to the board. */
  public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
      String leaderboardId, int timeSpan, int collection) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    return Tasks.forResult(new AnnotatedData<>(entry(leaderboardId)));
  }

  /** The board's scores, best first, at most maxResults; the only player is the local one. */
  public Task<AnnotatedData<LeaderboardScores>> loadTopScores(
      String leaderboardId, int timeSpan, int collection, int maxResults) {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    List<LeaderboardScore> scores = new ArrayList<>();
    LeaderboardScore entry = entry(leaderboardId);
    if (entry != null && maxResults > 0) scores.add(entry);
    return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(scores)));
  }

  private static LeaderboardScore entry(String leaderboardId) {
    Long best = BEST.get(leaderboardId);
    // Rank is always 1 and the display score is the raw value grouped in US style, 12345 giving
    // "12,345", not the board's configured format.
    return best == null
        ? null
        : new LeaderboardScore(PlayGames.LOCAL_PLAYER, best, 1,
            String.format(Locale.US, "%,d", best));
  }

  /** A buffer of scores; empty once released. */
  public static final class LeaderboardScores {

    private List<LeaderboardScore> scores;

    LeaderboardScores(List<LeaderboardScore> scores) {
      this.scores = scores;
    }

    public Iterable<LeaderboardScore> getScores() {
      return scores;
    }

    public void release() {
      scores = Collections.emptyList();
    }
  }
}
