package io.norvanex.gameskit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import dev.norvanex.lib.NorvanexActivity;

/**
 * Static JNI surface of the GamesKit backend on Android: Play Games Services.
 *
 * <p>Every call is marshalled onto the UI thread and completes asynchronously through the
 * native result callbacks.</p>
 *
 * <p>Kept free of any Play Games types: every Play Games reference lives behind a
 * {@code xxxHandler} that is first touched inside the {@code catch Throwable} of
 * {@link #runOnUi}, so a failure to load it is reported as a {@code PLATFORM_ERROR}.</p>
 */
public final class GameServicesBridge {

  /**
   * Log tag shared by every handler in this package.
   */
  static final String TAG = "GamesKit";
  /**
   * Callback id meaning nobody listens: Results drops any delivery addressed to it, so
   * fire-and-forget calls pass it.
   */
  static final long NO_CALLBACK = 0L;
  /** Callback id of the signed-in listeners: receives every authentication outcome. */
  static final long AUTH_LISTENER_ID = -1L;

  private GameServicesBridge() {}

  public static void init(long cb) {
    runOnUi(activity -> SignInHandler.init(activity, cb), cb, "init");
  }

  public static void signIn(long cb) {
    runOnUi(activity -> SignInHandler.signIn(activity, cb), cb, "signIn");
  }

  public static void loadPlayer(long cb) {
    runOnUi(activity -> PlayersHandler.loadPlayer(activity, cb), cb, "loadPlayer");
  }

  public static void submitScore(String leaderboardId, long score) {
    runOnUi(activity -> LeaderboardsHandler.submitScore(activity, leaderboardId, score),
        NO_CALLBACK, "submitScore");
  }

  public static void showLeaderboard(String leaderboardId) {
    runOnUi(activity -> LeaderboardsHandler.showLeaderboard(activity, leaderboardId),
        NO_CALLBACK, "showLeaderboard");
  }

  public static void loadPlayerScore(String leaderboardId, int timeSpan, long cb) {
    runOnUi(activity -> LeaderboardsHandler.loadPlayerScore(activity, leaderboardId, timeSpan, cb),
        cb, "loadPlayerScore");
  }

  public static void loadTopScores(String leaderboardId, int maxResults, int timeSpan, long cb) {
    runOnUi(activity -> LeaderboardsHandler.loadTopScores(activity, leaderboardId, maxResults, timeSpan, cb),
        cb, "loadTopScores");
  }

  public static void unlockAchievement(String achievementId) {
    runOnUi(activity -> AchievementsHandler.unlock(activity, achievementId),
        NO_CALLBACK, "unlockAchievement");
  }

  public static void incrementAchievement(String achievementId, int steps) {
    runOnUi(activity -> AchievementsHandler.increment(activity, achievementId, steps),
        NO_CALLBACK, "incrementAchievement");
  }

  public static void showAchievements() {
    runOnUi(AchievementsHandler::show, NO_CALLBACK, "showAchievements");
  }

  public static void saveGame(String name, byte[] data, String metaJson, long cb) {
    runOnUi(activity -> SnapshotsHandler.save(activity, name, data, metaJson, cb), cb, "saveGame");
  }

  public static void loadGame(String name, long cb) {
    runOnUi(activity -> SnapshotsHandler.load(activity, name, cb), cb, "loadGame");
  }

  public static void deleteGame(String name, long cb) {
    runOnUi(activity -> SnapshotsHandler.delete(activity, name, cb), cb, "deleteGame");
  }

  public static void listSavedGames(long cb) {
    runOnUi(activity -> SnapshotsHandler.list(activity, cb), cb, "listSavedGames");
  }

  /** An operation that has to run with the live Activity under it. */
  interface ActivityAction {
    void run(Activity activity);
  }

  /** Runs {@code action} on the UI thread; fails {@code cb} when there is no Activity to act on. */
  private static void runOnUi(ActivityAction action, long cb, String name) {
    // The Activity is resolved on the calling thread, before the hop, so a missing Activity fails
    // cb synchronously on that thread.
    Activity activity = activity();
    if (activity == null) {
      Log.w(TAG, name + ": Activity is gone, call dropped");
      // Goes through send rather than failure because there is no exception to map; the native
      // code is 0.
      Results.send(cb, StatusCodes.PLATFORM_ERROR, 0, name + ": Activity is gone", "");
      return;
    }
    // runOnUiThread runs the action inline when already on the UI thread and posts it otherwise;
    // either way the handlers get the UI thread they require.
    activity.runOnUiThread(() -> {
      try {
        action.run(activity);
      } catch (Throwable t) {
        // Includes NoClassDefFoundError when a Play Games class cannot be resolved.
        Log.e(TAG, name + ": " + t, t);
        // Maps through StatusCodes, so anything but an ApiException, such as NoClassDefFoundError,
        // becomes PLATFORM_ERROR with native code 0.
        Results.failure(cb, t);
      }
    });
  }

  private static Activity activity() {
    Context context = NorvanexActivity.getContext();
    // A null context or one that is not an Activity both count as no Activity.
    return context instanceof Activity ? (Activity) context : null;
  }

  // --- native result callbacks ---

  static void onResult(long cb, int status, int nativeStatus, String message, String payloadJson) {
    // Only called through Results, which has already filtered out NO_CALLBACK; cb may be
    // AUTH_LISTENER_ID.
    nativeOnResult(cb, status, nativeStatus, message, payloadJson);
  }

  static void onResultBytes(long cb, int status, int nativeStatus, String message, byte[] data,
                            String metaJson) {
    // Byte variant used by loadGame. Results.bytes has already replaced null data with an empty
    // array.
    nativeOnResultBytes(cb, status, nativeStatus, message, data, metaJson);
  }

  private static native void nativeOnResult(long cb, int status, int nativeStatus, String message,
                                            String payloadJson);

  private static native void nativeOnResultBytes(long cb, int status, int nativeStatus,
                                                 String message, byte[] data, String metaJson);
}
