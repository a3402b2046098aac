/*
 * Drives the app end to end as a printout rather than a check: it starts AppActivity, waits for
 * the banner preload, makes each NativeManager and BuguAdSdk call the game script makes, then runs
 * a feed ad through RequestInvoker and FeedAdLoader. Listener events, feed events and started
 * intents are printed as they happen, each under the heading of the call that caused it, because
 * every call is followed by idle(). Nothing is asserted, so the run passes unless a call throws.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ad.feed.FeedAdLoader;
import com.miui.zeus.mimo.sdk.ad.feed.RecordingFeedListener;
import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.server.invoker.RequestInvoker;
import com.torvavex.ads.api.BuguAdSdk;
import com.torvavex.ads.bean.BannerPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app and calls it the way the game script does: mvn -q test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private AppActivity activity;

    /** Idles the main looper and prints the intents that were started. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Drains the application's queue of started activities, so each intent is printed once.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started: " + intent);
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("AppActivity starts; about 3 s later the ad wrapper preloads the banner");
        // An ArrayList subclass whose add prints the event before storing it, since
        // RecordingAdsListener records through add.
        BuguAdSdk.setAdsListener(new RecordingAdsListener(new ArrayList<String>() {
            @Override
            public boolean add(String event) {
                System.out.println("  listener: " + event);
                return super.add(event);
            }
        }));
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // 3500 ms of real time, past the roughly 3 s before the banner preload comes, so its
        // callback prints here.
        Thread.sleep(3500);
        idle();

        System.out.println("NativeManager.showToast");
        NativeManager.showToast("Hello from the game");
        idle();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());

        System.out.println("NativeManager.openAppRate");
        NativeManager.openAppRate();
        idle();
        System.out.println("NativeManager.showShareDialog");
        NativeManager.showShareDialog("subject", "text");
        idle();

        System.out.println("BuguAdSdk.showBannerAds");
        BuguAdSdk.showBannerAds("banner", BannerPosition.BOTTOM);
        idle();
        System.out.println("BuguAdSdk.hideBanner");
        BuguAdSdk.hideBanner();
        idle();
        System.out.println("BuguAdSdk.loadFullScreenVideoAds");
        // Each video id is loaded before it is shown; BuguAdSdkTest shows that a show with nothing
        // loaded gives only closed.
        BuguAdSdk.loadFullScreenVideoAds("f83d24296a85442e06d120dc1aba122c");
        idle();
        System.out.println("BuguAdSdk.showFullScreenVideoAds");
        BuguAdSdk.showFullScreenVideoAds("f83d24296a85442e06d120dc1aba122c");
        idle();
        System.out.println("BuguAdSdk.loadRewardVideoAds");
        BuguAdSdk.loadRewardVideoAds("04f915875f05f97b4847f979fd7cb5dd");
        idle();
        System.out.println("BuguAdSdk.showRewardVideoAds");
        BuguAdSdk.showRewardVideoAds("04f915875f05f97b4847f979fd7cb5dd");
        idle();

        File image = File.createTempFile("feed", ".png");
        // Three bytes that are not a real image, written to a temp file and given as a file URI,
        // so the background caching reads a local source.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Filed under feed-slot, the slot loaded below; RequestInvoker answers each request with a
        // copy of that slot's ads.
        RequestInvoker.getInstance().addAd(new AdInfo("feed-slot", image.toURI().toString(), null,
                "https://example.com/landing", null));
        // A blocking queue lets the test thread wait for feed callbacks from the background; add
        // prints each event first.
        BlockingQueue<String> feedEvents = new LinkedBlockingQueue<String>() {
            @Override
            public boolean add(String event) {
                System.out.println("  feed: " + event);
                return super.add(event);
            }
        };
        RecordingFeedListener feedListener = new RecordingFeedListener(feedEvents);
        FeedAdLoader loader = new FeedAdLoader();
        System.out.println("FeedAdLoader.load");
        loader.load("feed-slot", feedListener);
        // the request answers at once; the image is cached in the background
        feedEvents.poll(5, TimeUnit.SECONDS);
        // poll gives null after 5 s instead of failing, so a missing event shows only as a gap in
        // the printout.
        feedEvents.poll(5, TimeUnit.SECONDS);
        idle();

        FrameLayout container = new FrameLayout(activity);
        // The container goes into the activity's content, so the feed view is in a window before
        // show.
        activity.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View view = loader.getView();
        // The loader's view is put into the container before show is called with that same
        // container.
        container.addView(view);
        System.out.println("FeedAdLoader.show");
        loader.show(activity, container, feedListener);
        idle();
        System.out.println("feed ad clicked");
        // performClick runs the view's click listener as a tap would, so what the click triggers
        // is printed by the next idle().
        view.performClick();
        idle();
        System.out.println("FeedAdLoader.destroy");
        loader.destroy();
        idle();
    }
}
