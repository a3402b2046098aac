// Stand-in for the ad SDK's full-screen video ad (an ad service, not rebuilt here): every load is
// filled at once, and a show plays a zero-length ad.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class InterstitialAd {

    public void loadAd(String tagId, InterstitialAdLoadListener listener) {
        listener.onAdLoadSuccess();
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        listener.onAdShow();
        listener.onVideoStart();
        listener.onVideoEnd();
        listener.onAdClosed();
    }

    public interface InterstitialAdLoadListener {
        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onRenderFail(int code, String msg);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }
}
