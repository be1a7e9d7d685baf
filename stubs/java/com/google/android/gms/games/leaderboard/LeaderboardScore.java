/* Stand-in for the Play Games Services v2 type of the same name: one entry of a board.
   Play Games is not here. */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {

  private final Player holder;
  private final long rawScore;
  private final long rank;
  private final String displayScore;

  public LeaderboardScore(Player holder, long rawScore, long rank, String displayScore) {
    this.holder = holder;
    this.rawScore = rawScore;
    this.rank = rank;
    this.displayScore = displayScore;
  }

  public Player getScoreHolder() {
    return holder;
  }

  public String getScoreHolderDisplayName() {
    return holder.getDisplayName();
  }

  public long getRawScore() {
    return rawScore;
  }

  public long getRank() {
    return rank;
  }

  public String getDisplayScore() {
    return displayScore;
  }
}
