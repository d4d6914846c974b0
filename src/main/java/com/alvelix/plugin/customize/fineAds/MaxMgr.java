/*
 * Loads and shows banner, interstitial, rewarded, app-open and native ads through the AppLovin MAX
 * mediation SDK. onCreate initializes the SDK, reads the ad unit IDs and builds one ad object per
 * format. startLoad then fills a string queue and starts a one-second Timer; once the SDK reports
 * it is initialized, each tick hands the front entry to that format's handler. The handler reads
 * the format's EnumAdsState, which the SDK listener callbacks update, and then starts a load,
 * waits, rotates the entry or drops it. Show methods choose between rewarded and interstitial ads
 * by readiness and revenue, and paid revenue goes to AdjustMgr, FirebaseMgr and EventSystem.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.onicore.space.R;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MaxMgr implements LifecycleObserver {

    /**
     * Shared instance, created lazily by getInstance on its first call; every later call returns
     * that same object, so all state below is process-wide.
     */
    private static MaxMgr instance;

    public static MaxMgr getInstance() {
        if (instance == null) {
            instance = new MaxMgr();
        }
        return instance;
    }

    /**
     * Created in onCreate only when isLoadAds() is true and the interstitial ID is non-blank;
     * every interstitial method returns early or reports false while it is null.
     */
    private MaxInterstitialAd m_InterstitialAd;
    private MaxAdView m_BannerAdView;
    private MaxAppOpenAd appOpenAd;

    /**
     * Holds every rewarded unit, up to three, keyed by ad unit ID. It is created by the first
     * createRewardAd call with a non-blank ID, so it stays null when all three IDs are blank.
     */
    private RewardedAds m_RewardedAds;

    /**
     * m_NativeAd is the most recently loaded native ad, and the loader destroys it before a newer
     * one replaces it. The container view is created on the first successful load and then reused
     * for every later ad.
     */
    private MaxNativeAdLoader m_NativeAdLoader;
    private MaxAd m_NativeAd;
    private ViewGroup m_NativeAdContainerView;

    /**
     * Both flags are read from SPUtils in onCreate. isLoadAds() needs m_IsLoadAds true and
     * m_IsRemoveAds false, and it gates the splash, interstitial, banner and native formats but
     * not the rewarded units.
     */
    private boolean m_IsRemoveAds = false;
    private boolean m_IsLoadAds = true;

    /**
     * Set only inside the SDK initialization callback; until then the queue timer returns at once
     * on every tick.
     */
    private boolean m_IsSdkInit = false;

    private String m_BannerID;
    private String m_InterstitialID;
    private String m_NativeID;
    private String m_SplashID;

    /**
     * One load state per format. Listener callbacks write these states and the deque handlers read
     * them to decide the next step; the constructor sets all four to unloaded.
     */
    private EnumAdsState m_BannerState;
    private EnumAdsState m_NgsState;
    public EnumAdsState m_RewardState;
    private EnumAdsState m_SplashState;

    /**
     * Local timestamp after which a failed rewarded load may be retried, computed as now plus the
     * backoff delay. The retry counter counts consecutive failures and drives that delay; a
     * successful load resets it to 0.
     */
    private long m_RewardTimestamp;
    private int reward_retryAttempt;

    /**
     * Retry deadline and failure counter for the app-open ad, used in the same way as the rewarded
     * pair above.
     */
    private long m_SplashTimestamp;
    private int splash_retryAttempt;
    private int m_SplashFailNumber;

    /**
     * Consecutive interstitial load failures; the matching deadline is m_InterstitialTimestamp.
     */
    private int interstitial_retryAttempt;

    private long m_NativeTimestamp;
    /**
     * Consecutive native load failures; the count sets the Handler delay before the next native
     * load attempt.
     */
    private int native_retryAttempt;


    /**
     * Holds the format tags "banner", "ngs", "video" and "splash". Only the front entry is worked
     * on each tick, so formats load one at a time.
     */
    private ArrayDeque<String> m_AdsDeques = new ArrayDeque<>();

    /**
     * Ticks the front entry has spent in the load state. The counter is shared by all entries:
     * handlers add one per tick, and it resets to 0 on each load start, rotation and removal. The
     * network callback sets it to 60.
     */
    public int m_LoadTimeOut = 0;

    /**
     * Non-null once loadAllAds has started the queue timer. It doubles as the started flag, so any
     * later startLoad adds nothing to the queue.
     */
    private Timer m_Timer = null;
    /**
     * Revenue of the currently loaded interstitial. It is set on load and zeroed on load failure,
     * display failure, display, click and hide, so a non-zero value means a loaded ad that has not
     * been shown yet.
     */
    public double m_InterstitialRevenue;

    /**
     * True when showVideo fell back to an interstitial because no rewarded ad was ready.
     * postEvnetByRevenuePard reads it to label the next revenue event, then clears it.
     */
    public boolean m_IsNoVideo = false;
    /**
     * True when showVideo chose the interstitial because its revenue beat the best rewarded
     * revenue; it is labelled and cleared in the same way as m_IsNoVideo.
     */
    private boolean m_IsPriceParity = false;

    /**
     * Listeners from the latest show calls. The rewarded listener is nulled after it delivers one
     * result; the interstitial listener is kept until the next showInterstitial call replaces it.
     */
    private FineAdsMgr.OnAdMgsListener m_RewardAdListener;
    private FineAdsMgr.OnAdListener m_SplashAdListener;
    private FineAdsMgr.OnAdListener m_NativeAdListener;
    private FineAdsMgr.OnAdMgsListener m_InterstitialAdListener;

    private String m_keywords = "";

    //网络监听
    private ConnectivityManager.NetworkCallback m_NetworkCallback;

    /**
     * Retry deadline for a failed interstitial load, set to now plus the backoff delay on load
     * failure.
     */
    protected long m_InterstitialTimestamp;

    /**
     * Set when a load or display fails with code -1000, -1001 or -1009. When a network becomes
     * available, the callback clears these flags and resets that format's backoff.
     */
    private boolean m_IsNgsNetworkError;
    private boolean m_IsRewardNetworkError;

    ArrayList<String> deviceList = new ArrayList<>(Arrays.asList("Infinix-X6512", "Infinix-X665", "Infinix-X665B", "Infinix-X657B"));

    /**
     * All four formats start unloaded, so the first time an entry reaches the queue front its
     * handler starts a load.
     */
    public MaxMgr() {
        m_BannerState = EnumAdsState.unloaded;
        m_NgsState = EnumAdsState.unloaded;
        m_RewardState = EnumAdsState.unloaded;
        m_SplashState = EnumAdsState.unloaded;
    }

    /**
     * Falls back to DexApplication.instance when no context is passed, and does nothing if both
     * are null. It must run before startLoad, because startLoad queues formats based on the ad
     * objects and IDs set up here.
     */
    public void onCreate(Context current_context) {

        Context context = current_context;
        if (context == null) {
            context = DexApplication.instance;
        }

        if (context == null) {
            return;
        }

        if (!isLoadAdsByDevice()) {
            return;
        }

        // Amazon setup runs before the MAX SDK is initialized; the banner and interstitial loads
        // later route through AmazonMgr when the same flag is on.
        if (AmazonMgr.m_IsOpenAmazon) {
            AmazonMgr.getInstance().onCreate();
        }

        String appLovinId = Utility.getInfoString("STRING_APPLOVIN_APPID");

        AppLovinSdkInitializationConfiguration.Builder initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(appLovinId, context);
        //初始化
        initConfigBuilder.setMediationProvider("max");

        // The settings are set on the SDK instance before initialize is called below, including
        // the consent flow, verbose logging, an extra parameter and the user identifier.
        AppLovinSdkSettings sdkSettings = AppLovinSdk.getInstance(context).getSettings();

        // The terms-and-privacy flow is enabled only when Utility.isShowUMP() is true. Each URI is
        // set only when its info string is non-empty, so a missing string leaves that URI unset.
        if (Utility.isShowUMP()) {
            sdkSettings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);

            String privacyUrl = Utility.getInfoString("PRIVACY_POLICY_URL");
            String termsUrl = Utility.getInfoString("PRODUCT_TERMS");

            if (!TextUtils.isEmpty(privacyUrl)) {
                sdkSettings.getTermsAndPrivacyPolicyFlowSettings()
                        .setPrivacyPolicyUri(Uri.parse(privacyUrl));
            }
            if (!TextUtils.isEmpty(termsUrl)) {
                sdkSettings.getTermsAndPrivacyPolicyFlowSettings()
                        .setTermsOfServiceUri(Uri.parse(termsUrl));
            }
        }

        if (Utility.isDebug(context)) {
            sdkSettings.setVerboseLogging(true);
        }

        sdkSettings.setExtraParameter("enable_black_screen_fixes", "true");

        // The identifier from EASProMgr becomes the SDK user identifier; an empty value leaves it
        // unset.
        String did = EASProMgr.getInstance().Get__did();
        if (!TextUtils.isEmpty(did)) {
            sdkSettings.setUserIdentifier(did);
        }

        // The callback marks the SDK as initialized, which lets the queue timer begin, and reports
        // the consent geography to AdjustMgr: "1" for GDPR, otherwise "0". When configuration is
        // null, the sharing report is skipped.
        AppLovinSdk.getInstance(context).initialize(initConfigBuilder.build(), new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                if (null != configuration) {
                    boolean isGDPR = configuration.getConsentFlowUserGeography() == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR;
                    if (isGDPR) {
                        AdjustMgr.getInstance().trackThirdPartySharing("1");
                    } else {
                        AdjustMgr.getInstance().trackThirdPartySharing("0");
                    }
                }

                // With the consent flow on, event 288 is sent only after initialization completes.
                // Otherwise the timer below sends it after 1000 ms, whether or not the SDK has
                // finished.
                if (Utility.isShowUMP()) {
                    EventSystem.getInstance().onReceiveEvent(288, "true");
                }

                LogUtils.getInstance().Log_ADS(" SDK初始化成功 = " + configuration.toString());
                m_IsSdkInit = true;
            }
        });

        if (!Utility.isShowUMP()) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    //延迟执行部分
                    EventSystem.getInstance().onReceiveEvent(288, "true");
                }
            }, 1000);
        }

        // Init ads variables
        m_IsRemoveAds = SPUtils.getInstance().isRemoveAds();
        // The IDs are read right after initialize is started, without waiting for its callback;
        // the ad objects below are built on the same call.
        m_IsLoadAds = SPUtils.getInstance().isLoadAds();
        m_BannerID = Utility.getInfoString("STRING_MAX_BANNER");
        m_InterstitialID = Utility.getInfoString("STRING_MAX_INTERSTITIAL");

        m_NativeID = Utility.getInfoString("STRING_MAX_NATIVE");

        m_SplashID = Utility.getInfoString("STRING_MAX_SPLASH");

        String rewardID = Utility.getInfoString("STRING_MAX_REWARD");
        String rewardID2 = Utility.getInfoString("STRING_MAX_REWARD_2");
        String rewardID3 = Utility.getInfoString("STRING_MAX_REWARD_3");

        if (isLoadAds() && !ParseUtils.isBlankString(m_SplashID)) {
            createSplashAd(context);
        }

        if (isLoadAds() && !ParseUtils.isBlankString(m_InterstitialID)) {
            createInterstitialAd();
        }

        // One rewarded unit is built for each of the three IDs, and createRewardAd skips blank
        // ones. These are not gated by isLoadAds(), so rewarded ads load even when other formats
        // are switched off.
        createRewardAd(rewardID);
        createRewardAd(rewardID2);
        createRewardAd(rewardID3);

        if (isLoadAds() && !ParseUtils.isBlankString(m_BannerID)) {
            createBannerAd();
        }

        // Only isLoadAds() is checked here; createNativeAd itself returns when the native ID is
        // blank.
        if (isLoadAds()) {
            createNativeAd();
        }

        registerNetwork(context);
    }

    /**
     * Re-runs showBanner with bottom placement when the banner is visible, because its top margin
     * comes from the current display height. A hidden banner is left untouched.
     */
    public void onConfigurationChanged() {
        if (m_BannerAdView != null && m_BannerAdView.getVisibility() == View.VISIBLE) {
            showBanner(true);
        }
    }

    /**
     * Entry point that starts the queue. Calling it again is harmless, because loadAllAds returns
     * once m_Timer exists.
     */
    public void startLoad() {
        if (!isLoadAdsByDevice()) {
            return;
        }
        LogUtils.getInstance().Log_ADS(" =============================================> 客户端调用开始加载广告~ ");
        loadAllAds();
    }

    public void showMediationDebugger() {
        AppLovinSdk.getInstance(PluginMgr.getInstance()).showMediationDebugger();
    }

    /**
     * False when ads are switched off in SPUtils or have been removed.
     */
    private boolean isLoadAds() {
        return (m_IsLoadAds && !m_IsRemoveAds);
    }

    //广告加载机制
    private void registerNetwork(Context current_context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) (current_context.getSystemService(Context.CONNECTIVITY_SERVICE));
        m_NetworkCallback =
                new ConnectivityManager.NetworkCallback() {
                    /**
                     * 该方法代表手机网络可用
                     * @param network
                     *            可用的网络
                     */
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        LogUtils.getInstance().Log_ADS(" 监听网络状态 =======》》》 网络可用 " +
                                "m_IsRewardNetworkError = "+m_IsRewardNetworkError+
                                " m_IsNgsNetworkError = "+m_IsNgsNetworkError);

                        // Setting 60 means the next tick's increment gives 61. An ngs, video or
                        // splash entry stuck in load (limit 60) is then rotated to the tail right
                        // away, and a banner entry in load (limit 15) is dropped.
                        m_LoadTimeOut = 60;

                        // Clearing the flag, zeroing the attempts and setting the deadline to now
                        // lets the fail branch retry on the entry's next turn, because rewardDeque
                        // checks now > deadline.
                        if (m_IsRewardNetworkError) {
                            m_IsRewardNetworkError = false;
                            reward_retryAttempt = 0;
                            m_RewardTimestamp = TimeUtils.getInstance().getLocalTimestamp();
                        }

                        if (m_IsNgsNetworkError) {
                            m_IsNgsNetworkError  = false;
                            interstitial_retryAttempt = 0;
                            m_InterstitialTimestamp = TimeUtils.getInstance().getLocalTimestamp();
                        }
                    }

                    /**
                     * 该方法代表手机无可用网络
                     * @param network
                     *            网络
                     */
                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        LogUtils.getInstance().Log_ADS(" 监听网络状态 =======》》》 网络不可用 ");
                    }
                };

        //网络监听回调
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().build(),
                m_NetworkCallback);
    }

    /**
     * Unregisters the network callback through the activity's ConnectivityManager. Nothing is
     * unregistered when the callback was never created.
     */
    public void onDestroy(Activity activity) {
        //移除网络监听
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null && m_NetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(m_NetworkCallback);
        }
    }

    /**
     * Queues formats in a fixed order: banner, ngs, video, splash. Each is queued only when its ad
     * can exist; the native ad is loaded directly, outside the queue.
     */
    private void loadAllAds() {

        if (m_Timer != null) {
            return;
        }

        if (isLoadAds() && !ParseUtils.isBlankString(m_BannerID)) {
            LogUtils.getInstance().Log_ADS(" BANNER 加入队列 ");
            m_AdsDeques.add("banner");
        }

        if (isLoadAds() && !ParseUtils.isBlankString(m_InterstitialID)) {
            LogUtils.getInstance().Log_ADS(" NGS 加入队列 ");
            m_AdsDeques.add("ngs");
        }

        // Video is queued when the RewardedAds holder exists and its isNull() is false;
        // isLoadAds() is not checked for this format.
        if (m_RewardedAds != null && !m_RewardedAds.isNull()) {
            LogUtils.getInstance().Log_ADS(" VIDEO 加入队列 ");
            m_AdsDeques.add("video");
        }

        if (isLoadAds() && !ParseUtils.isBlankString(m_SplashID)) {
            LogUtils.getInstance().Log_ADS(" SPLASH 加入队列 ");
            m_AdsDeques.add("splash");
        }

        nativeAdLoad();

        // The first run comes after 1000 ms and then every 1000 ms, on the Timer's own thread.
        // Each run handles only the front entry.
        m_Timer = new Timer();
        m_Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (!m_IsSdkInit) {
                        return;
                    }

                    // Peek, not poll: the entry stays at the front until its handler rotates it
                    // with addDequeTail or drops it with pollDeque. An empty queue makes the tick
                    // do nothing.
                    String frontDeque = m_AdsDeques.peek();
                    if (frontDeque == null) {
                        return;
                    }
                    switch (frontDeque) {
                        case "banner":
                            bannerDeque();
                            break;
                        case "ngs":
                            ngsDeque();
                            break;
                        case "video":
                            rewardDeque();
                            break;
                        case "splash":
                            splashDeque();
                            break;
                    }
                } catch (Exception e) {
                    trackException("code:6,e:"+e);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Moves the front entry to the back and resets the tick counter. For example, [ngs, video,
     * splash] becomes [video, splash, ngs]; a one-entry queue stays as it is.
     */
    private void addDequeTail() {
        m_LoadTimeOut = 0;
        String frontDeque = m_AdsDeques.poll();
        m_AdsDeques.add(frontDeque);
    }

    /**
     * Removes the front entry for good and resets the counter. Only bannerDeque uses this, so
     * every other entry stays in the queue indefinitely.
     */
    private void pollDeque() {
        m_LoadTimeOut = 0;
        m_AdsDeques.poll();
    }


    /**
     * 开屏管理
     */
    private void splashDeque() {
        // Unloaded starts a load, and load waits up to 60 ticks before rotating. Fail reloads once
        // the backoff deadline has passed and otherwise rotates. Complete rotates so the other
        // formats get turns, and onAdHidden later resets the state so a reload follows.
        if (m_SplashState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" SPLASH 执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            splashAdLoad();
        } else if (m_SplashState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 60) {
                LogUtils.getInstance().Log_ADS(" SPLASH 正在加载，超时处理，加到队尾~ ");
                addDequeTail();
            }
        } else if (m_SplashState == EnumAdsState.fail) {
            if (TimeUtils.getInstance().getLocalTimestamp() > m_SplashTimestamp) {
                LogUtils.getInstance().Log_ADS(" SPLASH 加载失败，重新加载~ ");
                splashAdLoad();
            } else {
                LogUtils.getInstance().Log_ADS(" SPLASH 加载失败，加到队尾~ ");
                addDequeTail();
            }
        } else if (m_SplashState == EnumAdsState.complete) {
            addDequeTail();
        }
    }

    /**
     * Registers this object on the process lifecycle and builds the app-open ad with the context
     * given to onCreate. The revenue listener routes paid revenue through the shared reporting
     * path.
     */
    private void createSplashAd(Context context) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAd = new MaxAppOpenAd(m_SplashID, context);
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEvnetByRevenuePard(ad);
            }
        });
        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.getInstance().Log_SPLASH(" SPLASH 已准备好 ");
                // A successful load resets the backoff, so the next failure starts again from a
                // 2-second delay.
                splash_retryAttempt = 0;
                m_SplashState = EnumAdsState.complete;

                onAdLoaded_Waterfalll(ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                LogUtils.getInstance().Log_SPLASH(" SPLASH 被隐藏，预加载下一个广告 ");
                // After the ad is closed, the state goes back to unloaded, so the splash entry
                // starts a fresh load on its next turn at the queue front.
                m_SplashState = EnumAdsState.unloaded;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorCode) {
                LogUtils.getInstance().Log_SPLASH(" SPLASH 加载失败，原因： " + adUnitId + " => " + errorCode);
                ++splash_retryAttempt;

                // Delay = 2^min(6, attempt) seconds. Attempt 1 gives 2000 ms, attempt 3 gives 8000
                // ms, and attempt 7 or more is capped at 64000 ms.
                long delayMillis =
                        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, splash_retryAttempt)));


                m_SplashState = EnumAdsState.fail;
                m_SplashTimestamp = TimeUtils.getInstance().getLocalTimestamp() + delayMillis;

                onAdLoadFailed_Waterfalll(errorCode);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // AppOpen ad failed to display. We recommend loading the next ad
                LogUtils.getInstance().Log_SPLASH(" SPLASH 未能展示，预加载下一个广告 ");
                // A failed display counts as a failed attempt and uses the same counter and
                // backoff, so the next reload waits just as it would after a load failure.
                ++splash_retryAttempt;
                long delayMillis =
                        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, splash_retryAttempt)));

                m_SplashState = EnumAdsState.fail;
                m_SplashTimestamp = TimeUtils.getInstance().getLocalTimestamp() + delayMillis;
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }
        });
    }

    /**
     * When appOpenAd is null it returns before touching the state, so the state stays unloaded and
     * the queue calls it again next tick.
     */
    private void splashAdLoad() {
        LogUtils.getInstance().Log_SPLASH(" SPLASH 加载第一个广告 ");
        if (appOpenAd == null) return;
        m_LoadTimeOut = 0;
        m_SplashState = EnumAdsState.load;
        appOpenAd.loadAd();
    }

    /**
     * Stores the listener and reports OnComplete(true) right after showAd is called, before any
     * display callback. It reports false when the ad is not ready or the SDK is not initialized,
     * and it never starts a load itself.
     */
    public void showSplashIfReady(FineAdsMgr.OnAdListener listener) {

        if (!isLoadAdsByDevice()) {
            return;
        }

        m_SplashAdListener = listener;
        LogUtils.getInstance().Log_SPLASH(" SPLASH 调用Splash广告 ");
        if (appOpenAd != null && AppLovinSdk.getInstance(PluginMgr.getInstance()).isInitialized()) {
            if (appOpenAd.isReady()) {
                appOpenAd.showAd("YOUR_TEST_PLACEMENT_HERE");
                if (m_SplashAdListener != null) {
                    m_SplashAdListener.OnComplete(true);
                }
            } else {
                if (m_SplashAdListener != null) {
                    m_SplashAdListener.OnComplete(false);
                }
                LogUtils.getInstance().Log_SPLASH(" SPLASH 没有缓存，重新加载广告 ");
            }
        } else {
            if (m_SplashAdListener != null) {
                m_SplashAdListener.OnComplete(false);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //      BANNER广告代码
    ///////////////////////////////////////////////////////////////////////////
    public boolean hasBanner() {
        return m_BannerState == EnumAdsState.complete;
    }

    /**
     * Asks the SDK for the adaptive banner height in pixels for the PluginMgr activity; returns 0
     * when that instance is null.
     */
    public int getBannerHeight() {
        if(PluginMgr.getInstance() == null){
            return 0;
        }
        return MaxAdFormat.BANNER.getAdaptiveSize(PluginMgr.getInstance()).getHeight();
    }

    private void bannerDeque() {
        // Unlike the other formats, the banner entry is removed after success, after failure, or
        // after 15 ticks in load, so the queue loads the banner at most once per start. Later
        // banner content relies on auto refresh, which showBanner starts.
        if (m_BannerState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" BANNER执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            bannerLoad();
        } else if (m_BannerState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 15) {
                LogUtils.getInstance().Log_ADS(" BANNER正在加载，超时处理，删除该队列~ ");
                pollDeque();
            }
        } else if (m_BannerState == EnumAdsState.complete || m_BannerState == EnumAdsState.fail) {
            LogUtils.getInstance().Log_ADS(" BANNER" + (m_BannerState == EnumAdsState.complete ? "加载成功" : "加载失败") + "，删除该队列~ ");
            pollDeque();
        }
    }

    /**
     * The view starts invisible and is added to the plugin layout on the UI thread. Only the load
     * and load-failure callbacks change state; the rest just log.
     */
    private void createBannerAd() {

        m_BannerAdView = new MaxAdView(m_BannerID, PluginMgr.getInstance());
        m_BannerAdView.setVisibility(View.INVISIBLE);
        PluginMgr.getInstance().runOnUiThread(() -> PluginMgr.getInstance().getLayout().addView(m_BannerAdView));
        m_BannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEvnetByRevenuePard(ad);
            }
        });

        m_BannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER onAdExpanded ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER onAdCollapsed ");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告加载成功！！！！ ");
                m_BannerState = EnumAdsState.complete;
                onAdLoaded_Waterfalll(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告被点击 ");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorCode) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告加载失败！！！！ +" + adUnitId + " error = " + errorCode);
                m_BannerState = EnumAdsState.fail;
                onAdLoadFailed_Waterfalll(errorCode);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告无法显示，开始加载下一个广告 error = " + error);
            }
        });
    }

    /**
     * Creates the view on demand. Auto refresh is stopped before loading so the view does not
     * refresh while hidden, and showBanner restarts it.
     */
    private void bannerLoad() {
        if (m_BannerAdView == null) {
            createBannerAd();
        }
        if (m_BannerAdView != null) {
            m_LoadTimeOut = 0;
            m_BannerState = EnumAdsState.load;
            bannerStopAutoRefresh();
            // With the Amazon flag on, the load goes through AmazonMgr with this view; otherwise
            // the view loads directly.
            if (AmazonMgr.m_IsOpenAmazon) {
                AmazonMgr.getInstance().loadBannerAd(m_BannerAdView);
            } else {
                m_BannerAdView.loadAd();
            }
        }
    }

    /**
     * Positions and reveals the banner on the UI thread at full width, pinned above the navigation
     * bar or at the top. Nothing happens before createBannerAd has built the view.
     */
    public void showBanner(boolean isBottom) {
        if (!isLoadAdsByDevice()) {
            return;
        }

        LogUtils.getInstance().Log_Banner(" BANNER 开始调用 isBottom = "+isBottom);
        if (m_BannerAdView == null) {
            return;
        }
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            public void run() {

                // The height is 50 dp on phones or 90 dp on tablets, converted to pixels and
                // capped at 130. For example, 50 dp at density 2.0 is 100 px and is kept, while at
                // density 3.0 it is 150 px and is cut to 130.
                int heightDp = 50;
                if (Utility.isTablet(PluginMgr.getInstance())) {
                    heightDp = 90;
                }

                int height = AppLovinSdkUtils.dpToPx(PluginMgr.getInstance(), heightDp);

                if (height > 130) {
                    height = 130;
                }

                RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
                if (isBottom) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    PluginMgr.getInstance()
                            .getWindowManager()
                            .getDefaultDisplay()
                            .getRealMetrics(displayMetrics);
                    // Bottom placement measures from the real display height, which includes
                    // system bars. For example, 2400 − 144 (navigation bar) − 130 − 2 gives a top
                    // margin of 2124 px.
                    bannerLayoutParams.topMargin = displayMetrics.heightPixels
                            - Utility.getNavigationBarRealHeight(PluginMgr.getInstance())
                            - height - 2;
                } else {
                    bannerLayoutParams.topMargin = 0;
                }

                m_BannerAdView.setLayoutParams(bannerLayoutParams);
                m_BannerAdView.setExtraParameter("adaptive_banner", "true");
                m_BannerAdView.setBackgroundColor(Color.TRANSPARENT);

                // Auto refresh runs only while the banner is shown; bannerLoad and hideBanner both
                // stop it.
                bannerStartAutoRefresh();

                m_BannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stops refresh and hides the view; the view stays in the layout and its load state is
     * unchanged, so a later showBanner can reveal it again.
     */
    public void hideBanner() {

        if (!isLoadAdsByDevice()) {
            return;
        }

        if (m_BannerAdView == null) {
            return;
        }

        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                bannerStopAutoRefresh();
                if (m_BannerAdView != null) {
                    m_BannerAdView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void bannerStopAutoRefresh() {
        if (m_BannerAdView == null) {
            return;
        }
        // The extra parameter is set before stopAutoRefresh so that it applies to this stop call.
        m_BannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        m_BannerAdView.stopAutoRefresh();
    }

    public void bannerStartAutoRefresh() {
        if (m_BannerAdView != null) {
            //重新开始定时刷新广告
            m_BannerAdView.startAutoRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //      VIDEO广告代码
    ///////////////////////////////////////////////////////////////////////////
    private void rewardDeque() {
        // Unloaded starts a load of the rewarded units, and load waits up to 60 ticks before
        // rotating. Fail reloads once the backoff deadline passes, otherwise it rotates. Complete,
        // reached only when every unit has loaded, rotates.
        if (m_RewardState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" VIDEO 执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            rewardVideoLoad();
        } else if (m_RewardState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 60) {
                LogUtils.getInstance().Log_ADS(" VIDEO 正在加载，超时处理，加到队尾~ ");
                addDequeTail();
            } else {
                LogUtils.getInstance().Log_ADS(" VIDEO 正在加载中~ ");
            }
        } else if (m_RewardState == EnumAdsState.fail) {
            if (TimeUtils.getInstance().getLocalTimestamp() > m_RewardTimestamp) {
                LogUtils.getInstance().Log_ADS(" VIDEO 加载失败，重新加载~ ");
                rewardVideoLoad();
            } else {
                LogUtils.getInstance().Log_ADS(" VIDEO 在CD时间，加到队尾~ ");
                addDequeTail();
            }
        } else if (m_RewardState == EnumAdsState.complete) {
            addDequeTail();
        }
    }

    /**
     * Builds one MaxRewardedAd per non-blank ID. Each listener captures finalRewardID, so revenue
     * updates land on the matching entry in m_RewardedAds. The ad is added to the holder after its
     * listeners are set.
     */
    private void createRewardAd(String finalRewardID) {

        if(ParseUtils.isBlankString(finalRewardID)){
            return;
        }

        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(finalRewardID, PluginMgr.getInstance());
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEvnetByRevenuePard(ad);
            }
        });
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {

                try {

                    // The reward consumes this unit, so its revenue is zeroed and no longer counts
                    // toward getMaxRevenue.
                    m_RewardedAds.updateRevenue(finalRewardID, 0.0);

                    LogUtils.getInstance().Log_VIDEO(" VIDEO 奖励广告已显示，用户应收到奖励 ");

                    // Sends "show" then "success" once and then nulls the listener, so onAdHidden
                    // for the same ad finds it null and does not report again. onAdHidden reports
                    // only if this callback never ran.
                    if (m_RewardAdListener != null) {
                        m_RewardAdListener.OnComplete("show");
                        m_RewardAdListener.OnComplete("success");
                        // 确保响应是有效的 避免多次发送
                        m_RewardAdListener = null;
                    }

                    EventSystem.getInstance().onReceiveEvent(257, "");

                    if (ad != null) {
                        EventSystem.getInstance().onReceiveEvent(1313, "ad_reward&video&" + ad.getNetworkName());
                    }
                } catch (Exception exception) {
                    trackException("code:4,e:"+exception);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

                try {
                    // Revenue is stored per unit ID, and getMaxRevenue compares these stored
                    // values.
                    double revenue = ad.getRevenue();
                    m_RewardedAds.updateRevenue(finalRewardID, revenue);

                    LogUtils.getInstance().Log_VIDEO(" VIDEO 广告加载成功！！！！ " + "ID = " + finalRewardID + " revenue = " + revenue);
                    reward_retryAttempt = 0;
                    // With units still loading, the state goes back to unloaded so the video entry
                    // calls rewardVideoLoad again on its next turn. Complete is set only when the
                    // holder reports every unit loaded.
                    if (m_RewardedAds.isAllLoadComplete()) {
                        m_RewardState = EnumAdsState.complete;
                        LogUtils.getInstance().Log_ADS(" VIDEO 已全部缓存成功，队列中删除~ ");
                    } else {
                        m_RewardState = EnumAdsState.unloaded;
                    }
                    onAdLoaded_Waterfalll(ad);
                }catch (Exception e){
                    trackException("code:2,e:"+e);
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                LogUtils.getInstance().Log_VIDEO(" VIDEO onAdDisplayed ");

                if (ad != null) {
                    EventSystem.getInstance().onReceiveEvent(1313, "ad_show&video&" + ad.getNetworkName());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                try {

                    // A closed ad is spent, so its revenue is zeroed and the state returns to
                    // unloaded so the queue reloads it.
                    m_RewardedAds.updateRevenue(finalRewardID, 0.0);

                    LogUtils.getInstance().Log_VIDEO(" VIDEO 广告被隐藏，开始加载下一个广告 ");

                    m_RewardState = EnumAdsState.unloaded;

                    if (m_RewardAdListener != null) {
                        m_RewardAdListener.OnComplete("show");
                        m_RewardAdListener.OnComplete("success");
                        // 确保响应是有效的 避免多次发送
                        m_RewardAdListener = null;
                    }

                    if (ad != null) {
                        EventSystem.getInstance().onReceiveEvent(1313, "ad_close&video&" + ad.getNetworkName());
                    }
                }catch (Exception e){
                    trackException("code:3,e:"+e);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                // Clicking also zeroes this unit's revenue, so a clicked ad no longer wins price
                // comparisons.
                m_RewardedAds.updateRevenue(finalRewardID, 0.0);
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告被点击 这个需要测试");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorCode) {

                try {

                    m_RewardedAds.updateRevenue(finalRewardID, 0.0);

                    // The backoff counter and deadline are shared by all rewarded units, so a
                    // failure on any one ID puts the whole video entry into fail. For example, a
                    // third straight failure waits 8000 ms.
                    ++reward_retryAttempt;
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, reward_retryAttempt)));
                    LogUtils.getInstance().Log_VIDEO(" VIDEO 广告加载失败1！！！！ 下次重新加载时间 = " + delayMillis);
                    m_RewardState = EnumAdsState.fail;
                    m_RewardTimestamp = TimeUtils.getInstance().getLocalTimestamp() + delayMillis;

                    onAdLoadFailed_Waterfalll(errorCode);
                    if (errorCode != null) {
                        LogUtils.getInstance().Log_VIDEO(" VIDEO 广告加载失败2！！！！ 错误代码 = " + errorCode.getCode());

                        // These three codes mark a network failure, so the network callback resets
                        // the backoff once connectivity returns.
                        if (errorCode.getCode() == -1000 ||
                                errorCode.getCode() == -1001 ||
                                errorCode.getCode() == -1009
                        ) {
                            m_IsRewardNetworkError = true;
                        }
                    }
                }catch (Exception e){
                    trackException("code:5,e:"+e);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告无法显示1，开始加载下一个广告 ");
                // A failed display moves to fail with the deadline set to now and the attempts
                // reset, so the fail branch reloads on the entry's next turn with no backoff. The
                // rewarded listener is not notified here.
                m_RewardedAds.updateRevenue(finalRewardID, 0.0);
                m_RewardState = EnumAdsState.fail;
                reward_retryAttempt = 0;
                m_RewardTimestamp = TimeUtils.getInstance().getLocalTimestamp();

                if (error != null) {
                    LogUtils.getInstance().Log_VIDEO(" VIDEO 广告无法显示2，开始加载下一个广告 错误代码 = " + error.getCode());
                    if (error.getCode() == -1000 ||
                            error.getCode() == -1001 ||
                            error.getCode() == -1009
                    ) {
                        m_IsRewardNetworkError = true;
                    }
                }
            }
        });

        // The holder is created by the first non-blank ID and shared by the later ones.
        if (m_RewardedAds == null) {
            m_RewardedAds = new RewardedAds();
        }
        RewardedAds.MaxRewardedAdObj maxRewardedAdObj = new RewardedAds.MaxRewardedAdObj(rewardedAd);
        m_RewardedAds.add(finalRewardID, maxRewardedAdObj);
    }

    /**
     * Returns before changing the state when no rewarded unit exists, so the state stays unloaded.
     */
    private void rewardVideoLoad() {
        if (m_RewardedAds == null) {
            return;
        }
        m_LoadTimeOut = 0;
        m_RewardState = EnumAdsState.load;
        m_RewardedAds.loadAd();
    }

    /**
     * Readiness is decided by the holder across all its units; the result is false when no
     * rewarded unit was built.
     */
    public boolean hasVideo() {
        if (m_RewardedAds == null) {
            return false;
        }

        boolean ready = m_RewardedAds.isReady();
        LogUtils.getInstance().Log_VIDEO(" VIDEO 判断是否有激励视频 ============= " + ready);
        return ready;
    }

    /**
     * True when either a rewarded ad or an interstitial is ready, matching the interstitial
     * fallback that showVideo uses.
     */
    public boolean hasVideoOPS() {
        boolean hasAd = hasVideo() || hasInterstitial();
        LogUtils.getInstance().Log_VIDEO(" VIDEO 判断是否有激励视频（无视频策略） ============= " + hasAd);
        return hasAd;
    }

    /**
     * Decision order: with no rewarded ad but an interstitial ready, it shows the interstitial and
     * sets m_IsNoVideo. When the interstitial pays more, it shows the interstitial and sets
     * m_IsPriceParity. Otherwise it shows the rewarded ad, or reports "cancel". The same listener
     * serves whichever ad is shown.
     */
    public void showVideo(FineAdsMgr.OnAdMgsListener listener) {

        if (!isLoadAdsByDevice()) {
            return;
        }

        // The flag is cleared on each call so an earlier call's fallback label does not carry over
        // to this one.
        m_IsNoVideo = false;
        if (!hasVideo() && hasInterstitial()) {
            m_IsNoVideo = true;
            LogUtils.getInstance().Log_VIDEO(" VIDEO " +
                    "============================================= " +
                    "无视频策略启动，插屏价格 = " + m_InterstitialRevenue);
            showInterstitial(listener);
            return;
        }

        if (m_RewardedAds == null) {
            return;
        }

        LogUtils.getInstance().Log_VIDEO(" VIDEO 客户端调用播放激励视频 ");
        m_IsPriceParity = false;
        // For example, an interstitial at 0.02 against a best rewarded revenue of 0.015 sends the
        // user to the interstitial, and its revenue is labelled "video_value_less".
        if (isPriceParity()) {
            m_IsPriceParity = true;
            double videoRevenue = m_RewardedAds == null ? 0.0 : m_RewardedAds.getMaxRevenue();
            LogUtils.getInstance().Log_VIDEO(" VIDEO " +
                    "============================================= " +
                    "比价策略启动，插屏价格 = " + m_InterstitialRevenue +
                    " 激励视频价格 = " + videoRevenue);
            showInterstitial(listener);
        } else {
            m_RewardAdListener = listener;
            if (hasVideo()) {
                try {
                    // A failure inside showAd is reported with code 1, and event 256 is still sent
                    // after it.
                    m_RewardedAds.showAd();
                }catch (Exception e){
                    trackException("code:1,e:"+e);
                }
                EventSystem.getInstance().onReceiveEvent(256, "");
            } else {
                if (m_RewardAdListener != null) {
                    m_RewardAdListener.OnComplete("cancel");
                }
            }
        }
    }

    /**
     * Both ad types must be ready, and both revenues must be non-zero. True only when the
     * interstitial revenue is strictly higher, so 0.02 against 0.015 gives true, while equal
     * values or either being 0 give false.
     */
    public boolean isPriceParity() {
        if(hasVideo() && hasInterstitial()){
            double maxRevenue = m_RewardedAds == null ? 0 : m_RewardedAds.getMaxRevenue();
            if (maxRevenue != 0  && m_InterstitialRevenue != 0 && m_InterstitialRevenue > maxRevenue) {
                return true;
            }
        }
        return false;
    }

    public double getVideoEcpm() {
        // The highest stored revenue among the rewarded units, or 0 when none is ready.
        return hasVideo() ? m_RewardedAds.getMaxRevenue() : 0;
    }


    ///////////////////////////////////////////////////////////////////////////
    //      NGS广告代码
    ///////////////////////////////////////////////////////////////////////////
    public double getNgsEcpm() {
        // Loaded interstitial revenue, or 0 when none is ready. The value itself is zeroed once
        // the ad is displayed.
        return hasInterstitial() ? m_InterstitialRevenue : 0;
    }

    private void ngsDeque() {
        // Same steps as the rewarded entry: unloaded loads, load times out after 60 ticks, fail
        // waits for the backoff deadline, and complete rotates. onAdHidden later resets the state
        // so the ad reloads.
        if (m_NgsState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" NGS 执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            interstitialAdLoad();
        } else if (m_NgsState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 60) {
                LogUtils.getInstance().Log_ADS(" NGS 正在加载，超时处理，加到队尾~ ");
                addDequeTail();
            } else {
                LogUtils.getInstance().Log_ADS(" NGS 正在加载，等待中~ ");
            }
        } else if (m_NgsState == EnumAdsState.fail) {
            if (TimeUtils.getInstance().getLocalTimestamp() > m_InterstitialTimestamp) {
                LogUtils.getInstance().Log_ADS(" NGS 加载失败，重新加载~ ");
                interstitialAdLoad();
            } else {
                LogUtils.getInstance().Log_ADS(" NGS 加载失败，加到队尾~ ");
                addDequeTail();
            }
        } else if (m_NgsState == EnumAdsState.complete) {
            addDequeTail();
        }
    }

    /**
     * Builds the single interstitial. Its callbacks keep m_NgsState, m_InterstitialRevenue and the
     * retry deadline in step, and the revenue listener routes paid revenue through the shared
     * reporting path.
     */
    private void createInterstitialAd() {
        m_InterstitialAd = new MaxInterstitialAd(m_InterstitialID, PluginMgr.getInstance());

        m_InterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEvnetByRevenuePard(ad);
            }
        });
        m_InterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                try {
                    // The loaded ad's revenue is kept for isPriceParity and getNgsEcpm.
                    m_InterstitialRevenue = ad.getRevenue();

                    interstitial_retryAttempt = 0;
                    m_NgsState = EnumAdsState.complete;

                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告加载成功！！！！ " + m_InterstitialRevenue);

                    onAdLoaded_Waterfalll(ad);

                }catch (Exception e){
                    trackException("code:7,e:"+e);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {

                try {
                    // Failure zeroes the revenue and sets the backoff: the first failure waits
                    // 2000 ms and the sixth or later waits 64000 ms.
                    m_InterstitialRevenue = 0;

                    ++interstitial_retryAttempt;
                    long delayMillis =
                            TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitial_retryAttempt)));

                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告加载失败！！！！ s = " + adUnitId +
                            " maxError = " + maxError.toString() +
                            " 下次重新加载时间 = " + delayMillis);

                    m_NgsState = EnumAdsState.fail;
                    m_InterstitialTimestamp = TimeUtils.getInstance().getLocalTimestamp() + delayMillis;


                    onAdLoadFailed_Waterfalll(maxError);
                    if (maxError != null) {
                        LogUtils.getInstance().Log_NGS(" NGS 插屏广告加载失败2，错误代码 = " + maxError.getCode());
                        // These codes mark a network failure, so the network callback resets the
                        // interstitial backoff once connectivity returns.
                        if (maxError.getCode() == -1000 ||
                                maxError.getCode() == -1001 ||
                                maxError.getCode() == -1009
                                ) {
                            m_IsNgsNetworkError = true;
                        }
                    }
                }catch (Exception e){
                    trackException("code:8,e:"+e);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                m_InterstitialRevenue = 0;

                // The state moves to fail without a new deadline, so the fail branch compares
                // against the last value stored in m_InterstitialTimestamp.
                m_NgsState = EnumAdsState.fail;
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告无法显示，开始加载下一个广告 ");

                if (maxError != null) {
                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告无法显示2，错误代码 = " + maxError.getCode());
                    if (maxError.getCode() == -1000 ||
                            maxError.getCode() == -1001 ||
                            maxError.getCode() == -1009
                    ) {
                        m_IsNgsNetworkError = true;
                    }
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                try {
                    m_InterstitialRevenue = 0;

                    // Reports "success" on close; the listener is not cleared, so it stays until
                    // the next showInterstitial call.
                    if (m_InterstitialAdListener != null) {
                        m_InterstitialAdListener.OnComplete("success");
                    }

                    EventSystem.getInstance().onReceiveEvent(257, "");

                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告被隐藏，开始加载下一个广告 ");

                    // The state goes back to unloaded so the ngs entry reloads on its next turn.
                    m_NgsState = EnumAdsState.unloaded;

                    EventSystem.getInstance().onReceiveEvent(1313, "ad_close&ngs&" + ad.getNetworkName());
                }catch (Exception e){
                    trackException("code:9,e:"+e);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                try {
                    // Revenue is zeroed on display, so the shown ad no longer counts in price
                    // comparisons.
                    m_InterstitialRevenue = 0;

                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告展示 ");

                    if (m_InterstitialAdListener != null) {
                        // "show" is sent unless both m_IsPriceParity and m_IsNoVideo are true.
                        if (!m_IsPriceParity || !m_IsNoVideo) {
                            m_InterstitialAdListener.OnComplete("show");
                        }
                    }
                    if (ad != null) {
                        EventSystem.getInstance().onReceiveEvent(1313, "ad_show&ngs&" + ad.getNetworkName());
                    }
                }catch (Exception e){
                    trackException("code:10,e:"+e);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                m_InterstitialRevenue = 0;
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告被点击 ");
            }
        });
    }

    /**
     * Returns before changing the state when the ad was never created. Otherwise it resets the
     * tick counter, marks the state as load and loads, through AmazonMgr when the Amazon flag is
     * on.
     */
    private void interstitialAdLoad() {
        LogUtils.getInstance().Log_NGS(" NGS 加载插屏广告 m_InterstitialAd = " + m_InterstitialAd);
        if (m_InterstitialAd == null) {
            return;
        }
        m_LoadTimeOut = 0;

        m_NgsState = EnumAdsState.load;

        if (AmazonMgr.m_IsOpenAmazon) {
            AmazonMgr.getInstance().loadInterstitialAd(m_InterstitialAd);
        } else {
            m_InterstitialAd.loadAd();
        }
    }

    /**
     * Readiness comes from the SDK's isReady, not from m_NgsState; the result is false when the ad
     * object was never created.
     */
    public boolean hasInterstitial() {
        if (m_InterstitialAd == null) {
            return false;
        }

        boolean isReady = m_InterstitialAd.isReady();
        LogUtils.getInstance().Log_NGS(" NGS 判断是否有插屏 ============= " + isReady);
        return isReady;
    }


    /**
     * Replaces the stored listener and shows the ad when it is ready, sending event 256; otherwise
     * it reports "cancel". "success" arrives later from onAdHidden.
     */
    public void showInterstitial(FineAdsMgr.OnAdMgsListener listener) {

        if (!isLoadAdsByDevice()) {
            return;
        }

        if (m_InterstitialAd == null) {
            return;
        }

        LogUtils.getInstance().Log_NGS(" NGS 客户端调用展示 ");
        m_InterstitialAdListener = listener;
        if (hasInterstitial()) {
            m_InterstitialAd.showAd();
            EventSystem.getInstance().onReceiveEvent(256, "");
        } else {
            if (m_InterstitialAdListener != null) {
                m_InterstitialAdListener.OnComplete("cancel");
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //      NATIVE广告代码
    ///////////////////////////////////////////////////////////////////////////
    private void createNativeAd() {
        // A blank native ID leaves the loader null, so nativeAdLoad returns early and hasNative
        // stays false.
        if (ParseUtils.isBlankString(m_NativeID)) {
            return;
        }
        m_NativeAdLoader = new MaxNativeAdLoader(m_NativeID, PluginMgr.getInstance());
        m_NativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                LogUtils.getInstance().Log_NATIVE(" NATIVE - 广告收入 ");
                postEvnetByRevenuePard(ad);
            }
        });
        m_NativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd nativeAd) {

                // A successful load resets the backoff so the next failure waits 2 seconds again.
                native_retryAttempt = 0;

                PluginMgr.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtils.getInstance().Log_NATIVE(" NATIVE 加载成功进行缓存 ");
                        // Clean up any pre-existing native ad to prevent memory leaks.
                        if (m_NativeAd != null) {
                            m_NativeAdLoader.destroy(m_NativeAd);
                        }

                        m_NativeAd = nativeAd;

                        // The container is built once, at full width with wrap-content height,
                        // starts invisible and is added to the plugin layout; later loads reuse
                        // it.
                        if (m_NativeAdContainerView == null) {
                            m_NativeAdContainerView = new FrameLayout(PluginMgr.getInstance());
                            RelativeLayout.LayoutParams nativeAdLayoutParams = new RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            m_NativeAdContainerView.setLayoutParams(nativeAdLayoutParams);
                            m_NativeAdContainerView.setVisibility(View.INVISIBLE);
                            PluginMgr.getInstance().getLayout().addView(m_NativeAdContainerView);
                        }

                        // Remove previous ad, add new ad to container view.
                        m_NativeAdContainerView.removeAllViews();
                        m_NativeAdContainerView.addView(nativeAdView);
                    }
                });
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError errorCode) {
                ++native_retryAttempt;
                // The delay doubles per failure: 2 s, 4 s, 8 s, up to a cap of 64 s from the
                // seventh failure on. Each retry loads into a newly built view.
                long delayMillis =
                        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, native_retryAttempt)));

                LogUtils.getInstance().Log_NATIVE(" NATIVE 加载失败！！！！ s = " + adUnitId +
                        " maxError = " + errorCode.toString() +
                        " 下次重新加载时间 = " + delayMillis);

                // Retry with exponentially higher delays.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_NativeAdLoader.loadAd(_createNativeAdView());
                    }
                }, delayMillis);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                // Optional click callback
                LogUtils.getInstance().Log_NATIVE(" NATIVE 关闭 ");
            }
        });
    }

    /**
     * Called once from loadAllAds; further loads come only from the failure retry, so after a
     * success no new native ad is requested here.
     */
    private void nativeAdLoad() {
        LogUtils.getInstance().Log_NATIVE(" NATIVE 首次加载原生广告 ");
        if (m_NativeAdLoader == null) {
            return;
        }
        m_NativeAdLoader.loadAd(_createNativeAdView());
    }

    /**
     * True once any native ad has loaded; the cached ad is kept after it is shown or hidden.
     */
    public boolean hasNative() {
        if (m_NativeAd == null) {
            return false;
        }
        return true;
    }

    /**
     * Needs a loaded container whose view contains native_constraintLayout. It sizes that layout,
     * sets its top margin and reports true, all on the UI thread; with no container it reports
     * false at once. leftPixels is not applied.
     */
    public void showNative(final int widthPixels, final int heightPixels, int leftPixels, final int topPixels, final FineAdsMgr.OnAdListener listener) {

        if (!isLoadAdsByDevice()) {
            return;
        }

        if (m_NativeAdContainerView == null) {
            if (listener != null) {
                listener.OnComplete(false);
            }
            LogUtils.getInstance().Log_NATIVE(" NATIVE 未加载成功，请稍后重试~ ");
            return;
        }

        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                m_NativeAdContainerView.setVisibility(View.VISIBLE);
                ConstraintLayout constraintLayout = m_NativeAdContainerView.findViewById(R.id.native_constraintLayout);

                ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
                layoutParams.width = widthPixels;
                layoutParams.height = heightPixels;
                constraintLayout.setLayoutParams(layoutParams);

                // This is the same params object fetched above, cast so the top margin can be set;
                // it keeps the width and height just applied.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
                marginLayoutParams.topMargin = topPixels;
                constraintLayout.setLayoutParams(marginLayoutParams);

                if (listener != null) {
                    listener.OnComplete(true);
                }
            }
        });
    }

    /**
     * Only hides the container; the cached ad and hasNative are unaffected.
     */
    public void hideNative() {
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (m_NativeAdContainerView != null) {
                    m_NativeAdContainerView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Maps the custom layout's view IDs onto the native ad's fields; a new view is built for every
     * load request.
     */
    private MaxNativeAdView _createNativeAdView() {

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        return new MaxNativeAdView(binder, PluginMgr.getInstance());
    }

    ///////////////////////////////////////////////////////////////////////////
    //      UMP广告代码
    ///////////////////////////////////////////////////////////////////////////
    private void showAppLovinConsentFlow() {
        AppLovinSdk.getInstance(PluginMgr.getInstance())
                .getCmpService()
                .showCmpForExistingUser(
                        PluginMgr.getInstance(),
                        new AppLovinCmpService.OnCompletedListener() {

                            @Override
                            public void onCompleted(final AppLovinCmpError error) {
                            }
                        });
    }

    private void initUMP() {
    }

    public void determineAdvertisingInfo() {
    }

    private void setKeywords(Context current_context) {
        String region = EASProMgr.getInstance().GetRegoin();
        ArrayList<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(region)) {
            keywords.add("country:" + region);
        } else {
            keywords.add("country:default");
        }

        String device = Build.DEVICE;
        if (!TextUtils.isEmpty(device)) {
            keywords.add("device:" + device);
        }

        LogUtils.getInstance().Log_ADS("keywords = " + keywords);
        m_keywords = region + "+" + device;
    }

    ///////////////////////////////////////////////////////////////////////////
    //        广告辅助类
    ///////////////////////////////////////////////////////////////////////////
    private void onAdLoadFailed_Waterfalll(MaxError maxError) {
    }

    private void onAdLoaded_Waterfalll(MaxAd maxAd) {
    }

    private void clearAllKeywords(Context current_context) {
    }

    /**
     * Always returns true, so every public method that checks it carries on.
     */
    public boolean isLoadAdsByDevice() {
        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    ///////////////////////////////////////////////////////////////////////////
    //               公共
    ///////////////////////////////////////////////////////////////////////////
    public void postEvnetByRevenuePard(MaxAd ad) {

        try {
            if (ad == null) {
                return;
            }

            String revenuePrecision = ad.getRevenuePrecision();
            double revenue = ad.getRevenue();

            // An empty or "undefined" precision sends only revenueException with the value, for
            // example "v=0.0", and stops there.
            if (TextUtils.isEmpty(revenuePrecision) || revenuePrecision.equals("undefined")) {
                revenueException("v="+revenue);
                return;
            }

            String networkName = ad.getNetworkName();
            String adUnitId = ad.getAdUnitId();
            MaxAdFormat maxAdFormat = ad.getFormat();

            String adType = "";
            String adFormat = maxAdFormat.getLabel();
            String placement = ad.getPlacement();

            // Only banner, interstitial and rewarded formats get a tag; app-open and native
            // revenue goes out with an empty tag, for example "&0.01&default".
            if (maxAdFormat == MaxAdFormat.BANNER) {
                adType = "banner";
            } else if (maxAdFormat == MaxAdFormat.INTERSTITIAL) {
                adType = "ngs";
            } else if (maxAdFormat == MaxAdFormat.REWARDED) {
                adType = "video";
            }

            LogUtils.getInstance().Log_Strategy("-ADRevenue ", " 广告格式 = "
                            + adFormat
                            + ", 广告平台 = "
                            + networkName
                            + ", 价值 = "
                            + revenue
                            + " = "
                            + placement
            );

            AdjustMgr.getInstance().postEvnetByRevenuePard_ApplovinMax(revenue, networkName, adUnitId, placement);
            FirebaseMgr.getInstance().postEvnetByRevenuePard(
                    "max",
                    networkName,
                    adFormat,
                    adUnitId,
                    revenue,
                    "USD"
            );

            // Event 289 is sent only for positive revenue, for example "AD&0.0123&USD".
            if (revenue > 0) {
                String singleRevenueEvent = "AD&" + revenue + "&USD";
                EventSystem.getInstance().onReceiveEvent(289, singleRevenueEvent);
            }

            // Price parity takes priority over no-video. A rewarded-path interstitial under parity
            // gives "ngs&0.02&video_value_less", and a plain rewarded ad gives
            // "video&0.015&default".
            String ecpm_type = "default";
            if (m_IsPriceParity) {
                ecpm_type = "video_value_less";
            } else if (m_IsNoVideo) {
                ecpm_type = "no_video";
            }

            String allocationRevenue = adType + "&" + revenue + "&" + ecpm_type;
            EventSystem.getInstance().onReceiveEvent(280, allocationRevenue);

            // Both labels are cleared after any format's revenue, so each label marks at most one
            // revenue event.
            m_IsPriceParity = false;
            m_IsNoVideo = false;
        } catch (Exception e) {

        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //                   TrackEvents
    ///////////////////////////////////////////////////////////////////////////
    private void trackEvents(String eventName, String adType, String adPlatform) {
        // Sends eventName to EASProMgr with the ad type and platform as parameters.
        Map<String, Object> parames = new HashMap<>();
        parames.put("ad_type", adType);
        parames.put("ad_platform", adPlatform);
        EASProMgr.getInstance().trackEvents(eventName, parames);
    }

    /**
     * Sends an "event_on" event to EASProMgr whose node is the platform and whose value is the
     * error message.
     */
    private void trackWaterfall(String adPlatform, String errorMessage) {
        Map<String, Object> parames = new HashMap<>();
        parames.put("event_node", adPlatform);
        parames.put("event_value", errorMessage);
        EASProMgr.getInstance().trackEvents("event_on", parames);
    }

    /**
     * Sends an "event_on" event with node "exception"; the value's "code:N" prefix (1 to 10)
     * identifies which catch block caught the exception.
     */
    private void trackException(String e) {
        Map<String, Object> parames = new HashMap<>();
        parames.put("event_node", "exception");
        parames.put("event_value", e);
        EASProMgr.getInstance().trackEvents("event_on", parames);
    }
    /**
     * Sends an "event_on" event with node "revenueException", used when a revenue callback carries
     * no usable precision.
     */
    private void revenueException(String e) {
        Map<String, Object> parames = new HashMap<>();
        parames.put("event_node", "revenueException");
        parames.put("event_value", e);
        EASProMgr.getInstance().trackEvents("event_on", parames);
    }

    /////////////////////////////////////////////////////////////////////////
    //               Enum
    ////////////////////////////////////////////////////////////////////////
    public enum EnumAdsState {
        unloaded, // 未开始加载
        load, // 正在加载
        complete, // 加载完成
        fail // 加载失败
    }
}
