package io.norvanex.gameskit;

/**
 * Empty {@code R} class: this module defines no resources.
 */
public final class R {
  private R() {}
}
