/* Stand-in for the Play Games Services v2 type of the same name: the time span and collection
   constants. The stand-in's boards keep one score for every span and collection. Play Games is
   not here. */
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {

  int TIME_SPAN_DAILY = 0;
  int TIME_SPAN_WEEKLY = 1;
  int TIME_SPAN_ALL_TIME = 2;

  int COLLECTION_PUBLIC = 0;
}
