/*
 * Robolectric tests for the static NativeManager calls the game script makes, each run against an
 * AppActivity built in setUp. Each call posts its work to the main thread, so every test idles the
 * main looper before reading the toast or the intent the activity started. The app-rate tests
 * cover both paths: a market link by default, and an https page when activity checking is on and
 * only a browser can take https links.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void showToastShowsTheText() {
        NativeManager.showToast("level up");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("level up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openAppRateSavesTimeAndOpensStorePage() {
        long before = System.currentTimeMillis();
        NativeManager.openAppRate();
        shadowOf(Looper.getMainLooper()).idle();
        // RateTime is stored in the yqd-game preferences as epoch milliseconds, no earlier than
        // the time taken just before the call.
        assertTrue(activity.getSharedPreferences("yqd-game", 0).getLong("RateTime", 0) >= before);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=org.cocos2dx.javascript", intent.getDataString());
    }

    @Test
    public void openAppRateFallsBackToWebPageWithoutStoreApp() {
        // With checkActivities on, Robolectric starts only intents some registered activity can
        // resolve, so the market link cannot start and the https page is started instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The browser's filter has to match the fallback intent: ACTION_VIEW, the https scheme and
        // the DEFAULT category that implicit starts need.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        NativeManager.openAppRate();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://app.mi.com/details?id=org.cocos2dx.javascript"), intent.getData());
    }

    @Test
    public void showShareDialogStartsChooserWithTheMessage() {
        NativeManager.showShareDialog("subject", "text");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String message = share.getStringExtra(Intent.EXTRA_TEXT);
        // Rather than the subject or text arguments, the check looks for a store web link in the
        // message, and the chooser title must equal that same message.
        assertTrue(message, message.contains("https://app.mi.com/details?id="));
        assertEquals(message, chooser.getStringExtra(Intent.EXTRA_TITLE));
    }
}
