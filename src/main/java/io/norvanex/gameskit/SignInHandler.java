package io.norvanex.gameskit;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;

/**
 * Sign-in: SDK initialization and game sign-in. Must run on the Activity's UI thread.
 *
 * <p>Every flow funnels through {@code onAuthTask}, so the signed-in listeners and the
 * operation callback get the same outcome and the profile is loaded the same way
 * everywhere.</p>
 */
final class SignInHandler {

  /**
   * Only touched on the UI thread, which both init and signIn run on, so the flag needs no
   * synchronization.
   */
  private static boolean sSdkInitialized;

  private SignInHandler() {}

  /** Initializes the SDK once and reports the current authentication state. */
  static void init(Activity activity, long cb) {
    // This flag and the one in signIn make PlayGamesSdk.initialize run at most once per process,
    // whichever call comes first.
    if (!sSdkInitialized) {
      PlayGamesSdk.initialize(activity);
      sSdkInitialized = true;
    }
    GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
    client.isAuthenticated().addOnCompleteListener(
        task -> onAuthTask(activity, task, cb));
  }

  static void signIn(Activity activity, long cb) {
    if (!sSdkInitialized) {
      // Tolerate a signIn() that was never preceded by init().
      Log.w(GameServicesBridge.TAG, "signIn before init(): initializing the SDK in place");
      PlayGamesSdk.initialize(activity);
      sSdkInitialized = true;
    }
    GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
    client.signIn().addOnCompleteListener(
        task -> onAuthTask(activity, task, cb));
  }

  private static void onAuthTask(Activity activity, Task<AuthenticationResult> task, long cb) {
    // The shared authentication outcome: reported to the signed-in listeners, then to cb.
    if (!task.isSuccessful()) {
      Exception e = task.getException();
      int status = StatusCodes.fromThrowable(e);
      int nativeStatus = StatusCodes.platformCode(e);
      String message = StatusCodes.message(e);
      String payload = Payloads.auth(false, null);
      Log.w(GameServicesBridge.TAG, "sign-in failed: " + message);
      Results.send(GameServicesBridge.AUTH_LISTENER_ID, status, nativeStatus, message, payload);
      Results.send(cb, status, nativeStatus, message, payload);
      return;
    }
    // A successful task can still report the player as not signed in. That is NOT_AUTHENTICATED
    // with native code 0, not a task failure.
    if (!task.getResult().isAuthenticated()) {
      String payload = Payloads.auth(false, null);
      Log.i(GameServicesBridge.TAG, "player is not signed in to Play Games");
      Results.send(GameServicesBridge.AUTH_LISTENER_ID, StatusCodes.NOT_AUTHENTICATED, 0,
          "player is not signed in to Play Games", payload);
      Results.send(cb, StatusCodes.NOT_AUTHENTICATED, 0,
          "player is not signed in to Play Games", payload);
      return;
    }
    // The outcome is sent only after the profile load completes, whether or not it succeeds, so
    // the payload can carry the player.
    PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(playerTask -> {
      Player player = playerTask.isSuccessful() ? playerTask.getResult() : null;
      if (player == null) {
        // Authenticated but the profile did not load: still reported as a sign-in.
        Log.w(GameServicesBridge.TAG, "signed in, but the profile did not load: "
            + StatusCodes.message(playerTask.getException()));
      }
      String payload = Payloads.auth(true, player);
      // Listeners are told before cb, as on the failure paths.
      Results.ok(GameServicesBridge.AUTH_LISTENER_ID, payload);
      Results.ok(cb, payload);
    });
  }
}
