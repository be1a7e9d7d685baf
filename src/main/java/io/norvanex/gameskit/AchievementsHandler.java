/*
 * Drives Play Games achievements on the Activity's UI thread. Unlocks and step increments go
 * straight to the achievements client and report no outcome. show fetches the achievements UI
 * intent asynchronously and launches it, and only logs when the UI is unavailable.
 */
package io.norvanex.gameskit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.PlayGames;

/**
 * Achievements: unlock, step-increment, and the standard achievements UI.
 *
 * <p>All methods must run on the Activity's UI thread.</p>
 */
final class AchievementsHandler {

  /**
   * Request code for launching the achievements UI; it differs from the one the leaderboards UI
   * uses.
   */
  private static final int RC_UI = 0x9002;

  private AchievementsHandler() {}

  static void unlock(Activity activity, String id) {
    PlayGames.getAchievementsClient(activity).unlock(id);
  }

  static void increment(Activity activity, String id, int steps) {
    PlayGames.getAchievementsClient(activity).increment(id, steps);
  }

  static void show(Activity activity) {
    PlayGames.getAchievementsClient(activity)
        .getAchievementsIntent()
        .addOnCompleteListener(task -> {
          if (task.isSuccessful() && task.getResult() != null) {
            activity.startActivityForResult(task.getResult(), RC_UI);
          } else {
            Log.w(GameServicesBridge.TAG,
                "achievements UI is unavailable: " + StatusCodes.message(task.getException()));
          }
        });
  }
}
