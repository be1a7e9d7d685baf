/* Stand-in for the Play Games Services v2 class of the same name. Play Games is not here. */
package com.google.android.gms.games;

public final class AuthenticationResult {

  private final boolean authenticated;

  AuthenticationResult(boolean authenticated) {
    this.authenticated = authenticated;
  }

  public boolean isAuthenticated() {
    return authenticated;
  }
}
