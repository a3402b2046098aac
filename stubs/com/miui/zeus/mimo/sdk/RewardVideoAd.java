// Stand-in for the ad SDK's reward video ad (an ad service, not rebuilt here): every load is filled
// at once, and a show plays a zero-length video to its end.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

public class RewardVideoAd {

    public void loadAd(String tagId, RewardVideoLoadListener listener) {
        listener.onAdRequestSuccess();
        listener.onAdLoadSuccess();
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        listener.onAdPresent();
        listener.onVideoStart();
        listener.onVideoComplete();
        listener.onAdDismissed();
    }

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String errorMsg);

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onPicAdEnd();
    }
}
