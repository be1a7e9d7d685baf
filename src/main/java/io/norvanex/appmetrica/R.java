package io.norvanex.appmetrica;

public final class R {
    private R() {
    }
}
