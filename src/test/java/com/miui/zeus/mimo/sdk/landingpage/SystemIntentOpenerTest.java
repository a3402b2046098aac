/*
 * Tests SystemIntentOpener against Robolectric's shadow package manager, which starts empty for
 * each test, so a target resolves only after the test installs it. The shadow application records
 * started activities instead of launching them.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SystemIntentOpenerTest {
    private static final String BROWSER = "com.example.browser";
    private static final String GAME = "com.example.game";

    private final LandingPageOpener opener = new SystemIntentOpener();
    private Application context;
    private ShadowPackageManager packageManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        packageManager = shadowOf(context.getPackageManager());
    }

    /**
     * Registers a browser activity for https views; the DEFAULT category lets it match queries
     * made with MATCH_DEFAULT_ONLY.
     */
    private void installBrowser() {
        ComponentName browser = new ComponentName(BROWSER, BROWSER + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    /**
     * Pops the next recorded start, or returns null when none is left.
     */
    private Intent started() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void openUrlStartsBrowsableIntentInResolvedPackage() {
        installBrowser();
        assertTrue(opener.openUrl(context, "https://example.com/page"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/page"), intent.getData());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The context is the application, not an activity, so starting an activity from it needs a
        // new task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Bound to the one activity that resolves the URL.
        assertEquals(BROWSER, intent.getPackage());
        // Exactly one start for each open.
        assertNull(started());
    }

    @Test
    public void intentUrlLosesItsComponent() {
        assertTrue(opener.openUrl(context, "intent://open#Intent;scheme=game;component=com.example.game/.Secret;end"));
        // An intent: URL must not carry its named component into the started intent.
        assertNull(started().getComponent());
    }

    @Test
    public void openUrlWithPackageWithoutUrlLaunchesInstalledPackageOnly() {
        // Without a URL, the package must be installed; otherwise nothing starts.
        assertFalse(opener.openUrlWithPackage(context, null, GAME));
        assertNull(started());

        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addActivityIfNotPresent(main);
        packageManager.addIntentFilterForActivity(main, launcher);
        // Once the package is installed with a launcher activity, that activity is started.
        assertTrue(opener.openUrlWithPackage(context, null, GAME));
        assertEquals(main, started().getComponent());
    }

    @Test
    public void canOpenUrlNeedsSomethingThatResolves() {
        assertFalse(opener.canOpenUrl(context, null, null));
        // A URL alone is not enough; some activity must resolve it.
        assertFalse(opener.canOpenUrl(context, "https://example.com/page", null));
        installBrowser();
        assertTrue(opener.canOpenUrl(context, "https://example.com/page", null));
    }
}
