/*
 * Groups rewarded units so they can be treated as one. Each unit id maps to its MAX ad and the
 * revenue last recorded for it, and every query chooses among the units whose ad is ready. getBest
 * drives isReady, getMaxRevenue and showAd, so all three agree on which unit would play. A new
 * entry's revenue starts at 0 until updateRevenue records its price, which makes the order of
 * those calls matter.
 */
package com.alvelix.plugin.customize.fineAds;

import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rewarded units by id, each with the price of its loaded ad.
 */
public class RewardedAds {

    /**
     * Insertion order decides ties: when prices are equal, the ready unit that was added first
     * wins, because getBest replaces its choice only on a strictly greater price.
     */
    private final Map<String, MaxRewardedAdObj> m_Ads = new LinkedHashMap<>();

    public void add(String adUnitId, MaxRewardedAdObj adObj) {
        // Adding an existing id again replaces its entry, which resets that unit's recorded
        // revenue to 0.
        m_Ads.put(adUnitId, adObj);
    }

    public boolean isNull() {
        // True only when no unit has been added; it says nothing about readiness.
        return m_Ads.isEmpty();
    }

    /**
     * Loads each unit that has no ad ready.
     */
    public void loadAd() {
        for (MaxRewardedAdObj adObj : m_Ads.values()) {
            // Units that already hold a ready ad are not loaded again, so the revenue recorded for
            // them stays with the ad that will be shown.
            if (!adObj.m_RewardedAd.isReady()) {
                adObj.m_RewardedAd.loadAd();
            }
        }
    }

    public boolean isReady() {
        return getBest() != null;
    }

    /**
     * An empty map returns true, because the loop finds no unit that is not ready.
     */
    public boolean isAllLoadComplete() {
        for (MaxRewardedAdObj adObj : m_Ads.values()) {
            if (!adObj.m_RewardedAd.isReady()) {
                return false;
            }
        }
        return true;
    }

    public void updateRevenue(String adUnitId, double revenue) {
        // An unknown id is ignored and nothing changes.
        MaxRewardedAdObj adObj = m_Ads.get(adUnitId);
        if (adObj != null) {
            adObj.m_Revenue = revenue;
        }
    }

    public double getMaxRevenue() {
        MaxRewardedAdObj best = getBest();
        // Returns 0 when nothing is ready. Example: with 0.02, 0.03 and 0.01 all ready it returns
        // 0.03; if the 0.03 unit is not ready, it returns 0.02.
        return best == null ? 0 : best.m_Revenue;
    }

    /**
     * Shows the best-priced ready unit.
     */
    public void showAd() {
        MaxRewardedAdObj best = getBest();
        // Does nothing when no unit is ready, and the caller gets no signal of that here.
        if (best != null) {
            best.m_RewardedAd.showAd();
        }
    }

    private MaxRewardedAdObj getBest() {
        MaxRewardedAdObj best = null;
        for (MaxRewardedAdObj adObj : m_Ads.values()) {
            if (adObj.m_RewardedAd.isReady() && (best == null || adObj.m_Revenue > best.m_Revenue)) {
                best = adObj;
            }
        }
        return best;
    }

    public static class MaxRewardedAdObj {
        private final MaxRewardedAd m_RewardedAd;
        /**
         * 0 until updateRevenue sets it, so a ready unit whose price was never recorded loses to
         * any unit with a positive price.
         */
        private double m_Revenue;

        public MaxRewardedAdObj(MaxRewardedAd rewardedAd) {
            m_RewardedAd = rewardedAd;
        }
    }
}
