/* Stand-in for the Play Games Services v2 client of the same name: keeps unlocked achievements and
   incremented steps in memory (process-wide). Play Games is not here. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AchievementsClient {

  /** Action of the intent the achievements UI would be opened with. */
  public static final String ACTION_SHOW_ACHIEVEMENTS =
      "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

  private static final Set<String> UNLOCKED = new HashSet<>();
  private static final Map<String, Integer> STEPS = new HashMap<>();

  AchievementsClient() {}

  public void unlock(String id) {
    if (PlayGames.signedIn) UNLOCKED.add(id);
  }

  public void increment(String id, int numSteps) {
    // Steps grow without bound and never unlock the achievement here, unlike Play Games, which
    // stops at the achievement's total and unlocks it there.
    if (PlayGames.signedIn) STEPS.merge(id, numSteps, Integer::sum);
  }

  public Task<Intent> getAchievementsIntent() {
    if (!PlayGames.signedIn) return PlayGames.signInRequired();
    return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
  }

  /** Whether the stand-in holds the achievement as unlocked (what the game's server would know). */
  public static boolean isUnlocked(String id) {
    return UNLOCKED.contains(id);
  }

  /** The steps the stand-in holds for the achievement. */
  public static int getSteps(String id) {
    return STEPS.getOrDefault(id, 0);
  }
}
