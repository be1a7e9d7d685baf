/* Stand-in for the Play Games Services v2 class of the same name: hands out the stand-in's clients
   and keeps the process-wide sign-in state they share. Play Games is not here. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {

  /** The stand-in's one local player. */
  static final Player LOCAL_PLAYER = new Player("local-player-1", "Local Player");

  /** Set by GamesSignInClient.signIn; read on the clients' threads. */
  static volatile boolean signedIn;

  private PlayGames() {}

  public static GamesSignInClient getGamesSignInClient(Activity activity) {
    return new GamesSignInClient();
  }

  public static PlayersClient getPlayersClient(Activity activity) {
    return new PlayersClient();
  }

  public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
    return new LeaderboardsClient();
  }

  public static AchievementsClient getAchievementsClient(Activity activity) {
    return new AchievementsClient();
  }

  public static SnapshotsClient getSnapshotsClient(Activity activity) {
    return new SnapshotsClient();
  }

  /** What every players, leaderboards, achievements and snapshots task answers before sign-in. */
  static <T> Task<T> signInRequired() {
    return Tasks.forException(
        new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "sign-in required")));
  }
}
