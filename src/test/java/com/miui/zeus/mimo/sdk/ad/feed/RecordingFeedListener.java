/*
 * Test listener for both feed interfaces. It appends one fixed name per callback to the caller's
 * collection, and failures also append the error code, as in "failed 3000". The collection is used
 * as given, so the caller must choose one that is safe for the threads that deliver events, as the
 * loader tests do with a blocking queue.
 */
package com.miui.zeus.mimo.sdk.ad.feed;

import com.miui.zeus.mimo.sdk.FeedAd;

import java.util.Collection;

/**
 * Records each feed ad event by name.
 */
public class RecordingFeedListener implements FeedAd.FeedLoadListener, FeedAd.FeedInteractionListener {
    private final Collection<String> events;

    public RecordingFeedListener(Collection<String> events) {
        this.events = events;
    }

    @Override
    public void onAdRequestSuccess() {
        events.add("requested");
    }

    @Override
    public void onAdResourceCached() {
        events.add("cached");
    }

    @Override
    public void onAdLoadFailed(int errorCode, String errorMsg) {
        events.add("failed " + errorCode);
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onRenderFail(int code, String msg) {
        // Render failures also keep their code, as in "renderFail 3001".
        events.add("renderFail " + code);
    }

    @Override
    public void onVideoStart() {
        events.add("videoStart");
    }

    @Override
    public void onVideoPause() {
        events.add("videoPause");
    }

    @Override
    public void onVideoResume() {
        events.add("videoResume");
    }
}
