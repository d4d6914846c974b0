/*
 * Declares only the two callbacks the ad calls take: one answers with a message string, the other
 * with a boolean.
 */
package com.alvelix.plugin.customize.fineAds;

public class FineAdsMgr {

    public interface OnAdMgsListener {
        void OnComplete(String msg);
    }

    public interface OnAdListener {
        void OnComplete(boolean result);
    }
}
