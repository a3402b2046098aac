// Stand-in for the ad SDK's banner ad (an ad service, not rebuilt here): every load is filled at
// once, and the banner is a plain coloured bar with the word "AD".
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerAd {
    private TextView bannerView;

    /**
     * tagId is ignored here, so every slot gets the same banner; the real SDK loads the ad for the
     * given tag.
     */
    public void loadAd(String tagId, BannerLoadListener listener) {
        listener.onBannerAdLoadSuccess();
    }

    public void showAd(Activity activity, ViewGroup container, final BannerInteractionListener listener) {
        bannerView = new TextView(activity);
        bannerView.setText("AD");
        bannerView.setGravity(Gravity.CENTER);
        bannerView.setTextColor(Color.BLACK);
        bannerView.setBackgroundColor(Color.rgb(255, 193, 7));
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        container.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        listener.onRenderSuccess();
        listener.onAdShow();
    }

    public void destroy() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface BannerInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int code, String msg);
    }
}
