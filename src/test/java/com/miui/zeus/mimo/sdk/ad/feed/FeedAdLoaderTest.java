/*
 * Robolectric tests of FeedAdLoader from load to click. Each test queues an AdInfo for a slot in
 * RequestInvoker, loads that slot, and reads the listener's events from one blocking queue in
 * arrival order. Resource URLs are file: URIs of temp files, so downloads read the local disk.
 * Load events follow background downloads and are polled with a timeout. Show, click and close
 * events are polled without one, after the main looper is idled.
 */
package com.miui.zeus.mimo.sdk.ad.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.server.invoker.RequestInvoker;
import com.miui.zeus.mimo.sdk.utils.ThreadUtils;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedAdLoaderTest {
    /**
     * Every served ad carries this page; the click tests compare the data of the started intent
     * with it.
     */
    private static final String LANDING_PAGE = "https://example.com/landing";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every listener in a test; a blocking queue lets the test wait for events delivered
     * off the test thread.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Application application;
    private File image;
    private File video;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // Sets AppContext, which CacheManager needs to find its cache dir.
        MimoSdk.init(application);
        // Each file has different bytes, so the byte comparisons show which resource was copied.
        image = folder.newFile("ad.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        video = folder.newFile("ad.mp4");
        Files.write(video.toPath(), new byte[]{4, 5, 6, 7});
    }

    private AdInfo serve(String slot, String imageUrl, String videoUrl) {
        // No package name, so only the landing page URL identifies where a click goes.
        AdInfo ad = new AdInfo(slot, imageUrl, videoUrl, LANDING_PAGE, null);
        RequestInvoker.getInstance().addAd(ad);
        return ad;
    }

    private FeedAdLoader load(String slot) {
        FeedAdLoader loader = new FeedAdLoader();
        loader.load(slot, new RecordingFeedListener(events));
        return loader;
    }

    private String next() throws InterruptedException {
        // Returns null after 5 seconds, so a missing event fails the assertion instead of hanging
        // the test.
        return events.poll(5, TimeUnit.SECONDS);
    }

    private static String url(File file) {
        // A file: URI, which URL.openStream reads without a network.
        return file.toURI().toString();
    }

    @Test
    public void imageAdIsRequestedAndCached() throws Exception {
        AdInfo ad = serve("image-slot", url(image), null);
        load("image-slot");
        assertEquals("requested", next());
        assertEquals("cached", next());
        // A different path shows the ad points at the cache's copy, not at the source file.
        assertNotEquals(image.getAbsolutePath(), ad.getImagePath());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(ad.getImagePath()).toPath()));
    }

    @Test
    public void videoAdIsCachedAfterBothDownloads() throws Exception {
        AdInfo ad = serve("video-slot", url(image), url(video));
        load("video-slot");
        assertEquals("requested", next());
        // Only one cached event arrives, even though a video ad needs two downloads.
        assertEquals("cached", next());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(ad.getImagePath()).toPath()));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(ad.getVideoPath()).toPath()));
    }

    @Test
    public void slotWithoutAdFailsWith2001() throws Exception {
        load("empty-slot");
        // No requested event comes first when the slot has no ad.
        assertEquals("failed 2001", next());
    }

    @Test
    public void unreadableImageFailsWith3000() throws Exception {
        serve("broken-slot", url(new File(folder.getRoot(), "missing.png")), null);
        load("broken-slot");
        assertEquals("requested", next());
        // A missing file makes the download fail with code 3000; the half-second poll then checks
        // that no late cached event follows.
        assertEquals("failed 3000", next());
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void cachedImageCompletesWithoutDownload() throws Exception {
        String imageUrl = url(image);
        serve("first-slot", imageUrl, null);
        load("first-slot");
        assertEquals("requested", next());
        assertEquals("cached", next());

        // With the source deleted, the second load can only succeed from the file already cached
        // under the same URL, since the cache names files by URL.
        assertTrue(image.delete());
        serve("second-slot", imageUrl, null);
        load("second-slot");
        assertEquals("requested", next());
        assertEquals("cached", next());
    }

    /**
     * Serves and loads an ad and waits until it is cached, returning a loader ready to show.
     */
    private FeedAdLoader loaded(String slot, String videoUrl) throws Exception {
        serve(slot, url(image), videoUrl);
        FeedAdLoader loader = load(slot);
        assertEquals("requested", next());
        assertEquals("cached", next());
        return loader;
    }

    @Test
    public void shownAdReportsShowClickAndClose() throws Exception {
        FeedAdLoader loader = loaded("show-slot", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        // The container must sit in the activity's content view so that it counts as shown.
        activity.setContentView(container);
        View view = loader.getView();
        container.addView(view);
        loader.show(activity, container, new RecordingFeedListener(events));
        // Runs the work posted to the main thread; after that, the show event must already be in
        // the queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("show", events.poll());

        view.performClick();
        assertEquals("click", events.poll());
        // The click must also start an activity whose data is the landing page.
        Intent landing = shadowOf(application).getNextStartedActivity();
        assertEquals(LANDING_PAGE, landing.getDataString());

        closeButton((ViewGroup) view).performClick();
        assertEquals("closed", events.poll());
        // Closing removes the ad view from the container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoFollowsHostActivityPauseAndResume() throws Exception {
        FeedAdLoader loader = loaded("pause-slot", url(video));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        container.addView(loader.getView());
        loader.show(controller.get(), container, new RecordingFeedListener(events));
        shadowOf(Looper.getMainLooper()).idle();
        // Discards the events from showing, so the next polls see only pause and resume.
        events.clear();

        controller.pause();
        assertEquals("videoPause", events.poll());
        controller.resume();
        assertEquals("videoResume", events.poll());

        // After closing, the same loader loads, shows and handles a click for a second ad, and
        // pause and the landing page must still work.
        closeButton((ViewGroup) container.getChildAt(0)).performClick();
        serve("next-pause-slot", url(image), url(video));
        events.clear();
        loader.load("next-pause-slot", new RecordingFeedListener(events));
        assertEquals("requested", next());
        assertEquals("cached", next());
        View view = loader.getView();
        container.addView(view);
        loader.show(controller.get(), container, new RecordingFeedListener(events));
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
        controller.pause();
        assertEquals("videoPause", events.poll());
        view.performClick();
        assertEquals(LANDING_PAGE, shadowOf(application).getNextStartedActivity().getDataString());
    }

    @Test
    public void destroyedLoaderIsNotToldOfItsPendingDownload() throws Exception {
        final CountDownLatch downloadsHeld = new CountDownLatch(1);
        // Holds the single shared executor until the latch opens, so the download queued by load
        // waits behind this task.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadsHeld.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        serve("destroy-slot", url(image), null);
        // Destroyed before its download can run.
        load("destroy-slot").destroy();
        assertEquals("requested", next());
        downloadsHeld.countDown();
        // Once the download runs, neither cached nor failed may reach the destroyed loader's
        // listener.
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }

    /**
     * Relies on the FeedVideoView being the ad view's first child and on the close button being
     * the last child that bind adds.
     */
    private static Button closeButton(ViewGroup view) {
        FeedVideoView videoView = (FeedVideoView) view.getChildAt(0);
        return (Button) videoView.getChildAt(videoView.getChildCount() - 1);
    }
}
