// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.sdk;

public class AppLovinCmpError {

    private final String message;

    public AppLovinCmpError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AppLovinCmpError{" + message + "}";
    }
}
