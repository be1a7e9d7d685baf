/*
 * Robolectric tests of GameServicesBridge against the Play Games classes on the test classpath:
 * sign-in, player, scores, the leaderboard and achievement screens, achievements and saved games.
 * Each answer is logged as a nativeOnResult or nativeOnResultBytes line holding the callback id, a
 * bridge status, a platform code, a message and a JSON or byte payload. Most calls answer once the
 * main looper is idled; saved games answer on another thread and are polled with await.
 */
package io.norvanex.gameskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import dev.norvanex.lib.GameRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Each test signs in first (sign-in is process-wide) and uses its own boards and slots. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesBridgeTest {

  /**
   * The first argument after this prefix is the callback id.
   */
  private static final String RESULT = "GameServicesBridge.nativeOnResult(";
  private static final String PLAYER = "{\"id\":\"local-player-1\",\"name\":\"Local Player\"}";

  @Test
  public void signInTellsListenersAndCallbackWithThePlayer() {
    GameRun.launch();
    GameServicesBridge.signIn(1);
    GameRun.idle();
    String tail = ", 0, 0, , {\"authenticated\":true,\"player\":" + PLAYER + "})";
    // Sign-in answers twice: first with id -1, the line meant for listeners, then with the
    // caller's id 1. Both lines carry status 0 and the player JSON.
    assertEquals(List.of(RESULT + "-1" + tail, RESULT + "1" + tail), GameRun.nativeLines());
  }

  @Test
  public void loadPlayerAnswersThePlayer() {
    signedIn();
    GameServicesBridge.loadPlayer(2);
    GameRun.idle();
    assertEquals(List.of(RESULT + "2, 0, 0, , " + PLAYER + ")"), GameRun.nativeLines());
  }

  @Test
  public void submittedScoreIsTheOwnAndTopScore() {
    signedIn();
    // The player submits 1200 on lb and is its only entry, so both loads below report rank 1.
    GameServicesBridge.submitScore("lb", 1200);
    GameServicesBridge.loadPlayerScore("lb", 0, 3);
    GameServicesBridge.loadTopScores("lb", 10, 1, 4);
    // A board with no submitted score answers with status 4, a message and an empty payload.
    GameServicesBridge.loadPlayerScore("empty", 2, 5);
    GameRun.idle();
    // The top entry formats the score with a grouping separator, so 1200 becomes "1,200".
    assertEquals(List.of(
        RESULT + "3, 0, 0, , {\"leaderboardId\":\"lb\",\"score\":1200,\"rank\":1})",
        RESULT + "4, 0, 0, , {\"leaderboardId\":\"lb\",\"entries\":[{\"playerId\":"
            + "\"local-player-1\",\"name\":\"Local Player\",\"score\":1200,\"rank\":1,"
            + "\"formattedScore\":\"1,200\"}]})",
        RESULT + "5, 4, 0, no score submitted yet, )"), GameRun.nativeLines());
  }

  @Test
  public void showLeaderboardAndAchievementsStartTheirUi() {
    Activity activity = signedIn();
    GameServicesBridge.showLeaderboard("lb");
    // An empty id means no particular board: its intent carries no leaderboard id extra.
    GameServicesBridge.showLeaderboard("");
    GameServicesBridge.showAchievements();
    GameRun.idle();
    // Robolectric hands out the most recent first.
    IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
    // Each screen is started for a result with its own request code.
    assertEquals(0x9002, achievements.requestCode);
    assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
    IntentForResult all = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, all.intent.getAction());
    assertNull(all.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    IntentForResult one = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(0x9001, one.requestCode);
    assertEquals("lb", one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
  }

  @Test
  public void unlockAndIncrementReachPlayGames() {
    signedIn();
    GameServicesBridge.unlockAchievement("a1");
    GameServicesBridge.incrementAchievement("a2", 2);
    GameServicesBridge.incrementAchievement("a2", 3);
    GameRun.idle();
    assertTrue(AchievementsClient.isUnlocked("a1"));
    // Increments add up: 2 plus 3 gives 5 steps.
    assertEquals(5, AchievementsClient.getSteps("a2"));
    // These calls take no callback id, so nothing is logged for the native side.
    assertEquals(List.of(), GameRun.nativeLines());
  }

  @Test
  public void savedGameLoadsBackAndIsListed() {
    signedIn();
    // Saves the bytes 104 and 105 with a description and played time under callback 7, which
    // answers on another thread and must be awaited.
    GameServicesBridge.saveGame("s1", new byte[] {104, 105},
        "{\"description\":\"Level 3\",\"playedTimeMs\":5000}", 7);
    assertEquals(RESULT + "7, 0, 0, , )", await(RESULT + "7"));
    GameServicesBridge.loadGame("s1", 8);
    // lastModifiedMs depends on the clock, so any digits are accepted there.
    String meta = "\\{\"name\":\"s1\",\"description\":\"Level 3\",\"lastModifiedMs\":\\d+,"
        + "\"playedTimeMs\":5000}";
    String loaded = await("GameServicesBridge.nativeOnResultBytes(8");
    assertTrue(loaded, loaded.matches(".*\\(8, 0, 0, , \\[104, 105], " + meta + "\\)"));
    GameServicesBridge.listSavedGames(9);
    String list = await(RESULT + "9");
    // The list only has to contain this slot's metadata somewhere among its items.
    assertTrue(list, list.matches(".*\\(9, 0, 0, , \\{\"items\":\\[.*" + meta + ".*]}\\)"));
  }

  @Test
  public void deletedOrMissingSlotIsNotFound() {
    signedIn();
    GameServicesBridge.saveGame("gone", new byte[0], "", 10);
    await(RESULT + "10");
    GameServicesBridge.deleteGame("gone", 11);
    assertEquals(RESULT + "11, 0, 0, , )", await(RESULT + "11"));
    // The second delete finds nothing and answers with status 4 and "slot not found"; loading the
    // deleted slot answers the same way.
    GameServicesBridge.deleteGame("gone", 12);
    assertEquals(RESULT + "12, 4, 0, slot not found, )", await(RESULT + "12"));
    GameServicesBridge.loadGame("gone", 13);
    assertEquals(RESULT + "13, 4, 0, slot not found, )", await(RESULT + "13"));
  }

  /**
   * Launches and signs in with no callback id, then clears the log. The listener line that sign-in
   * still logs on -1 would otherwise show up in the test's checks.
   */
  private static Activity signedIn() {
    Activity activity = GameRun.launch();
    GameServicesBridge.signIn(GameServicesBridge.NO_CALLBACK);
    GameRun.idle();
    ShadowLog.clear();
    return activity;
  }

  /** Saved games complete on SnapshotsHandler's own thread: waits for the line there. */
  private static String await(String prefix) {
    // Up to 500 polls of 10 ms each. The prefix must be followed by a comma, so waiting for id 1
    // cannot match a line for id 10 or 11.
    for (int i = 0; i < 500; i++) {
      for (String line : GameRun.nativeLines()) {
        if (line.startsWith(prefix + ",")) return line;
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // On timeout the failure message lists every line logged so far.
    throw new AssertionError("no " + prefix + " in " + GameRun.nativeLines());
  }
}
