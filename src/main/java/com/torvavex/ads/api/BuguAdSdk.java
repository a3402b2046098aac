/*
 * Wraps the Mimo ad SDK and Umeng analytics behind one static facade. init stores the context,
 * starts Umeng at once and Mimo on the UI thread, and three seconds later preloads a banner. When
 * the interval flag is set, that preload also loads an interstitial and starts a timed show loop.
 * Each load, show, click and close goes to the IAdsListener set by setAdsListener, if any, and to
 * a Umeng event carrying a small string map. All state sits in static fields shared by the UI
 * thread and java.util.Timer threads: loaded flags, current ad objects, the banner container and
 * close times.
 */
package com.torvavex.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvavex.ads.bean.BannerPosition;
import com.torvavex.ads.listener.IAdsListener;
import com.torvavex.ads.listener.IBuguSDKInitListener;
import com.torvavex.ads.splash.SplashActivity;
import com.torvavex.ads.utils.PermissionChecker;
import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuguAdSdk {
    /**
     * Umeng event ids. Each ad step sends one with a map whose "type" or "status" value names the
     * ad kind (banner, rewardVideo, fullScreenVideo) and, for status, the outcome.
     */
    public static final String EVENT_HP_SDK_INIT = "hp_sdk_int";
    public static final String EVENT_HP_SDK_AD_LOAD = "hp_sdk_ad_load";
    public static final String EVENT_HP_SDK_AD_SHOW = "hp_sdk_ad_show";
    public static final String EVENT_HP_SDK_AD_CLOSED = "hp_sdk_ad_closed";
    public static final String EVENT_HP_SDK_AD_CLICKED = "hp_sdk_ad_clicked";
    public static final String EVENT_HP_SDK_AD_TOLOAD = "hp_sdk_ad_toload";
    public static final String EVENT_HP_SDK_AD_TOSHOW = "hp_sdk_ad_toshow";
    public static final String EVENT_HP_SDK_AD_REWARD = "hp_sdk_ad_reward";

    /**
     * Gates every *Log helper below. Only openDebugLog sets it, and the direct Log.* calls
     * elsewhere in the class ignore it.
     */
    private static boolean isDebugMode = false;
    /**
     * Set right after UMConfigure.init returns. Until then sendUmengEvent drops every event and
     * logs an error instead.
     */
    private static boolean isUmengInitSuccess = false;
    /**
     * Set from the 3 s timer in initMiSdk, not by a Mimo callback. It stays false if MimoSdk.init
     * throws.
     */
    private static boolean isMiInitSuccess = false;

    /**
     * When true, loadMiAds also loads an interstitial and schedules showIntervalIntersAds, and
     * each interstitial close or render failure restarts that cycle.
     */
    private static boolean isShowIntervalIntersAds = false;
    /**
     * This timer is shared by the interstitial cycle. It is cancelled and recreated on each close
     * or render failure, so only one cycle's tasks are pending at a time.
     */
    private static Timer sIntervalIntersTimer;
    /**
     * Read by isLoaded. Each flag turns true in its load-success callback and false on its load
     * failure. The reward and interstitial flags also drop when their ad closes or fails to show,
     * so a used ad is not reported ready.
     */
    private static boolean isRewardLoaded = false;
    private static boolean isIntersLoaded = false;
    private static boolean isBannerLoaded = false;

    /**
     * True from the moment showMiRewardVideo is posted until dismiss, show failure or a reward
     * load failure. While true, isShowIntersAds refuses, so the interstitial paths hold off during
     * a reward video.
     */
    private static boolean isRewardAdShowing = false;
    /**
     * Makes the body of init run once per process. Later calls only log a warning.
     */
    private static boolean isInitOnce = false;
    private static boolean isInitBanner = false;

    /**
     * Wall-clock milliseconds of the last interstitial and reward close. Both start at 0, so the
     * first gap check passes: gap = now - max(0, 0) = now, far above 60000.
     */
    private static long sLastIntersAdCloseTime;
    private static long sLastRewardAdCloseTime;

    /**
     * Delay in ms before a failed load retries (12000).
     */
    private static int INTERVAL_TIME = 12 * 1000;
    /**
     * Two uses: the minimum gap after the last close before an interstitial may show, and the
     * retry period of the interval loop (60000 ms).
     */
    private static int CHECK_INTERS_AD_INTERVAL_TIME = 60 * 1000;
    /**
     * First delay of the interval loop after the preload or after each interstitial close (180000
     * ms).
     */
    private static int SHOW_INTERS_AD_INTERVAL_TIME = 180 * 1000;

    private static int ERRORCODE_UNKNOWN = 10086;
    /**
     * Ad-type strings passed to the listener and built into the Umeng "type" and "status" values.
     */
    private static final String BUGU_ADS_TYPE_REWARDVIDEO = "rewardVideo";
    private static final String BUGU_ADS_TYPE_BANNER = "banner";
    private static final String BUGU_ADS_TYPE_FULLSCREENVIDEO = "fullScreenVideo";


    /**
     * sContext feeds Umeng, Mimo init and event sending. sActivity is set only when init received
     * an Activity. It hosts the banner container and every runOnUiThread hop.
     */
    private static Context sContext;
    private static Activity sActivity;
    private static String sUMengChannel = "mi";
    /**
     * Umeng app key, passed to UMConfigure.init together with sUMengChannel.
     */
    private static String sUmengAppId = "YOUR_UMENG_APP_KEY";
    // mi
    private static String sMiAppId = "YOUR_MI_APP_ID";
    /**
     * Mimo placement ids passed to loadAd. sMiAppId, above, appears only in a log line because
     * MimoSdk.init takes just a context.
     */
    private static String sMiBannerId = "YOUR_MI_BANNER_ID";
    private static String sMiSplashId = "YOUR_MI_SPLASH_ID";
    private static String sMiIntersId = "YOUR_MI_INTERS_ID";
    private static String sMiRewardId = "YOUR_MI_REWARD_ID";

    /**
     * Facade-level ids that callers pass in. isLoaded maps each to its flag. Show, click and close
     * callbacks report these fixed ids, while load callbacks echo the id the caller gave.
     */
    private static String sBuguAdsBannerId = "f83d24296a85442e06d120dc1aba1222";
    private static String sBuguAdsIntersId = "f83d24296a85442e06d120dc1aba122c";
    private static String sBuguAdsRewardId = "04f915875f05f97b4847f979fd7cb5dd";

    //mi
    private static InterstitialAd sMiIntersAd;
    /**
     * Current Mimo ad objects. Each load call replaces the matching field with a fresh instance,
     * so callbacks from an earlier instance still update the same shared flags.
     */
    private static RewardVideoAd sMiRewardVideoAd;
    private static BannerAd sMiBannerAd;
    /**
     * Banner host view, created once by initBannerContainer. Show and hide only toggle its
     * visibility; they do not re-attach the ad.
     */
    private static FrameLayout sFrameLayout;

    /**
     * Single listener slot; a new call replaces the old one. The banner preload fires about 3 s
     * after init, so set this before init to receive that first loaded callback.
     */
    private static IAdsListener sAdsListener;

    public static void setAdsListener(IAdsListener adsListener) {
        sAdsListener = adsListener;
    }

    /**
     * Stores the context on every call, even repeated ones, because the assignments come before
     * the isInitOnce check. With a plain Context, sActivity stays null and Mimo is never started.
     */
    public static void init(Context context, final IBuguSDKInitListener listener) {
        sContext = context;
        // Mi SDK 需在主线程初始化，持有 Activity 以便切换到 UI 线程
        if (sContext instanceof Activity) {
            sActivity = (Activity) sContext;
        }
        if (!isInitOnce) {
            isInitOnce = true;
            // Receives sActivity, which is null when init was given a non-Activity context.
            PermissionChecker.requestReadPhoneState(sActivity);
            // Umeng starts synchronously before Mimo, so the init event sent from initMiSdk passes
            // sendUmengEvent's guard.
            initUmengSdk();
            if (sActivity != null) {
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initMiSdk(listener);
                    }
                });
            } else {
                // On this path the init listener gets neither onSuccess nor onFailure.
                errorLog("MiSDK init must in main thread!");
            }
        } else {
            Log.w("bugu_sdk", "BuguAdSdk only needs to be initialized once.");
        }
    }

    /**
     * 暂未实现
     */
    public static void startEventMonitor(Activity activity) {
    }

    private static void initUmengSdk() {
        infoLog("initUmengSdk UmengAppId:" + sUmengAppId + ", UMengChannel:" + sUMengChannel);
        // 参数：此处 Context，AppId，渠道，设备类型，Push 密钥
        UMConfigure.init(sContext, sUmengAppId, sUMengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(sContext, MobclickAgent.EScenarioType.E_UM_GAME);
        isUmengInitSuccess = true;
        // getTestDeviceInfo always returns two slots, which stay null when the context is null or
        // the lookup throws. String concatenation then prints them as "null".
        String[] testDeviceInfo = getTestDeviceInfo(sContext);
        if (testDeviceInfo != null && testDeviceInfo.length > 1) {
            Log.i("bugu_sdk", "Umeng device_info:\n" + "{\"device_id\":\"" + testDeviceInfo[0] + "\",\"mac\":\"" + testDeviceInfo[1] + "\"}");
        } else {
            Log.w("bugu_sdk", "initUmengSdk getTestDeviceInfo error: testDeviceInfo is null or testDeviceInfo.length <= 1");
        }
    }

    /**
     * Called on the UI thread. Success is not read from the SDK. A timer fires 3 s after
     * MimoSdk.init returns, so listener.onSuccess runs on that timer's thread, after the "success"
     * Umeng event below has already gone out.
     */
    private static void initMiSdk(final IBuguSDKInitListener listener) {
        infoLog("initMiSdk MiAppId:" + sMiAppId);
        try {
            MimoSdk.init(sContext.getApplicationContext());
            // Mi：3s 后预加载广告
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    debugLog("MiSDK InitSuccess");
                    // The flag check lets onSuccess and the preload run at most once per process.
                    if (!isMiInitSuccess) {
                        isMiInitSuccess = true;
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        // Starts the preload from the timer thread. loadBannerAds itself hops back
                        // to the UI thread.
                        loadMiAds();
                    }
                }
            }, 3000);
            Map<String, String> map = new HashMap<>();
            map.put("status", "success");
            sendUmengEvent(EVENT_HP_SDK_INIT, map);
        } catch (Exception e) {
            errorLog("MiSDK InitFailed errorCode:" + 400 + ", msg:" + e.getMessage());
            isMiInitSuccess = false;
            if (listener != null) {
                listener.onFailure(400, e.getMessage());
            }
            Map<String, String> map = new HashMap<>();
            map.put("status", "fail");
            map.put("errMsg", e.getMessage());
            sendUmengEvent(EVENT_HP_SDK_INIT, map);
        }
    }

    /**
     * The banner is loaded with an empty facade id, so the first buguAdsLoaded for the banner
     * reports "" as its id.
     */
    private static void loadMiAds() {
        // load banner ads
        loadBannerAds("", 0, 0);
        if (isShowIntervalIntersAds) {
            // load full screen video
            loadFullScreenVideoAds("");
            debugLog("loadMiAds show IntervalIntersAds.");
            showIntervalIntersAds();
        }
    }

    private static void showIntervalIntersAds() {
        // 当前配置 3 分钟后展示
        showIntervalIntersAds(SHOW_INTERS_AD_INTERVAL_TIME);
        debugLog("ShowIntervalIntersAds after " + SHOW_INTERS_AD_INTERVAL_TIME + "ms.");
    }

    /**
     * Reuses the shared timer. A task that finds no ad ready reschedules itself 60 s later on the
     * same timer, so the loop continues until a show happens: no ad at 180 s, so checks run at 240
     * s, 300 s, and so on. After a show, nothing is scheduled until that ad closes or fails to
     * render.
     */
    private static void showIntervalIntersAds(long delay) {
        if (sIntervalIntersTimer == null) {
            sIntervalIntersTimer = new Timer();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isShowIntersAds()) {
                    // showFullScreenVideoAds runs the same gate again before it posts the show to
                    // the UI thread.
                    showFullScreenVideoAds("");
                } else {
                    debugLog("Retry showIntervalIntersAds after " + CHECK_INTERS_AD_INTERVAL_TIME + "ms.");
                    showIntervalIntersAds(CHECK_INTERS_AD_INTERVAL_TIME);
                }
            }
        };
        sIntervalIntersTimer.schedule(task, delay);
    }

    /**
     * True only when the interstitial is loaded, no reward video is playing, and at least 60 s
     * have passed since the later of the two close times. Example: reward closed at 100000,
     * interstitial at 70000, now 150000 gives a gap of 50000, so the result is false.
     */
    private static boolean isShowIntersAds() {
        if (isLoaded(sBuguAdsIntersId)) {
            long currentTime = getCurrentSystemTime();
            long gap = currentTime - Math.max(sLastRewardAdCloseTime, sLastIntersAdCloseTime);
            if (!isRewardAdShowing && gap >= CHECK_INTERS_AD_INTERVAL_TIME) {
                return true;
            }
        }
        // Every false result reports a close for the interstitial id. A caller waiting on a show
        // therefore gets buguAdsClosed instead of buguAdsShown.
        if (sAdsListener != null) {
            sAdsListener.buguAdsClosed(sBuguAdsIntersId, BUGU_ADS_TYPE_FULLSCREENVIDEO);
        }
        return false;
    }

    private static void showSplashAds() {
        if (sContext != null) {
            debugLog("showSplashAds.");
            Intent intent = new Intent(sContext, SplashActivity.class);
            intent.putExtra("splash_ad_id", sMiSplashId);
            sContext.startActivity(intent);
        } else {
            Log.e("bugu_sdk", "BuguAdSdk showSplashAds sContext is null.");
        }
    }

    public static void setJsonConfigFromLocal() {
    }

    public static void loadBannerAds(final String buguAdsId, int x, int y) {
        debugLog("loadBannerAds sMiBannerId:" + sMiBannerId);
        // isInitBanner means a load is in progress or done. A later call repeats the loaded
        // callback only while a banner is loaded; while the load is pending or waiting to retry,
        // it reports nothing. The failure, dismiss and render-fail paths clear the flag before
        // they reload.
        if (isInitBanner) {
            warnLog("Banner only load once.");
            if (sAdsListener != null && isBannerLoaded) {
                sAdsListener.buguAdsLoaded(buguAdsId, BUGU_ADS_TYPE_BANNER);
            }
        } else {
            isInitBanner = true;
            loadBannerOnSafeThread(buguAdsId);
        }
    }

    /**
     * Hops to the UI thread because loadMiBanner creates and attaches views. The TOLOAD event is
     * sent after loadAd has been started.
     */
    private static void loadBannerOnSafeThread(final String buguAdsId) {
        if (sActivity != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // load banner
                    loadMiBanner(buguAdsId);

                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_BANNER);
                    sendUmengEvent(EVENT_HP_SDK_AD_TOLOAD, map);
                }
            });
        } else {
            errorLog("loadBannerAds sActivity is null!");
        }
    }

    /**
     * Runs only on the UI thread with sActivity set, which initBannerContainer needs. Any previous
     * banner is destroyed before the new one replaces it, so only one BannerAd is alive at a time.
     */
    private static void loadMiBanner(final String buguAdsId) {
        initBannerContainer().setVisibility(View.VISIBLE);
        if (sMiBannerAd != null) {
            sMiBannerAd.destroy();
        }
        sMiBannerAd = new BannerAd();
        sMiBannerAd.loadAd(sMiBannerId, new BannerAd.BannerLoadListener() {
            // Load success marks the banner ready and notifies the listener before the ad is
            // rendered into the container.
            @Override
            public void onBannerAdLoadSuccess() {
                isBannerLoaded = true;
                if (sAdsListener != null) {
                    sAdsListener.buguAdsLoaded(buguAdsId, BUGU_ADS_TYPE_BANNER);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", BUGU_ADS_TYPE_BANNER + "_success");
                sendUmengEvent(EVENT_HP_SDK_AD_LOAD, map);
                // 加载后先渲染到容器，再隐藏，等待 showBannerAds 显示
                showMiBanner();
                // hideBanner posts to the UI queue, so INVISIBLE lands after showAd has returned
                // and the rendered banner stays hidden.
                hideBanner();
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                // The listener gets the fixed code 400 here, not the SDK's errorCode; only the log
                // shows the real code.
                errorLog("MiAds BannerFailed:" + errorCode + "," + "errorMsg" + errorMsg);
                isBannerLoaded = false;
                if (sAdsListener != null) {
                    sAdsListener.buguAdsError(buguAdsId, BUGU_ADS_TYPE_BANNER, 400, errorMsg);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", BUGU_ADS_TYPE_BANNER + "_fail");
                map.put("errMsg", BUGU_ADS_TYPE_BANNER + ",errorMessage:" + errorMsg);
                sendUmengEvent(EVENT_HP_SDK_AD_LOAD, map);
                // After a failure the banner retries 12 s later, and keeps retrying with no limit
                // until a load succeeds. The retry runs on a timer thread, which ends after it, and
                // loadBannerAds hands the work back to the UI thread.
                final Timer retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        retryTimer.cancel();
                        isInitBanner = false;
                        loadBannerAds(buguAdsId, 0, 0);
                    }
                }, INTERVAL_TIME);
            }
        });
    }

    private static void showMiBanner() {
        // All three must exist. Otherwise the loaded banner is never attached, and showBannerAds
        // has nothing to reveal.
        if (sMiBannerAd != null && sFrameLayout != null && sActivity != null) {
            // 通过这个方法调用，会将Banner显示到设置的ViewGroup里
            sMiBannerAd.showAd(sActivity, sFrameLayout, new BannerAd.BannerInteractionListener() {
                @Override
                public void onAdClick() {
                    debugLog("MiAds showMiBanner onAdClick");
                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_BANNER);
                    sendUmengEvent(EVENT_HP_SDK_AD_CLICKED, map);
                }

                @Override
                public void onAdShow() {
                    debugLog("MiAds showMiBanner onAdShow");
                }

                @Override
                public void onAdDismiss() {
                    debugLog("MiAds showMiBanner onAdDismiss");
                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_BANNER);
                    sendUmengEvent(EVENT_HP_SDK_AD_CLOSED, map);
                    // Clearing the flag lets loadBannerAds start a fresh load, which now reports
                    // the fixed banner id instead of the caller's.
                    isInitBanner = false;
                    loadBannerAds(sBuguAdsBannerId, 0, 0);
                }

                @Override
                public void onRenderSuccess() {
                    verboseLog("MiAds showMiBanner onRenderSuccess");
                }

                @Override
                public void onRenderFail(int code, String msg) {
                    errorLog("MiAds showMiBanner onRenderFail errorCode:" + code + ", errorMsg:" + msg);
                    // The failed ad is destroyed before the reload. loadMiBanner then replaces it
                    // with a new instance.
                    sMiBannerAd.destroy();
                    isInitBanner = false;
                    loadBannerAds(sBuguAdsBannerId, 0, 0);
                }
            });
        }
    }

    /**
     * Must run on the UI thread because it adds a view to the decor view. Synchronized so two
     * callers cannot each build a container. The container spans the full width, wraps its height
     * and sits at the bottom of the window.
     */
    private static synchronized FrameLayout initBannerContainer() {
        if (sFrameLayout == null) {
            ViewGroup decorView = (ViewGroup) sActivity.getWindow().getDecorView();
            sFrameLayout = new FrameLayout(sActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            decorView.addView(sFrameLayout, params);
        }
        return sFrameLayout;
    }

    public static void showBannerAds(String buguAdsId, BannerPosition bannerPosition) {
        showBannerAds(sActivity, buguAdsId, bannerPosition);
    }

    /**
     * Only makes the container visible; the passed activity just supplies the UI thread. If no
     * banner load has built the container yet, nothing happens.
     */
    public static void showBannerAds(Activity activity, String buguAdsId, BannerPosition bannerPosition) {
        debugLog("MiAds showBannerAds");
        if (sFrameLayout != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sFrameLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static void hideBanner() {
        debugLog("MiAds hideBanner");
        // INVISIBLE keeps the container and the rendered ad in place, so a later showBannerAds can
        // reveal it without reloading.
        if (sFrameLayout != null && sActivity != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sFrameLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public static void loadInterstitialAds(String buguAdsId) {
        // 此接口不开放
    }

    private static void loadMiInterstitial(final String buguAdsId) {

    }

    private static void sendIsLoadResult(String buguAdsId, String adsType) {

    }

    /**
     * Each call starts a new load right away, and the TOLOAD event follows. Close, render failure
     * and the retry timer all call back into this method.
     */
    public static void loadFullScreenVideoAds(String buguAdsId) {
        debugLog("MiAds loadFullScreenVideoAds");
        loadMiFullScreenVideo(buguAdsId);
        Map<String, String> map = new HashMap<>();
        map.put("type", BUGU_ADS_TYPE_FULLSCREENVIDEO);
        sendUmengEvent(EVENT_HP_SDK_AD_TOLOAD, map);
    }

    private static void loadMiFullScreenVideo(final String buguAdsId) {
        // Replaces any earlier interstitial. isIntersLoaded keeps its old value until this load
        // succeeds or fails.
        sMiIntersAd = new InterstitialAd();
        sMiIntersAd.loadAd(sMiIntersId, new InterstitialAd.InterstitialAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                debugLog("MiAds FullScreenVideoAdLoaded");
                isIntersLoaded = true;
                if (sAdsListener != null) {
                    sAdsListener.buguAdsLoaded(buguAdsId, BUGU_ADS_TYPE_FULLSCREENVIDEO);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", BUGU_ADS_TYPE_FULLSCREENVIDEO + "_success");
                sendUmengEvent(EVENT_HP_SDK_AD_LOAD, map);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                errorLog("MiAds FullScreenVideoAdLoadFail:" + errorCode + "," + " errorMsg" + errorMsg);
                isIntersLoaded = false;
                if (sAdsListener != null) {
                    sAdsListener.buguAdsError(buguAdsId, BUGU_ADS_TYPE_FULLSCREENVIDEO, errorCode, errorMsg);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", BUGU_ADS_TYPE_FULLSCREENVIDEO + "_fail");
                map.put("errMsg", BUGU_ADS_TYPE_FULLSCREENVIDEO + ",errorMessage:" + errorMsg);
                sendUmengEvent(EVENT_HP_SDK_AD_LOAD, map);
                // 如果加载失败 12s 后尝试重试加载
                final Timer retryTimer = new Timer();
                // The retry timer cancels itself when it fires, so its thread ends. Retries repeat
                // every 12 s with no limit until a load succeeds.
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        retryTimer.cancel();
                        loadFullScreenVideoAds(buguAdsId);
                    }
                }, INTERVAL_TIME);
            }
        });
    }

    public static void showInterstitialAds(String buguAdsId, Activity activity) {
    }

    public static void showInterstitialAds(String buguAdsId) {
        showInterstitialAds(buguAdsId, sActivity);
    }

    private static void showMiInterstitial() {
        
    }

    public static void showFullScreenVideoAds(String buguAdsId) {
        showFullScreenVideoAds(buguAdsId, sActivity);
    }

    /**
     * The TOSHOW event is sent only when the gate passes. A failed gate logs a warning, and
     * isShowIntersAds has already sent the close callback.
     */
    public static void showFullScreenVideoAds(String buguAdsId, Activity activity) {
        debugLog("MiAds showFullScreenVideoAds");
        if (isShowIntersAds()) {
            Map<String, String> map = new HashMap<>();
            map.put("type", BUGU_ADS_TYPE_FULLSCREENVIDEO);
            sendUmengEvent(EVENT_HP_SDK_AD_TOSHOW, map);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMiFullScreenVideoAds();
                    }
                });
            } else {
                errorLog("MiAds showFullScreenVideoAds Failed.");
            }
        } else {
            Log.w("bugu_sdk", "show inters ad warning: interval time " + CHECK_INTERS_AD_INTERVAL_TIME + "ms or inters no load.");
        }
    }

    /**
     * Shows the current sMiIntersAd over sActivity. Needs both to be set; otherwise it only logs
     * an error.
     */
    private static void showMiFullScreenVideoAds() {
        if (sMiIntersAd != null && sActivity != null) {
            sMiIntersAd.show(sActivity, new InterstitialAd.InterstitialAdInteractionListener() {
                @Override
                public void onAdShow() {
                    debugLog("MiAds onAdShow");
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsShown(sBuguAdsIntersId, BUGU_ADS_TYPE_FULLSCREENVIDEO);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("status", BUGU_ADS_TYPE_FULLSCREENVIDEO + "_success");
                    sendUmengEvent(EVENT_HP_SDK_AD_SHOW, map);
                }

                @Override
                public void onAdClick() {
                    debugLog("MiAds onAdClick");
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsClicked(sBuguAdsIntersId, BUGU_ADS_TYPE_FULLSCREENVIDEO);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_FULLSCREENVIDEO);
                    sendUmengEvent(EVENT_HP_SDK_AD_CLICKED, map);
                }

                @Override
                public void onAdClosed() {
                    debugLog("MiAds onAdClosed");
                    // The close time is stamped first so the 60 s gap in isShowIntersAds counts
                    // from this moment.
                    sLastIntersAdCloseTime = getCurrentSystemTime();
                    isIntersLoaded = false;
                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_FULLSCREENVIDEO);
                    sendUmengEvent(EVENT_HP_SDK_AD_CLOSED, map);
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsClosed(sBuguAdsIntersId, BUGU_ADS_TYPE_FULLSCREENVIDEO);
                    }
                    // Preloads the next interstitial, so the next cycle has an ad ready.
                    // isIntersLoaded was cleared just above so the used ad is not shown again.
                    loadFullScreenVideoAds(sBuguAdsIntersId);
                    if (isShowIntervalIntersAds) {
                        // Cancelling drops any pending loop task before a fresh 180 s cycle is
                        // scheduled on a new timer.
                        if (sIntervalIntersTimer != null) {
                            sIntervalIntersTimer.cancel();
                            sIntervalIntersTimer = null;
                        }
                        showIntervalIntersAds();
                    }
                }

                @Override
                public void onRenderFail(int code, String msg) {
                    errorLog("MiAds onRenderFail code:" + code + ", msg:" + msg);
                    // A broken ad is not shown again: a new one loads and the cycle starts over,
                    // as after a close.
                    isIntersLoaded = false;
                    loadFullScreenVideoAds(sBuguAdsIntersId);
                    if (isShowIntervalIntersAds) {
                        if (sIntervalIntersTimer != null) {
                            sIntervalIntersTimer.cancel();
                            sIntervalIntersTimer = null;
                        }
                        showIntervalIntersAds();
                    }
                }

                @Override
                public void onVideoStart() {
                    verboseLog("MiAds onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    verboseLog("MiAds onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    verboseLog("MiAds onVideoResume");
                }

                @Override
                public void onVideoEnd() {
                    verboseLog("MiAds onVideoEnd");
                }
            });
        } else {
            errorLog("MiAds showMiFullScreenVideoAds Failed.");
        }
    }

    /**
     * Same pattern as the interstitial: each call starts a fresh load, and dismiss and the retry
     * timer call back here.
     */
    public static void loadRewardVideoAds(String buguAdsId) {
        debugLog("MiAds loadRewardVideoAds");
        loadMiRewardVideos(buguAdsId);
        Map<String, String> map = new HashMap<>();
        map.put("type", BUGU_ADS_TYPE_REWARDVIDEO);
        sendUmengEvent(EVENT_HP_SDK_AD_TOLOAD, map);
    }

    private static void loadMiRewardVideos(final String buguAdsId) {
        // Replaces any earlier reward ad. isRewardLoaded keeps its old value until this load
        // resolves.
        sMiRewardVideoAd = new RewardVideoAd();
        sMiRewardVideoAd.loadAd(sMiRewardId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdRequestSuccess() {
                verboseLog("MiAds onAdRequestSuccess");
            }

            @Override
            public void onAdLoadSuccess() {
                debugLog("MiAds onAdLoadSuccess");
                isRewardLoaded = true;
                if (sAdsListener != null) {
                    sAdsListener.buguAdsLoaded(buguAdsId, BUGU_ADS_TYPE_REWARDVIDEO);
                }
                Map<String, String> map = new HashMap<>();
                map.put("status", BUGU_ADS_TYPE_REWARDVIDEO + "_success");
                sendUmengEvent(EVENT_HP_SDK_AD_LOAD, map);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                isRewardLoaded = false;
                // Clears the showing flag too, so a failed load cannot leave the interstitial gate
                // blocked.
                isRewardAdShowing = false;
                errorLog("MiAds onVideoAdFailed error:" + errorCode + "," + "errorMsg" + errorMsg);
                if (sAdsListener != null) {
                    sAdsListener.buguAdsError(buguAdsId, BUGU_ADS_TYPE_REWARDVIDEO, errorCode, errorMsg);
                }
                // 如果加载失败 12s 后尝试重试加载
                final Timer retryTimer = new Timer();
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        retryTimer.cancel();
                        loadRewardVideoAds(buguAdsId);
                    }
                }, INTERVAL_TIME);
                Map<String, String> map = new HashMap<>();
                map.put("status", BUGU_ADS_TYPE_REWARDVIDEO + "_fail");
                map.put("errMsg", BUGU_ADS_TYPE_REWARDVIDEO + "_errorMessage:" + errorMsg);
                sendUmengEvent(EVENT_HP_SDK_AD_LOAD, map);
            }
        });
    }

    /**
     * Does not check isLoaded first; the TOSHOW event is sent even when no ad is ready.
     */
    public static void showRewardVideoAds(String buguAdsId, Activity activity) {
        debugLog("MiAds showRewardVideoAds sMiRewardId:" + sMiRewardId);
        Map<String, String> map = new HashMap<>();
        map.put("type", BUGU_ADS_TYPE_REWARDVIDEO);
        sendUmengEvent(EVENT_HP_SDK_AD_TOSHOW, map);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set on the UI thread just before showAd, so the interstitial gate sees the
                    // reward as playing from here on.
                    isRewardAdShowing = true;
                    showMiRewardVideo(activity);
                }
            });
        } else {
            errorLog("MiAds showRewardVideoAds Failed.");
        }
    }

    private static void showMiRewardVideo(Activity activity) {
        if (sMiRewardVideoAd != null) {
            sMiRewardVideoAd.showAd(activity, new RewardVideoAd.RewardVideoInteractionListener() {
                @Override
                public void onAdPresent() {
                    debugLog("MiAds onAdPresent.");
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsShown(sBuguAdsRewardId, BUGU_ADS_TYPE_REWARDVIDEO);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("status", BUGU_ADS_TYPE_REWARDVIDEO + "_success");
                    sendUmengEvent(EVENT_HP_SDK_AD_SHOW, map);
                }

                @Override
                public void onAdClick() {
                    debugLog("MiAds onAdClick.");
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsClicked(sBuguAdsRewardId, BUGU_ADS_TYPE_REWARDVIDEO);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_REWARDVIDEO);
                    sendUmengEvent(EVENT_HP_SDK_AD_CLICKED, map);
                }

                @Override
                public void onAdDismissed() {
                    debugLog("MiAds onAdDismissed.");
                    isRewardLoaded = false;
                    isRewardAdShowing = false;
                    // Stamping the reward close time makes any interstitial wait 60 s after the
                    // reward video too, because the gate uses the later of the two times.
                    sLastRewardAdCloseTime = getCurrentSystemTime();
                    Map<String, String> map = new HashMap<>();
                    map.put("type", BUGU_ADS_TYPE_REWARDVIDEO);
                    sendUmengEvent(EVENT_HP_SDK_AD_CLOSED, map);
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsClosed(sBuguAdsRewardId, BUGU_ADS_TYPE_REWARDVIDEO);
                    }
                    // Preloads the next reward video with the fixed reward id, so later loaded
                    // callbacks report that id.
                    loadRewardVideoAds(sBuguAdsRewardId);
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    isRewardLoaded = false;
                    isRewardAdShowing = false;
                    // A show failure counts as a close for the interstitial gap and frees the
                    // showing flag.
                    sLastRewardAdCloseTime = getCurrentSystemTime();
                    verboseLog("MiAds onAdFailed:" + errorMsg);
                }

                @Override
                public void onVideoStart() {
                    verboseLog("MiAds onVideoStart.");
                }

                @Override
                public void onVideoPause() {
                    verboseLog("MiAds onVideoPause.");
                }

                @Override
                public void onVideoComplete() {
                    debugLog("MiAds onVideoAdClicked.");
                    if (sAdsListener != null) {
                        sAdsListener.buguAdsVideoComplete(sBuguAdsRewardId, BUGU_ADS_TYPE_REWARDVIDEO);
                    }
                    sendUmengEvent(EVENT_HP_SDK_AD_REWARD, null);
                }

                @Override
                public void onPicAdEnd() {

                }
            });
        }
    }

    public static void showRewardVideoAds(String buguAdsId) {
        showRewardVideoAds(buguAdsId, sActivity);
    }

    /**
     * Matches the id against the three facade ids. Reward and interstitial also need their ad
     * object to exist, while the banner needs only its flag. A null or unknown id returns false.
     * Example: passing sBuguAdsIntersId before any interstitial load returns false even if the
     * flag is stale.
     */
    public static boolean isLoaded(String buguAdsId) {
        if (sBuguAdsRewardId.equals(buguAdsId) && sMiRewardVideoAd != null) {
            return isRewardLoaded;
        } else if (sBuguAdsIntersId.equals(buguAdsId) && sMiIntersAd != null) {
            return isIntersLoaded;
        } else if (sBuguAdsBannerId.equals(buguAdsId)) {
            return isBannerLoaded;
        }
        return false;
    }

    private static void sendUmengEvent(String eventId, Map<String, String> params) {
        if (isUmengInitSuccess) {
            // A null or empty map sends the event without attributes.
            if (params == null || params.size() < 1) {
                verboseLog("sendCustomEvent no param event：" + eventId);
                MobclickAgent.onEvent(sContext, eventId);
            } else {
                verboseLog("sendCustomEvent event：" + eventId);
                MobclickAgent.onEvent(sContext, eventId, params);
            }
        } else {
            errorLog("Umeng send event error: must wait init success first!");
        }
    }

    private static void sendAdsInitResult(Context context, String code, String msg) {

    }

    /**
     * Sends the event with no attributes.
     */
    public static void sendCustomEvent(String eventName) {
        sendUmengEvent(eventName, null);
    }

    public static void openDebugLog() {
        isDebugMode = true;
    }

    /**
     * args is a JSON object of string attributes; anything else sends the event without them.
     */
    public static void sendCustomEvent(String eventName, String args) {
        // If the loop throws partway, the keys copied so far stay in the map and are still sent.
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(args);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception e) {
            warnLog("sendCustomEvent args is not a JSON object: " + args);
        }
        sendUmengEvent(eventName, map);
    }

    public static void onAppResume(Context ctx) {
        // Forwards the host's resume to Umeng's session tracking. The log line below is not gated
        // by debug mode.
        MobclickAgent.onResume(ctx);
        Log.d("bugu_sdk", "BuguAdSdk onAppResume");
    }

    public static void onAppPause(Context ctx) {
        // Forwards the host's pause to Umeng's session tracking; the log line is not gated.
        MobclickAgent.onPause(ctx);
        Log.d("bugu_sdk", "BuguAdSdk onAppPause");
    }

    private static long getCurrentSystemTime() {
        // Wall-clock time, so a clock set backwards makes the gap in isShowIntersAds negative and
        // holds off interstitials until the clock passes the stored close time.
        return System.currentTimeMillis();
    }

    private static int parseErrCode2Int(String errCode) {
        int result;
        if (TextUtils.isEmpty(errCode)) {
            result = ERRORCODE_UNKNOWN;
        } else {
            String regex = "^-?[0-9]+";
            errCode = errCode.trim();
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(errCode);
            if (matcher.matches()) {
                result = Integer.parseInt(errCode);
            } else {
                result = ERRORCODE_UNKNOWN;
            }
        }
        return result;
    }

    /**
     * dp 转 px
     */
    private static int dip2px(float dpValue) {
        final float scale = sContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取测试设备信息
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Slot 0 holds the device id and slot 1 the MAC. Any exception is swallowed, leaving the
        // slots that were not reached null.
        String[] result = new String[2];
        if (context != null) {
            try {
                // 获取设备号
                result[0] = DeviceConfig.getDeviceIdForGeneral(context);
                // 获取 mac 地址
                result[1] = DeviceConfig.getMac(context);
            } catch (Exception e) { }
        }
        return result;
    }

    private static void verboseLog(String message) {
        // Each helper logs only in debug mode, under the tag "bugu_sdk" with a "BuguAdSdk "
        // prefix.
        if (isDebugMode) {
            Log.v("bugu_sdk", "BuguAdSdk " + message);
        }
    }

    /**
     * debugLog is public, along with errorLog, so callers share the same debug-mode gate and tag.
     */
    public static void debugLog(String message) {
        if (isDebugMode) {
            Log.d("bugu_sdk", "BuguAdSdk " + message);
        }
    }

    private static void infoLog(String message) {
        if (isDebugMode) {
            Log.i("bugu_sdk", "BuguAdSdk " + message);
        }
    }

    private static void warnLog(String message) {
        if (isDebugMode) {
            Log.w("bugu_sdk", "BuguAdSdk " + message);
        }
    }

    public static void errorLog(String message) {
        if (isDebugMode) {
            Log.e("bugu_sdk", "BuguAdSdk " + message);
        }
    }
}
