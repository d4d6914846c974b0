// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per unit id in an application.
 */
public class MaxRewardedAd extends FullscreenAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final Context application;

    private MaxRewardedAd(String adUnitId, Context application) {
        super(adUnitId, MaxAdFormat.REWARDED);
        this.application = application;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        Context application = context.getApplicationContext();
        MaxRewardedAd rewardedAd = instances.get(adUnitId);
        if (rewardedAd == null || rewardedAd.application != application) {
            rewardedAd = new MaxRewardedAd(adUnitId, application);
            instances.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    /**
     * Rewards every showing here; the SDK rewards only when the user earns it, such as by
     * finishing the video.
     */
    @Override
    void reward(MaxAd shown) {
        ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
    }
}
