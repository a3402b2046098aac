/*
 * Callback contracts for a feed ad: FeedLoadListener hears how the request and caching end, and
 * FeedInteractionListener hears display, clicks, closing, render failure and video playback.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Listeners of a feed ad; com.miui.zeus.mimo.sdk.ad.feed.FeedAdLoader loads and shows it.
 */
public class FeedAd {

    public interface FeedLoadListener {
        void onAdRequestSuccess();

        void onAdResourceCached();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface FeedInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int code, String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }
}
