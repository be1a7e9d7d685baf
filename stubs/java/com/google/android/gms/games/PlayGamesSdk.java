/* Stand-in for the Play Games Services v2 class of the same name: initialize has nothing to set up,
   since Play Games is not here. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

  private PlayGamesSdk() {}

  public static void initialize(Context context) {}
}
