/*
 * Stand-in for the AppLovin MAX SDK type of the same name: why a load failed. The ad network is
 * not here.
 */
package com.applovin.mediation;

public final class MaxError {

    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
