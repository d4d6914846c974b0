/*
 * Runs the plug-in once from start to finish under Robolectric and prints what a game would see.
 * It sets the ad server's consent geography and gives each configured unit a price, a precision
 * label and a network name. It registers a game listener that prints, starts PluginMgr (whose
 * onCreate hands the activity to MaxMgr), then loads everything and shows each format in turn.
 * After every step it calls idle, which drains the main looper so posted callbacks have run before
 * anything is printed. The shows come after the wait for the loads; if that wait gives up after 20
 * s, the printout reports whatever is missing.
 */
package com.alvelix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvelix.plugin.customize.fineAds.MaxMgr;
import com.alvelix.plugin.system.EventSystem;
import com.applovin.mediation.AdServer;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * The host's part: the ad server's fills for the configured units, Android's start of PluginMgr,
 * and the game's calls; prints what the game sees. Not a test: run it with
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        // With the GDPR geography, AdjustMgr is expected to log the EEA flag as "1"; the test
        // suite asserts this.
        AdServer.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        // The rewarded fills below are 0.02, 0.03 and 0.01. RewardedAds picks the dearest ready
        // unit, so max_reward_2 at 0.03 is the one that plays.
        AdServer.fill("max_banner", 0.0015, "exact", "AppLovin");
        AdServer.fill("max_interstitial", 0.012, "exact", "Mintegral");
        AdServer.fill("max_reward", 0.02, "exact", "Unity");
        AdServer.fill("max_reward_2", 0.03, "publisher_defined", "Vungle");
        AdServer.fill("max_reward_3", 0.01, "estimated", "Pangle");
        AdServer.fill("max_splash", 0.004, "exact", "AppLovin");
        // With precision "undefined", the test suite expects this 0.003 to be logged under EASPro
        // as revenueException and to reach no game event.
        AdServer.fill("max_native", 0.003, "undefined", "Meta");
        // The listener is registered before PluginMgr starts, so events raised during start-up are
        // printed too. EventSystem only logs events that arrive while no listener is set.
        EventSystem.getInstance().setListener((eventId, data) -> System.out.println("  game event " + eventId + " " + data));

        System.out.println("== start: Android starts PluginMgr");
        // setup() takes the activity through onCreate to resumed. onCreate builds the layout and
        // passes the activity to MaxMgr.
        PluginMgr activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        MaxMgr ads = MaxMgr.getInstance();
        // The condition never holds, so this just runs the main looper for 1.5 s and lets work
        // posted during start-up run.
        idle(() -> false, 1500);

        System.out.println("== startLoad, waiting for the loads");
        ads.startLoad();
        // The splash has no has-method, so its readiness is read from the ad server's text for
        // that unit.
        idle(() -> ads.hasBanner() && ads.hasInterstitial() && ads.hasVideo() && ads.hasNative()
                && String.valueOf(AdServer.units.get("max_splash")).endsWith("loaded from AppLovin"), 20000);
        System.out.println("  hasBanner " + ads.hasBanner() + ", bannerHeight " + ads.getBannerHeight()
                + ", hasInterstitial " + ads.hasInterstitial() + " at " + ads.getNgsEcpm()
                + ", hasVideo " + ads.hasVideo() + " at " + ads.getVideoEcpm() + ", hasNative " + ads.hasNative());

        System.out.println("== banner");
        // true puts the banner at the bottom: the test suite expects its top margin to be the
        // screen height minus the navigation bar, the banner height and 2 px. false puts it at
        // margin 0.
        ads.showBanner(true);
        idle(() -> false, 100);
        // Child 0 of PluginMgr's layout is the banner view; the native container, once made, is
        // child 1.
        View banner = activity.getLayout().getChildAt(0);
        System.out.println("  shown " + (banner.getVisibility() == View.VISIBLE) + " at top margin "
                + ((RelativeLayout.LayoutParams) banner.getLayoutParams()).topMargin);

        System.out.println("== interstitial");
        // The listener gets outcome strings such as "show" then "success", or "cancel" when
        // nothing is ready.
        ads.showInterstitial(msg -> System.out.println("  listener: " + msg));
        idle(() -> false, 200);

        System.out.println("== rewarded video");
        ads.showVideo(msg -> System.out.println("  listener: " + msg));
        idle(() -> false, 200);
        // Printed after the show to see what is still ready. The test suite expects hasVideoOPS to
        // be true when no rewarded unit loaded but an interstitial did.
        System.out.println("  after it: hasVideo " + ads.hasVideo() + ", hasVideoOPS " + ads.hasVideoOPS());

        System.out.println("== app-open");
        ads.showSplashIfReady(shown -> System.out.println("  listener: " + shown));
        idle(() -> false, 200);

        System.out.println("== native");
        // The test suite expects these arguments to size the ad view 600 by 300 with a top margin
        // of 120.
        ads.showNative(600, 300, 0, 120, shown -> System.out.println("  listener: " + shown));
        idle(() -> false, 100);

        System.out.println("== mediation debugger");
        // The debugger's listing is read back from the AppLovinSdk log tag through ShadowLog. The
        // EASPro lines are EASProMgr.trackEvents calls.
        ads.showMediationDebugger();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLovinSdk")) {
            System.out.println("  " + item.msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EASPro")) {
            System.out.println("  EAS: " + item.msg);
        }
    }

    /** Runs the main thread's work until done, or for at most the given time. */
    private static void idle(BooleanSupplier done, long millis) throws InterruptedException {
        // A do-while runs the looper at least once, even when millis is 0 or done already holds.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between passes lets work on other threads progress before the looper is
            // drained again.
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
