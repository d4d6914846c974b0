// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    private final ConsentFlowUserGeography consentFlowUserGeography;

    public AppLovinSdkConfiguration(ConsentFlowUserGeography consentFlowUserGeography) {
        this.consentFlowUserGeography = consentFlowUserGeography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{consentFlowUserGeography=" + consentFlowUserGeography + "}";
    }
}
