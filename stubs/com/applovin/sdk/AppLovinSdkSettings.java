// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.sdk;

import android.net.Uri;

/**
 * Verbose logging and the user identifier are only stored and read back here, while the real SDK
 * acts on them; the terms and privacy policy flow settings are held in one shared object.
 */
public class AppLovinSdkSettings {

    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();
    private boolean verboseLogging;
    private String userIdentifier;

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /** No extra parameter changes what the stand-in does. */
    public void setExtraParameter(String key, String value) {
    }

    public static class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri;
        private Uri termsOfServiceUri;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setPrivacyPolicyUri(Uri privacyPolicyUri) {
            this.privacyPolicyUri = privacyPolicyUri;
        }

        public Uri getPrivacyPolicyUri() {
            return privacyPolicyUri;
        }

        public void setTermsOfServiceUri(Uri termsOfServiceUri) {
            this.termsOfServiceUri = termsOfServiceUri;
        }

        public Uri getTermsOfServiceUri() {
            return termsOfServiceUri;
        }
    }
}
