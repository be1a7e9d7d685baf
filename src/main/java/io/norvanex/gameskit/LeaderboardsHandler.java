/*
 * Carries out the leaderboard calls the bridge forwards, on the Activity's UI thread. Score
 * submission and opening the UI are fire-and-forget, and an unavailable UI is only logged. The two
 * score reads query the public collection for a translated time span and answer the native
 * callback through Results with JSON built by Payloads. Each read reports a failed task through
 * Results.failure before it looks at the result.
 */
package io.norvanex.gameskit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.Task;

/**
 * Leaderboards: submit, open the UI, and read the local player's own entry and the top
 * scores.
 *
 * <p>Pure Play Games code, which is why {@link GameServicesBridge} only ever calls in here
 * from inside its {@code catch Throwable}. All methods must run on the Activity's UI
 * thread.</p>
 */
final class LeaderboardsHandler {

  private static final int RC_UI = 0x9001;

  private LeaderboardsHandler() {}

  static void submitScore(Activity activity, String leaderboardId, long score) {
    PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
  }

  static void showLeaderboard(Activity activity, String leaderboardId) {
    // A null or empty id opens the list of all leaderboards; any other id opens that single board.
    Task<Intent> task = leaderboardId == null || leaderboardId.isEmpty()
        ? PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent()
        : PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId);
    task.addOnCompleteListener(result -> {
      if (result.isSuccessful() && result.getResult() != null) {
        activity.startActivityForResult(result.getResult(), RC_UI);
      } else {
        Log.w(GameServicesBridge.TAG,
            "leaderboards UI is unavailable: " + StatusCodes.message(result.getException()));
      }
    });
  }

  static void loadPlayerScore(Activity activity, String leaderboardId, int timeSpan, long cb) {
    PlayGames.getLeaderboardsClient(activity)
        .loadCurrentPlayerLeaderboardScore(leaderboardId, toVariantSpan(timeSpan),
            LeaderboardVariant.COLLECTION_PUBLIC)
        .addOnCompleteListener(result -> {
          if (!result.isSuccessful()) {
            Results.failure(cb, result.getException());
            return;
          }
          AnnotatedData<LeaderboardScore> data = result.getResult();
          // A missing AnnotatedData and a missing score both mean the player has no entry in this
          // span, which is reported as NOT_FOUND rather than as a task failure.
          LeaderboardScore score = data == null ? null : data.get();
          if (score == null) {
            Results.error(cb, StatusCodes.NOT_FOUND, "no score submitted yet");
            return;
          }
          // Payloads.score leaves out a rank of zero or below, so an unranked entry carries only
          // the id and the raw score.
          Results.ok(cb, Payloads.score(leaderboardId, score.getRawScore(), score.getRank()));
        });
  }

  static void loadTopScores(Activity activity, String leaderboardId, int maxResults, int timeSpan,
                            long cb) {
    PlayGames.getLeaderboardsClient(activity)
        .loadTopScores(leaderboardId, toVariantSpan(timeSpan),
            LeaderboardVariant.COLLECTION_PUBLIC, maxResults)
        .addOnCompleteListener(result -> {
          if (!result.isSuccessful()) {
            Results.failure(cb, result.getException());
            return;
          }
          LeaderboardsClient.LeaderboardScores data = result.getResult() == null
              ? null
              : result.getResult().get();
          // A missing result still counts as success: the callback gets the board id with an empty
          // entries array.
          if (data == null) {
            Results.ok(cb, Payloads.topScores(leaderboardId, null));
            return;
          }
          // The scores buffer is released only after Payloads has walked it, and finally keeps
          // that true even if building the payload throws.
          try {
            Results.ok(cb, Payloads.topScores(leaderboardId, data.getScores()));
          } finally {
            data.release();
          }
        });
  }

  /** Maps the bridge's time span (0 all-time, 1 weekly, 2 daily) onto the Play Games variants. */
  private static int toVariantSpan(int timeSpan) {
    // Any other value, such as 3 or -1, is logged and read as all-time, so the read does not fail.
    switch (timeSpan) {
      case 0:
        return LeaderboardVariant.TIME_SPAN_ALL_TIME;
      case 1:
        return LeaderboardVariant.TIME_SPAN_WEEKLY;
      case 2:
        return LeaderboardVariant.TIME_SPAN_DAILY;
      default:
        Log.w(GameServicesBridge.TAG, "unknown timeSpan " + timeSpan + ", falling back to all-time");
        return LeaderboardVariant.TIME_SPAN_ALL_TIME;
    }
  }
}
