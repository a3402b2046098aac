/*
 * Starts AppActivity once and checks what its start sets up: the native bridge, shown by
 * NativeManager.showToast reaching a toast after the main looper idles; a request for
 * READ_PHONE_STATE; and the delayed banner preload.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.torvavex.ads.api.BuguAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsUpBridgeAndAdsAndAsksForPhoneState() throws Exception {
        List<String> events = new ArrayList<>();
        // The listener is set before the activity is built, so the preload's callback is recorded.
        BuguAdSdk.setAdsListener(new RecordingAdsListener(events));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        NativeManager.showToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        // The preload reports an empty id, hence "loaded :banner"; on failure the list's text is
        // the message.
        assertTrue(events.toString(), events.contains("loaded :banner"));
    }
}
