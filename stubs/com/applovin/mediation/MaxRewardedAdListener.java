// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
