package io.norvanex.notifications;

/** Empty resource class of the package. */
public final class R {
    private R() {
    }
}
