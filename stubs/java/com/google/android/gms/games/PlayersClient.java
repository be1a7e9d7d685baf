/* Stand-in for the Play Games Services v2 client of the same name: answers the stand-in's local
   player once signed in. Play Games is not here. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {

  PlayersClient() {}

  public Task<Player> getCurrentPlayer() {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    return Tasks.forResult(PlayGames.LOCAL_PLAYER);
  }
}
