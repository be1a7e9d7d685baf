/*
 * Tests that never sign in. They cover init and a player load before sign-in, the mapping from
 * Play Games status codes to the bridge's own codes, and the Results helpers that format what is
 * sent to the native side.
 */
package io.norvanex.gameskit;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import dev.norvanex.lib.GameRun;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nobody signs in here: the state before sign-in, and the status plumbing. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesSignedOutTest {

  @Test
  public void initBeforeSignInTellsListenersAndCallbackNotAuthenticated() {
    GameRun.launch();
    GameServicesBridge.init(5);
    GameRun.idle();
    // Even without sign-in, init answers listeners on -1 and the caller on 5, with status 1, the
    // message and authenticated false.
    String tail = ", 1, 0, player is not signed in to Play Games, {\"authenticated\":false})";
    assertEquals(Arrays.asList("GameServicesBridge.nativeOnResult(-1" + tail,
        "GameServicesBridge.nativeOnResult(5" + tail), GameRun.nativeLines());
  }

  @Test
  public void callBeforeSignInFailsWithTheStatusOfSignInRequired() {
    GameRun.launch();
    GameServicesBridge.loadPlayer(6);
    GameRun.idle();
    // A call that needs sign-in fails with bridge status 2 and platform code 4, and the message
    // puts that code before its text.
    assertEquals(Arrays.asList("GameServicesBridge.nativeOnResult(6, 2, 4, 4: sign-in required, )"),
        GameRun.nativeLines());
  }

  @Test
  public void statusCodesMapPlayGamesCodes() {
    // Each pair holds a Play Games status code and the bridge code that fromStatusCode must return
    // for it.
    int[][] map = {{4, 2}, {16, 2}, {7, 3}, {15, 3}, {26504, 3}, {26506, 3}, {26570, 4},
        {26576, 5}, {8, 6}};
    for (int[] pair : map) assertEquals(pair[1], StatusCodes.fromStatusCode(pair[0]));
    // fromThrowable reads the Status inside an ApiException and maps its code like fromStatusCode,
    // while platformCode returns the raw 26570.
    ApiException e = new ApiException(new Status(26570));
    assertEquals(StatusCodes.NOT_FOUND, StatusCodes.fromThrowable(e));
    assertEquals(26570, StatusCodes.platformCode(e));
    RuntimeException other = new RuntimeException();
    // Any other throwable maps to PLATFORM_ERROR with platform code 0. message gives the class
    // name for an exception that has no message, and empty text for null.
    assertEquals(StatusCodes.PLATFORM_ERROR, StatusCodes.fromThrowable(other));
    assertEquals(0, StatusCodes.platformCode(other));
    assertEquals("java.lang.RuntimeException", StatusCodes.message(other));
    assertEquals("", StatusCodes.message(null));
  }

  @Test
  public void resultsDropNoCallbackAndSendNullsAsEmpty() {
    GameRun.launch();
    // Results for NO_CALLBACK are dropped, so only ids 3 and 4 are logged. A null message or
    // payload becomes empty text, and null bytes become an empty array.
    Results.send(GameServicesBridge.NO_CALLBACK, 0, 0, "m", "{}");
    Results.bytes(GameServicesBridge.NO_CALLBACK, new byte[] {1}, "{}");
    Results.send(3, 6, 0, null, null);
    Results.bytes(4, null, null);
    assertEquals(Arrays.asList("GameServicesBridge.nativeOnResult(3, 6, 0, , )",
        "GameServicesBridge.nativeOnResultBytes(4, 0, 0, , [], )"), GameRun.nativeLines());
  }
}
