// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.sdk;

import android.app.Activity;

import com.applovin.mediation.AdServer;

/**
 * No consent management platform is in this program: showing one completes with an error.
 */
public class AppLovinCmpService {

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        AdServer.onMain(() -> listener.onCompleted(new AppLovinCmpError("no consent management platform")));
    }

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }
}
