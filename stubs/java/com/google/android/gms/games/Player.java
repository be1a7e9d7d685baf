/* Stand-in for the Play Games Services v2 type of the same name: an id and a display name.
   Play Games is not here. */
package com.google.android.gms.games;

public final class Player {

  private final String playerId;
  private final String displayName;

  Player(String playerId, String displayName) {
    this.playerId = playerId;
    this.displayName = displayName;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getDisplayName() {
    return displayName;
  }
}
