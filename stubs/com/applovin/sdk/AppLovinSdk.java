// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.AdServer;

/**
 * One per application. initialize answers on the main thread with the ad server's consent
 * geography; the mediation debugger logs the ad units asked for and their state.
 */
public final class AppLovinSdk {

    private static AppLovinSdk instance;

    private final Context application;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile boolean initialized;

    private AppLovinSdk(Context application) {
        this.application = application;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new AppLovinSdk(application);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        AdServer.onMain(() -> {
            AppLovinSdkSettings.TermsAndPrivacyPolicyFlowSettings flow = settings.getTermsAndPrivacyPolicyFlowSettings();
            if (flow.isEnabled()) {
                Log.i("AppLovinSdk", "Consent flow: privacy policy " + flow.getPrivacyPolicyUri()
                        + ", terms of service " + flow.getTermsOfServiceUri());
            }
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration(AdServer.geography));
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "Mediation debugger: " + AdServer.units);
    }

    public AppLovinCmpService getCmpService() {
        return new AppLovinCmpService();
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
