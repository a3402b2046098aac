/*
 * Test listener that turns each IAdsListener callback into one string appended to the list passed
 * in, so tests compare whole callback sequences with equals. The list is shared with the caller,
 * who reads and clears it.
 */
package org.cocos2dx.javascript;

import com.torvavex.ads.listener.IAdsListener;

import java.util.List;

/**
 * Records each ad event as "kind id:type".
 */
public class RecordingAdsListener implements IAdsListener {
    private final List<String> events;

    public RecordingAdsListener(List<String> events) {
        this.events = events;
    }

    @Override
    public void buguAdsLoaded(String buguAdsId, String adsType) {
        events.add("loaded " + buguAdsId + ":" + adsType);
    }

    @Override
    public void buguAdsShown(String buguAdsId, String adsType) {
        events.add("shown " + buguAdsId + ":" + adsType);
    }

    @Override
    public void buguAdsClicked(String buguAdsId, String adsType) {
        events.add("clicked " + buguAdsId + ":" + adsType);
    }

    @Override
    public void buguAdsClosed(String buguAdsId, String adsType) {
        events.add("closed " + buguAdsId + ":" + adsType);
    }

    @Override
    public void buguAdsVideoComplete(String buguAdsId, String adsType) {
        events.add("complete " + buguAdsId + ":" + adsType);
    }

    @Override
    public void buguAdsError(String buguAdsId, String adsType, int errorCode, String errorMsg) {
        // Errors add the numeric code after a space; the message text is dropped, so only the code
        // tells errors apart.
        events.add("error " + buguAdsId + ":" + adsType + " " + errorCode);
    }
}
