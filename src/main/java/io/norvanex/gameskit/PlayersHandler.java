package io.norvanex.gameskit;

import android.app.Activity;

import com.google.android.gms.games.PlayGames;

/**
 * The local player: {@code loadPlayer} and its payload.
 *
 * <p>Pure Play Games code, so {@link GameServicesBridge} only calls it inside a
 * {@code catch Throwable}. Must run on the Activity's UI thread.</p>
 */
final class PlayersHandler {

  private PlayersHandler() {}

  /**
   * A null result on a successful task is treated as a failure. With no exception it maps to
   * PLATFORM_ERROR, native code 0 and an empty message.
   */
  static void loadPlayer(Activity activity, long cb) {
    PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task -> {
      if (task.isSuccessful() && task.getResult() != null) {
        Results.ok(cb, Payloads.player(task.getResult()));
      } else {
        Results.failure(cb, task.getException());
      }
    });
  }
}
