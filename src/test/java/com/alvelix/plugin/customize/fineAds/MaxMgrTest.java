/*
 * Checks MaxMgr from start to finish, with PluginMgr started under Robolectric. setUp clears
 * MaxMgr's singleton by reflection and gives every unit a fresh fill, so each test builds a new
 * MaxMgr on the same prices. Events are collected in events through EventSystem, listener answers
 * in answers, and logs are read back through ShadowLog. Tests call start() to create the activity,
 * usually followed by startLoad and await, which drains the main looper with short real sleeps
 * until a condition holds. tearDown cancels MaxMgr's Timer so its thread does not outlive the
 * test.
 */
package com.alvelix.plugin.customize.fineAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.applovin.mediation.AdServer;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.onicore.space.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * MaxMgr as PluginMgr starts it under Robolectric, on the AppLovin stand-in's fills.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxMgrTest {

    /**
     * A thread-safe list, so an event added from another thread while a condition reads the list
     * does not break the read.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private ActivityController<PluginMgr> controller;
    private PluginMgr activity;
    private MaxMgr ads;

    @Before
    public void setUp() throws Exception {
        // Clears MaxMgr's static instance, so getInstance builds a new one and no loaded ads or
        // state carry over from an earlier test.
        field("instance").set(null, null);
        // Empties earlier fills, so entries left by another test do not count in AdServer.units;
        // removedAdsLoadOnlyRewarded counts them.
        AdServer.clear();
        AdServer.fill("max_banner", 0.0015, "exact", "AppLovin");
        AdServer.fill("max_interstitial", 0.012, "exact", "Mintegral");
        AdServer.fill("max_reward", 0.02, "exact", "Unity");
        AdServer.fill("max_reward_2", 0.03, "exact", "Vungle");
        AdServer.fill("max_reward_3", 0.01, "exact", "Pangle");
        AdServer.fill("max_splash", 0.004, "exact", "AppLovin");
        AdServer.fill("max_native", 0.003, "exact", "Meta");
        // Each event is recorded as the id, a space and the data, the form the assertions match,
        // for example "288 true".
        EventSystem.getInstance().setListener((eventId, data) -> events.add(eventId + " " + data));
    }

    @After
    public void tearDown() throws Exception {
        // ads is still null when a test failed before start(). The Timer is read through
        // reflection.
        Timer timer = ads == null ? null : (Timer) field("m_Timer").get(ads);
        if (timer != null) {
            timer.cancel();
        }
    }

    // ---- one test a job

    @Test
    public void startInitialisesSdkAndCreatesFormats() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the ANDROID_ID that the SDK is then expected to use as its user identifier.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // Marks the app debuggable; verbose logging is then expected on, as Utility.isDebug reads
        // this flag.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // GDPR makes the expected EEA flag "1" in the Adjust log.
        AdServer.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
        start();

        AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized());
        assertTrue(settings.getTermsAndPrivacyPolicyFlowSettings().isEnabled());
        assertEquals("https://www.example.com/privacy", settings.getTermsAndPrivacyPolicyFlowSettings().getPrivacyPolicyUri().toString());
        assertEquals("https://www.example.com/terms", settings.getTermsAndPrivacyPolicyFlowSettings().getTermsOfServiceUri().toString());
        assertTrue(settings.isVerboseLoggingEnabled());
        assertEquals("device-7", settings.getUserIdentifier());
        assertTrue(logged("ADS", "third-party sharing eea = 1"));
        // With the consent flow on, event 288 with data "true" is expected by the time setup
        // returns; the last test shows it coming later when the flow is off.
        assertTrue(events.contains("288 true"));
        View banner = activity.getLayout().getChildAt(0);
        assertTrue(banner instanceof MaxAdView);
        // The banner view is added at start but stays invisible until showBanner.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Exactly one network callback is expected to be registered once start has run.
        assertEquals(1, networkCallbacks());
    }

    @Test
    public void loadQueueWaitsForSdkInitThenLoadsEveryFormat() throws Exception {
        start();
        // Marks the SDK as not initialised. After 2.5 s no banner request has reached the server,
        // yet native has loaded, so native does not wait on this flag.
        field("m_IsSdkInit").set(ads, false);
        ads.startLoad();
        idle(() -> false, 2500);
        assertFalse(AdServer.units.containsKey("max_banner"));
        assertTrue(ads.hasNative());

        // Setting the flag back lets the waiting loads run, and every format must then load.
        field("m_IsSdkInit").set(ads, true);
        loadAll();
    }

    @Test
    public void bannerShowsAtBottomOrTopAndHides() {
        start();
        ads.startLoad();
        await(ads::hasBanner);
        ads.showBanner(true);
        // idle with 0 ms still drains the looper once, so posted layout changes are applied before
        // the asserts.
        idle(() -> false, 0);
        View banner = activity.getLayout().getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Bottom placement: the top margin equals the value worked out by bottomMargin().
        assertEquals(bottomMargin(), topMargin(banner));
        assertEquals(50, ads.getBannerHeight());

        ads.showBanner(false);
        idle(() -> false, 0);
        assertEquals(0, topMargin(banner));
        // After a configuration change the banner is expected back at the bottom margin, even
        // though it was last shown at the top.
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        idle(() -> false, 0);
        assertEquals(bottomMargin(), topMargin(banner));

        ads.hideBanner();
        idle(() -> false, 0);
        // Hiding sets the view to INVISIBLE; it is not removed, so it stays child 0.
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsThenCancelsWithNoneReady() {
        start();
        ads.startLoad();
        await(ads::hasInterstitial);
        // getNgsEcpm is the loaded interstitial's price, 0.012 from the fill.
        assertEquals(0.012, ads.getNgsEcpm(), 0);
        // Makes the reload after this show fail, so no interstitial is ready for the second call.
        AdServer.fail("max_interstitial", 204);
        ads.showInterstitial(answers::add);
        await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("show", "success"), answers);
        // The show and close events carry the action, the format ngs and the network name, joined
        // by &.
        assertTrue(events.containsAll(Arrays.asList("256 ", "257 ", "1313 ad_show&ngs&Mintegral", "1313 ad_close&ngs&Mintegral")));

        ads.showInterstitial(answers::add);
        // No idle comes between the call and the assert, so "cancel" must be answered
        // synchronously.
        assertEquals(Arrays.asList("show", "success", "cancel"), answers);
    }

    @Test
    public void videoPlaysBestPricedUnitAndAnswersOnce() {
        start();
        ads.startLoad();
        // complete is reached only once every rewarded unit has loaded;
        // rewardedCompletesOnlyWhenEveryUnitLoaded... checks the failing case.
        await(() -> ads.m_RewardState == MaxMgr.EnumAdsState.complete);
        // Of 0.02, 0.03 and 0.01, the video price is the highest, 0.03.
        assertEquals(0.03, ads.getVideoEcpm(), 0);
        ads.showVideo(answers::add);
        idle(() -> false, 300);
        assertEquals(Arrays.asList("show", "success"), answers);
        // The 0.03 unit, max_reward_2, is the one shown.
        assertEquals("REWARDED shown", AdServer.units.get("max_reward_2"));
        // Event 280's data is format&price&tag, here video, 0.03 and default; other tests expect
        // no_video and video_value_less in the last part.
        assertTrue(events.containsAll(Arrays.asList("256 ", "257 ", "1313 ad_reward&video&Vungle", "280 video&0.03&default")));
    }

    @Test
    public void splashShowsOnlyWhenReady() {
        start();
        List<Boolean> shown = new ArrayList<>();
        // Before startLoad nothing has loaded, so this first call answers false.
        ads.showSplashIfReady(shown::add);
        ads.startLoad();
        await(() -> String.valueOf(AdServer.units.get("max_splash")).endsWith("loaded from AppLovin"));
        ads.showSplashIfReady(shown::add);
        idle(() -> false, 100);
        // Exactly one false and one true: the earlier call gives no late answer.
        assertEquals(Arrays.asList(false, true), shown);
        // For the splash, event 280's format part is empty.
        assertTrue(events.contains("280 &0.004&default"));
    }

    @Test
    public void nativeShowsSizedAndPlacedThenHides() {
        start();
        List<Boolean> shown = new ArrayList<>();
        ads.showNative(600, 300, 0, 120, shown::add);
        ads.startLoad();
        await(ads::hasNative);
        ads.showNative(600, 300, 0, 120, shown::add);
        idle(() -> false, 0);
        assertEquals(Arrays.asList(false, true), shown);
        // The native container is the layout's second child, after the banner.
        ViewGroup container = (ViewGroup) activity.getLayout().getChildAt(1);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The view with this id inside the container is the one sized and placed by the call: 600
        // wide, 300 high, 120 from the top.
        View ad = container.findViewById(R.id.native_constraintLayout);
        assertEquals(600, ad.getLayoutParams().width);
        assertEquals(300, ad.getLayoutParams().height);
        assertEquals(120, ((ViewGroup.MarginLayoutParams) ad.getLayoutParams()).topMargin);

        ads.hideNative();
        idle(() -> false, 0);
        // Hiding leaves the container in place and only makes it INVISIBLE.
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void revenueReachesAdjustFirebaseAndGame() {
        // A banner price of 0 still yields event 280 with 0.0, but no 289 event.
        AdServer.fill("max_banner", 0, "exact", "AppLovin");
        // Precision "undefined" is expected to turn the native's revenue into an EASPro
        // revenueException log instead of game events.
        AdServer.fill("max_native", 0.003, "undefined", "Meta");
        start();
        ads.startLoad();
        await(() -> ads.hasBanner() && ads.hasNative() && ads.hasInterstitial());
        ads.showBanner(true);
        ads.showInterstitial(answers::add);
        idle(() -> false, 300);
        // Event 289 carries AD&price&USD and event 280 format&price&default.
        assertTrue(events.containsAll(Arrays.asList("289 AD&0.012&USD", "280 ngs&0.012&default", "280 banner&0.0&default")));
        assertFalse(events.contains("289 AD&0.0&USD"));
        assertTrue(logged("ADS", "Adjust ad revenue = 0.012 network = Mintegral"));
        assertTrue(logged("FirebaseAnalytics", "ad_impression"));
        assertTrue(logged("EASPro", "event_value=v=0.003, event_node=revenueException"));
        // No event mentions the native's 0.003.
        assertFalse(events.stream().anyMatch(event -> event.contains("0.003")));
    }

    @Test
    public void mediationDebuggerListsUnits() {
        start();
        ads.startLoad();
        await(ads::hasBanner);
        ads.showMediationDebugger();
        // The debugger is expected to log each unit as id=FORMAT plus its state under the
        // AppLovinSdk tag.
        assertTrue(logged("AppLovinSdk", "max_banner=BANNER loaded from AppLovin"));
    }

    @Test
    public void destroyUnregistersNetworkCallback() {
        start();
        assertEquals(1, networkCallbacks());
        // The activity is destroyed through pause and stop, as Android would. PluginMgr.onDestroy
        // passes on to MaxMgr, which should then drop its callback.
        controller.pause().stop().destroy();
        assertEquals(0, networkCallbacks());
    }

    // ---- the rules the jobs rest on

    @Test
    public void failedLoadBacksOffBannerLeavesQueueAndNetworkRegainClearsBackoff() {
        // Removing these meta-data keys leaves the rewarded and splash units without ids, so only
        // the banner, interstitial and native take part.
        removeSetting("STRING_MAX_REWARD");
        removeSetting("STRING_MAX_REWARD_2");
        removeSetting("STRING_MAX_REWARD_3");
        removeSetting("STRING_MAX_SPLASH");
        // The banner is made to fail with 204. Even after its fill is restored it never loads
        // again, so that failure ends its loading.
        AdServer.fail("max_banner", 204);
        AdServer.fail("max_interstitial", -1009);
        start();
        ads.startLoad();
        await(() -> String.valueOf(AdServer.units.get("max_interstitial")).endsWith("failed -1009"));
        long failed = System.currentTimeMillis();
        AdServer.fill("max_banner", 0.0015, "exact", "AppLovin");
        AdServer.fill("max_interstitial", 0.012, "exact", "Mintegral");
        await(ads::hasInterstitial);
        // After the -1009 failure, the next interstitial load is expected no sooner than about 1.9
        // s.
        assertTrue(System.currentTimeMillis() - failed >= 1900);
        assertFalse(ads.hasBanner());

        // Showing uses up the loaded interstitial, so its next load meets the -1009 failure set
        // just after.
        ads.showInterstitial(answers::add);
        AdServer.fail("max_interstitial", -1009);
        await(() -> String.valueOf(AdServer.units.get("max_interstitial")).endsWith("failed -1009"));
        failed = System.currentTimeMillis();
        AdServer.fill("max_interstitial", 0.012, "exact", "Mintegral");
        // Calls the registered callback's onAvailable to act as the network coming back; the retry
        // is then expected well inside 1.9 s.
        shadowOf(connectivityManager()).getNetworkCallbacks().iterator().next().onAvailable(null);
        await(ads::hasInterstitial);
        assertTrue(System.currentTimeMillis() - failed < 1900);
        assertFalse(ads.hasBanner());
    }

    @Test
    public void rewardedCompletesOnlyWhenEveryUnitLoadedAndCancelsWithNoneReady() {
        AdServer.fail("max_reward_3", 204);
        AdServer.fail("max_interstitial", 204);
        start();
        ads.showVideo(answers::add);
        // "cancel" is answered at once when nothing has loaded.
        assertEquals(Arrays.asList("cancel"), answers);
        ads.startLoad();
        // Waits both for the 204 failure and for another rewarded unit to be ready.
        await(() -> String.valueOf(AdServer.units.get("max_reward_3")).endsWith("failed 204") && ads.hasVideo());
        // With one unit failed, the state is not complete even though a video can be shown.
        assertNotEquals(MaxMgr.EnumAdsState.complete, ads.m_RewardState);
    }

    @Test
    public void noVideoPlaysInterstitialTaggedNoVideo() {
        AdServer.fail("max_reward", 204);
        AdServer.fail("max_reward_2", 204);
        AdServer.fail("max_reward_3", 204);
        start();
        ads.startLoad();
        await(ads::hasInterstitial);
        // With every rewarded unit failed and an interstitial ready, hasVideoOPS is true.
        assertTrue(ads.hasVideoOPS());
        ads.showVideo(answers::add);
        idle(() -> false, 300);
        assertEquals(Arrays.asList("show", "success"), answers);
        // The interstitial plays for the video call, and event 280 reports ngs&0.012&no_video.
        assertTrue(events.contains("280 ngs&0.012&no_video"));
        // m_IsNoVideo is expected to be back to false after that show.
        assertFalse(ads.m_IsNoVideo);
    }

    @Test
    public void dearerInterstitialWinsAndEqualPriceKeepsVideo() {
        // 0.05 beats the best rewarded price of 0.03.
        AdServer.fill("max_interstitial", 0.05, "exact", "Mintegral");
        start();
        ads.startLoad();
        await(() -> ads.hasInterstitial() && ads.m_RewardState == MaxMgr.EnumAdsState.complete);
        // With the interstitial dearer, isPriceParity is true and the video call plays the
        // interstitial, tagged video_value_less.
        assertTrue(ads.isPriceParity());
        ads.showVideo(answers::add);
        idle(() -> false, 300);
        assertTrue(events.contains("280 ngs&0.05&video_value_less"));

        // At an equal 0.03, isPriceParity is false and the rewarded ad plays: an equal price keeps
        // the video.
        AdServer.fill("max_interstitial", 0.03, "exact", "Mintegral");
        await(ads::hasInterstitial);
        assertFalse(ads.isPriceParity());
        ads.showVideo(answers::add);
        idle(() -> false, 300);
        assertTrue(events.contains("280 video&0.03&default"));
    }

    @Test
    public void removedAdsLoadOnlyRewarded() {
        RuntimeEnvironment.getApplication().getSharedPreferences("plugin", Context.MODE_PRIVATE)
                .edit().putBoolean("is_remove_ads", true).commit();
        start();
        ads.startLoad();
        await(() -> ads.m_RewardState == MaxMgr.EnumAdsState.complete);
        // An extra 1.5 s gives other formats time to appear if they were loaded by mistake.
        idle(() -> false, 1500);
        // Neither a banner nor a native container is added to the layout.
        assertEquals(0, activity.getLayout().getChildCount());
        assertFalse(ads.hasInterstitial() || ads.hasNative());
        // Only the three rewarded units ever reach the server.
        assertEquals(3, AdServer.units.size());
    }

    @Test
    public void consentFlowOffSendsEventAfterASecondAndOtherGeographySendsZero() {
        // Without IS_SHOW_UMP, Utility.isShowUMP reads "" and returns false, which turns the
        // consent flow off.
        removeSetting("IS_SHOW_UMP");
        // The OTHER geography is expected to give an EEA flag of "0" in the Adjust log.
        AdServer.geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER;
        start();
        assertFalse(AppLovinSdk.getInstance(activity).getSettings().getTermsAndPrivacyPolicyFlowSettings().isEnabled());
        assertTrue(logged("ADS", "third-party sharing eea = 0"));
        // Right after start, event 288 has not arrived; await then waits for it to come later.
        assertFalse(events.contains("288 true"));
        await(() -> events.contains("288 true"));
    }

    // ---- helpers

    private void start() {
        // setup() runs the activity to resumed, so onCreate has already handed the activity to
        // MaxMgr when getInstance is read.
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        activity = controller.get();
        ads = MaxMgr.getInstance();
    }

    private void loadAll() {
        // The splash has no has-method, so its load is read from the server's text for that unit.
        await(() -> ads.hasBanner() && ads.hasInterstitial() && ads.hasVideo() && ads.hasNative()
                && String.valueOf(AdServer.units.get("max_splash")).endsWith("loaded from AppLovin"));
    }

    private static void removeSetting(String key) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits Robolectric's package info in place, so later meta-data reads no longer see the
        // key. It must be called before start().
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.remove(key);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = MaxMgr.class.getDeclaredField(name);
        // setAccessible lets tests read and write MaxMgr's non-public fields.
        field.setAccessible(true);
        return field;
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private int networkCallbacks() {
        // Counts the callbacks currently registered with the shadow ConnectivityManager.
        return shadowOf(connectivityManager()).getNetworkCallbacks().size();
    }

    private int bottomMargin() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // The banner's expected height: 50 dp in pixels, capped at 130 px. Density 2 gives 100;
        // density 3 gives 150, capped to 130.
        int height = Math.min(Math.round(50 * metrics.density), 130);
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The top margin that puts the banner 2 px above the navigation bar. For example, 1920 −
        // 126 − 130 − 2 = 1662.
        return metrics.heightPixels - activity.getResources().getDimensionPixelSize(id) - height - 2;
    }

    private static int topMargin(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }

    private static boolean logged(String tag, String text) {
        // Matches any message under the tag that contains the text; the whole message need not
        // match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Runs the main thread's work until the condition holds; fails after 15 s. */
    private static void await(BooleanSupplier condition) {
        // Fails with "timed out" when idle returns false.
        assertTrue("timed out", idle(condition, 15000));
    }

    private static boolean idle(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each pass drains the main looper first, so even 0 ms runs it once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() >= end) {
                // The condition is checked again, so success at the moment of the timeout still
                // counts.
                return condition.getAsBoolean();
            }
            try {
                // The sleep lets work on other threads progress before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // idle declares no checked exception, so an interruption becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
