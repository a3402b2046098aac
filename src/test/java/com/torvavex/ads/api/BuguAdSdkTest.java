/*
 * Robolectric tests that drive the static BuguAdSdk through an AppActivity and check its listener
 * callbacks, its banner views and its log lines. Each callback lands as a string in the events
 * list through RecordingAdsListener, so a test can compare an exact order of callbacks with
 * equals. Work the SDK posts to the main thread runs only when idle() drains the main looper, so
 * each show or hide is followed by idle() before its effect is asserted. Log checks read the lines
 * written under the bugu_sdk tag through ShadowLog.
 */
package com.torvavex.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvavex.ads.bean.BannerPosition;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.RecordingAdsListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BuguAdSdk is static and sets up once per process: the first test waits out the start's banner
 * preload, and each test then works on that state.
 */
@RunWith(RobolectricTestRunner.class)
public class BuguAdSdkTest {
    /**
     * Ad slot ids passed to the SDK; the callbacks hand them back, so expected event strings are
     * built from these constants.
     */
    private static final String BANNER_ID = "f83d24296a85442e06d120dc1aba1222";
    private static final String INTERS_ID = "f83d24296a85442e06d120dc1aba122c";
    private static final String REWARD_ID = "04f915875f05f97b4847f979fd7cb5dd";
    /**
     * Static so it outlives one test: JUnit makes a new BuguAdSdkTest for each test, and only the
     * first setUp builds this activity, whose window the banner test inspects.
     */
    private static AppActivity startActivity;

    /**
     * A fresh list per test instance; setUp hands it to the SDK again each time, so callbacks land
     * in the list this test reads.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BuguAdSdk.setAdsListener(new RecordingAdsListener(events));
        // Null only for the first test in the process.
        if (startActivity == null) {
            // Made visible only after the repeat, so the UI thread holds the start's banner preload
            // however long the start takes, and a repeat hears nothing yet.
            ActivityController<AppActivity> start = Robolectric.buildActivity(AppActivity.class)
                    .create().start().postCreate(null).resume();
            // Waits 4000 ms of real time, longer than the roughly 3 s after start at which the
            // banner preload comes (as RunExample prints), so the preload has begun before the
            // repeat load below.
            Thread.sleep(4000);
            BuguAdSdk.loadBannerAds(BANNER_ID, 0, 0);
            assertEquals(new ArrayList<String>(), events);
            // visible() attaches the window, and idle() then runs the work the UI thread was
            // holding, so the container and its banner exist before any test looks for them.
            startActivity = start.visible().get();
            idle();
        } else {
            // Later tests still start an activity, running the start again on the SDK's static
            // state; their checks use startActivity, not this one.
            Robolectric.buildActivity(AppActivity.class).setup();
        }
        // Drops what the start reported, the preload's loaded event among it, so each test sees
        // only the callbacks from its own calls.
        events.clear();
    }

    /**
     * Runs the tasks queued on the main looper; shows, hides and callbacks that the SDK posts take
     * effect only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsOnceThenShowsAndHides() {
        ViewGroup decor = (ViewGroup) startActivity.getWindow().getDecorView();
        // The child count is kept so that the repeat load below can be shown to add no second
        // container, and the container, taken as the decor's last child, to hold no second banner.
        int decorChildren = decor.getChildCount();
        FrameLayout container = (FrameLayout) decor.getChildAt(decorChildren - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());

        // A load of an id that is already loaded reports loaded again but reuses the existing
        // container and banner view.
        BuguAdSdk.loadBannerAds(BANNER_ID, 0, 0);
        idle();
        assertEquals(Arrays.asList("loaded " + BANNER_ID + ":banner"), events);
        assertEquals(decorChildren, decor.getChildCount());
        assertEquals(1, container.getChildCount());
        assertTrue(BuguAdSdk.isLoaded(BANNER_ID));

        // Showing changes only the container's visibility; the banner view has been in the
        // container since the preload.
        BuguAdSdk.showBannerAds(BANNER_ID, BannerPosition.BOTTOM);
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        BuguAdSdk.hideBanner();
        idle();
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void fullScreenVideoShowsWhenLoadedAndKeepsCooldown() {
        // With nothing loaded for this id, a show reports closed at once, with neither a shown
        // event nor an idle() call.
        BuguAdSdk.showFullScreenVideoAds(INTERS_ID);
        assertEquals(Arrays.asList("closed " + INTERS_ID + ":fullScreenVideo"), events);

        // InterstitialAd.loadAd reports success synchronously, so isLoaded is true without idling.
        BuguAdSdk.loadFullScreenVideoAds(INTERS_ID);
        assertTrue(BuguAdSdk.isLoaded(INTERS_ID));
        events.clear();
        BuguAdSdk.showFullScreenVideoAds(INTERS_ID);
        idle();
        // shown and closed come from the ad's play; the trailing loaded is the SDK loading the
        // next ad after the close.
        assertEquals(Arrays.asList("shown " + INTERS_ID + ":fullScreenVideo",
                "closed " + INTERS_ID + ":fullScreenVideo",
                "loaded " + INTERS_ID + ":fullScreenVideo"), events);

        events.clear();
        // Right after a show, a second show yields only closed even though an ad was loaded again;
        // the test name calls this a cooldown.
        BuguAdSdk.showFullScreenVideoAds(INTERS_ID);
        idle();
        assertEquals(Arrays.asList("closed " + INTERS_ID + ":fullScreenVideo"), events);
    }

    @Test
    public void rewardVideoRewardsOnCompletionAndPreloadsNext() {
        // The reward load also reports synchronously, before any idle().
        BuguAdSdk.loadRewardVideoAds(REWARD_ID);
        assertEquals(Arrays.asList("loaded " + REWARD_ID + ":rewardVideo"), events);
        assertTrue(BuguAdSdk.isLoaded(REWARD_ID));

        events.clear();
        BuguAdSdk.showRewardVideoAds(REWARD_ID);
        idle();
        // complete sits between shown and closed, and the final loaded is the next video being
        // preloaded, which the isLoaded check below confirms.
        assertEquals(Arrays.asList("shown " + REWARD_ID + ":rewardVideo",
                "complete " + REWARD_ID + ":rewardVideo",
                "closed " + REWARD_ID + ":rewardVideo",
                "loaded " + REWARD_ID + ":rewardVideo"), events);
        assertTrue(BuguAdSdk.isLoaded(REWARD_ID));
    }

    @Test
    public void isLoadedIsFalseForUnknownId() {
        // An id that was never loaded gives false rather than throwing.
        assertFalse(BuguAdSdk.isLoaded("not-an-ad-id"));
    }

    @Test
    public void analyticsLogsOnlyInDebugModeAndSendsCustomEvents() {
        // onAppResume comes from the activity resumed in setUp and is logged before debug mode is
        // turned on, unlike debugLog.
        assertTrue(logs().contains("BuguAdSdk onAppResume"));
        BuguAdSdk.debugLog("quiet");
        assertFalse(logs().contains("BuguAdSdk quiet"));

        BuguAdSdk.openDebugLog();
        BuguAdSdk.debugLog("loud");
        assertTrue(logs().contains("BuguAdSdk loud"));

        // A second argument that parses as JSON is sent as parameters; one that does not, like
        // level=3, is logged as a no-parameter event, just like the one-argument call.
        BuguAdSdk.sendCustomEvent("plain");
        BuguAdSdk.sendCustomEvent("with_level", "{\"level\":\"3\"}");
        BuguAdSdk.sendCustomEvent("bad_args", "level=3");
        assertTrue(logs().contains("BuguAdSdk sendCustomEvent no param event\uff1aplain"));
        assertTrue(logs().contains("BuguAdSdk sendCustomEvent event\uff1awith_level"));
        assertTrue(logs().contains("BuguAdSdk sendCustomEvent no param event\uff1abad_args"));

        // Only the length of the returned array is checked, not its entries.
        assertEquals(2, BuguAdSdk.getTestDeviceInfo(startActivity).length);
    }

    /**
     * Collects the message text of every line logged under bugu_sdk, in order, so checks can look
     * for one exact line with contains().
     */
    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bugu_sdk")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
