/*
 * Stand-in for the AppLovin MAX SDK class of the same name: the error the CMP service answers
 * with. The ad network is not here.
 */
package com.applovin.sdk;

public final class AppLovinCmpError {

    private final String message;

    AppLovinCmpError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
