/*
 * Builds the feed ad's view, shows it in a host container and passes on what happens to it.
 * createView inflates a layout around a FeedVideoView, binds the AdInfo and records a VIEW event.
 * attach stores the host activity, container and listener. It registers lifecycle callbacks that
 * pause, resume or release along with the host activity, and posts a ViewShower on the main-thread
 * handler; the shower reports onShow to the listener. A click on the root view runs the ad's
 * action and tracks CLICK with the event info from the EventRecordFrameLayout. A dismiss from the
 * video view reports the close, empties the container, tracks CLOSE and releases. release may run
 * many times and leaves the view ready for another attach.
 */
package com.miui.zeus.mimo.sdk.ad.feed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.R;
import com.miui.zeus.mimo.sdk.action.AdActionHandler;
import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.tracker.AdTracker;
import com.miui.zeus.mimo.sdk.utils.AppContext;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.ResourceUtils;
import com.miui.zeus.mimo.sdk.utils.analytics.AnalyticsEvent;
import com.miui.zeus.mimo.sdk.utils.analytics.AnalyticsTracker;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;
import com.miui.zeus.mimo.sdk.view.ViewShower;

public class FeedAdView {
    private static final String TAG = "FeedAdView";

    private AdInfo adInfo;
    private View view;
    private FeedVideoView videoView;
    private Activity activity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private ViewShower viewShower;
    private FeedAd.FeedInteractionListener interactionListener;
    private ViewGroup container;
    private EventRecordFrameLayout eventRecordLayout;
    private AdTracker<AdInfo> tracker;
    private AdActionHandler<AdInfo> actionHandler;
    private boolean lifecycleRegistered = false;
    /**
     * Bound to the main looper, so the ViewShower runs on the UI thread whichever thread calls
     * attach.
     */
    private Handler handler;

    public FeedAdView() {
        Context context = AppContext.getContext();
        // One tracker and one action handler per view. Every tracked event and every click goes
        // through them.
        tracker = new AdTracker<>(context, "mimosdk_adfeedback");
        actionHandler = new AdActionHandler<>(context, tracker);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only CLICK carries event info, and that info comes from eventRecordLayout, which exists only
     * after initView. A click therefore cannot be tracked before createView.
     */
    private void trackEvent(AnalyticsEvent event) {
        if (event == AnalyticsEvent.CLICK) {
            tracker.track(event, adInfo, eventRecordLayout.getViewEventInfo());
        } else {
            tracker.track(event, adInfo);
        }
    }

    private void initView() {
        // Inflated with no parent; the caller puts the view into a container.
        view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.mimo_feed_video, null);
        videoView = view.findViewById(ResourceUtils.getId("mimo_feed_video"));
        // The ad is bound to the video view before any listeners are set.
        videoView.bind(adInfo);
        eventRecordLayout = view.findViewById(ResourceUtils.getId("mimo_feed_erlayout"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });

        // Start, pause and resume are only passed on to the listener. Dismiss runs the whole close
        // path.
        videoView.setInteractionListener(new FeedVideoView.InteractionListener() {
            @Override
            public void onDismiss() {
                handleDismiss();
            }

            @Override
            public void onStart() {
                if (interactionListener != null) {
                    interactionListener.onVideoStart();
                }
            }

            @Override
            public void onPause() {
                if (interactionListener != null) {
                    interactionListener.onVideoPause();
                }
            }

            @Override
            public void onResume() {
                if (interactionListener != null) {
                    interactionListener.onVideoResume();
                }
            }
        });

    }

    private void notifyViewShown() {
        Logger.i(TAG, "notifyViewShown");

        if (interactionListener != null) {
            interactionListener.onAdShow();
        }

        // A load_success analytics record is made with the current time at the moment the view is
        // shown, not when it is loaded.
        AnalyticsTracker.track(adInfo.getAdUnit(),
                adInfo, "LOAD", "load_success",
                System.currentTimeMillis(), "");

    }

    private void handleClick() {
        Logger.i(TAG, "onAdClicked");
        // Order: the ad's action runs first, then CLICK is tracked, then the listener is told.
        actionHandler.handleAction(adInfo,null);
        trackEvent(AnalyticsEvent.CLICK);
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    private void handleDismiss() {
        Logger.i(TAG, "onAdDismiss");
        if (interactionListener != null) {
            interactionListener.onAdClosed();

        }
        // Every child of the container is removed, not only this ad's view.
        if (container != null) {
            container.removeAllViews();
        }
        trackEvent(AnalyticsEvent.CLOSE);
        // Release runs last, so the close is reported and tracked first.
        release();
    }

    private void notifyRenderFailed() {
        if (interactionListener != null) {
            interactionListener.onRenderFail(ErrorCode.ERROR_3001.code, ErrorCode.ERROR_3001.message);
        }
    }

    /**
     * Registers at most once until release. It is skipped for non-video ads, because the callbacks
     * only drive video playback. A null adInfo still registers. The flag is set before the
     * application check, so a missing application is not retried.
     */
    private void registerLifecycleCallbacks() {
        if (lifecycleRegistered
                || (adInfo!=null && !adInfo.isVideoAd())) {
            return;
        }
        lifecycleRegistered = true;
        Application app = AppContext.getApplication();
        if (app == null) {
            Logger.e(TAG, "registerActivityLifecycleCallbacks application == null");
            return;
        }
        // The callbacks compare canonical class names. Any instance of the host activity's class
        // therefore triggers them, not only the instance passed to attach.
        final String className = activity.getClass().getCanonicalName();
        // An existing callbacks object is reused. After unregistering it is null, so the next
        // registration captures the current activity's class name.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (TextUtils.equals(className, activity.getClass().getCanonicalName())) {
                        if (videoView != null && adInfo.isVideoAd()) {
                            videoView.resume();
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (TextUtils.equals(className, activity.getClass().getCanonicalName())) {
                        if (videoView != null && adInfo.isVideoAd()) {
                            videoView.pause();
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (TextUtils.equals(className, activity.getClass().getCanonicalName())) {
                        // Destroying the host activity releases the view, which also unregisters
                        // these callbacks.
                        release();
                    }
                }
            };

        }
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }


    /**
     * A null info reports a render failure and returns null. If initView throws, the failure is
     * reported and the method returns whatever the view field holds, which may be null or a view
     * from an earlier call.
     */
    public View createView(AdInfo info) {
        if (info == null) {
            Logger.e(TAG, "adinfo is null");
            notifyRenderFailed();
            return null;
        }

        try {
            this.adInfo = info;
            initView();
            // VIEW is tracked when the view is created, separately from the onShow report.
            trackEvent(AnalyticsEvent.VIEW);

        } catch (Exception e) {
            Logger.e(TAG, "show() exception:", e);
            notifyRenderFailed();
        }

        return view;
    }

    public void unregisterLifecycleCallbacks() {
        Application app = AppContext.getApplication();
        // Without an application this returns early and keeps lifecycleCallbacks set.
        if (app == null) {
            Logger.e(TAG, "unRegisterActivityLifecycleCallbacks application == null");
            return;
        }
        if (lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public void attach(Activity activity, ViewGroup container, AdInfo adInfo, FeedAd.FeedInteractionListener interactionListener) {
        // Overwrites the adInfo given to createView. In the loader's flow both are the same
        // object.
        this.adInfo = adInfo;
        this.activity = activity;
        this.container = container;
        this.interactionListener = interactionListener;

        registerLifecycleCallbacks();

        // The shower watches the container and calls notifyViewShown through onShow. A new shower
        // is made on every attach and posted to the main handler.
        viewShower = new ViewShower(handler, container, new ViewShower.ShowListener() {

            @Override
            public void onShow() {
                notifyViewShown();
            }
        });
        handler.removeCallbacks(viewShower);
        handler.post(viewShower);
    }

    /**
     * Can run more than once: on dismiss, on host activity destroy, and from the loader's destroy.
     * The view and adInfo are kept; only the pending show, the lifecycle callbacks and the activity
     * are let go, and the next attach registers the callbacks again.
     */
    public void release() {
        // Pending work is cancelled and the callbacks are unregistered. lifecycleRegistered is
        // then reset so the next attach registers them again.
        if (actionHandler != null) {
            actionHandler.release();
        }
        if (viewShower != null) {
            handler.removeCallbacks(viewShower);
        }
        unregisterLifecycleCallbacks();
        lifecycleRegistered = false;
        activity = null;
    }
}
