/* Stand-in for the Play Games Services v2 client of the same name: signIn signs the stand-in's
   local player in at once, with no UI. Play Games is not here. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {

  GamesSignInClient() {}

  /**
   * False until signIn here; the real service signs a returning player in on its own at launch.
   */
  public Task<AuthenticationResult> isAuthenticated() {
    return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
  }

  public Task<AuthenticationResult> signIn() {
    PlayGames.signedIn = true;
    return Tasks.forResult(new AuthenticationResult(true));
  }
}
