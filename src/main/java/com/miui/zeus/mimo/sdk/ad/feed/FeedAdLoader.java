/*
 * Loads one feed ad and makes sure its media is cached before it reports that the ad is ready.
 * load sends a request and keeps the first AdInfo of a successful reply, then reports the request
 * success. Two readiness flags track the image and, for video ads, the video. Each flag is set at
 * once when there is nothing to fetch or the file is already cached, or later when the shared
 * resource cache reports that download. The cached callback fires once both flags are set. While
 * downloads are pending, a single ResourceListener is registered with the cache; it is dropped
 * when loading completes, when a download of this ad fails, or on destroy. Afterwards getView
 * builds the view and show attaches it, both through the same FeedAdView.
 */
package com.miui.zeus.mimo.sdk.ad.feed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.RequestCallback;
import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.cache.CacheManager;
import com.miui.zeus.mimo.sdk.server.cache.ResourceCache;
import com.miui.zeus.mimo.sdk.server.invoker.RequestInvoker;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.ThreadUtils;
import com.miui.zeus.mimo.sdk.utils.error.AdError;
import com.miui.zeus.mimo.sdk.utils.error.ErrorCode;

import java.util.List;

public class FeedAdLoader {
    private static final String TAG = "FeedAdLoader";
    private ResourceListener resourceListener;
    private AdInfo adInfo;
    private boolean imageReady = false;
    private boolean videoReady = false;
    /**
     * Shared cache singleton. It reports finished downloads through callbacks registered with
     * addCallback, not through download's return value.
     */
    private ResourceCache resourceCache = CacheManager.getInstance();
    private FeedAd.FeedLoadListener loadListener;
    private FeedAdView feedView = new FeedAdView();


    /**
     * adInfo is stored before resources are prepared, because the ResourceListener matches
     * download URLs against it.
     */
    private void handleAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        notifyRequestSuccess();
        prepareResources(adInfo);
    }

    /**
     * The failure is reported through ThreadUtils.execute rather than on the calling thread.
     */
    private void postLoadFailure(final AdError error) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(error);
            }
        });
    }

    /**
     * The listener is created and registered lazily, only once per load. When both image and video
     * need fetching, the two downloads share it.
     */
    private void startDownload(String url) {
        if (resourceListener == null) {
            resourceListener = new ResourceListener();
            resourceCache.addCallback(resourceListener);
        }
        resourceCache.download(url);
    }

    private void prepareResources(AdInfo info) {
        String imageUrl = info.getImageUrl();
        // An empty image URL counts as a ready image.
        if (!TextUtils.isEmpty(imageUrl)) {
            String imagePath = resourceCache.getCachedPath(imageUrl);
            if (TextUtils.isEmpty(imagePath)) {
                Logger.i(TAG, "Start download resource: ", imageUrl);
                startDownload(imageUrl);
            } else {
                Logger.i(TAG, "Resource is cached: ", imageUrl);
                info.setImagePath(imagePath);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }

        // A non-video ad counts as having its video ready.
        if (info.isVideoAd()) {
            String videoUrl = info.getVideoUrl();
            String videoPath = resourceCache.getCachedPath(videoUrl);
            if (TextUtils.isEmpty(videoPath)) {
                Logger.i(TAG, "Start download resource: ", videoUrl);
                startDownload(videoUrl);
            } else {
                Logger.i(TAG, "Resource is cached: ", videoUrl);
                info.setVideoPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        // Example: the image is cached and the video is not. imageReady becomes true, videoReady
        // stays false, and nothing is reported until the listener sees the video URL finish.
        tryCompleteLoad();
    }

    private void notifyLoadFailed(AdError error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * Clearing the listener means a later load registers a fresh one.
     */
    private void tryCompleteLoad() {
        if (imageReady && videoReady) {
            postCachedCallback();
            resourceCache.removeCallback(resourceListener);
            resourceListener = null;
        }
    }

    private void postCachedCallback() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                notifyResourceCached();
            }
        });
    }

    private void notifyRequestSuccess() {
        if (loadListener != null) {
            loadListener.onAdRequestSuccess();
        }
    }

    private void notifyResourceCached() {
        if (loadListener != null) {
            loadListener.onAdResourceCached();
        }
    }

    public View getView() {
        if (feedView != null) {
            return feedView.createView(adInfo);
        } else {
            return null;
        }
    }

    public void show(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener interactionListener) {
        feedView.attach(activity, container, adInfo, interactionListener);
    }


    /**
     * The listener is stored before the request, so the request's callbacks can reach it. Both
     * flags are reset so a reused loader waits again for both resources.
     */
    public void load(final String slotId, FeedAd.FeedLoadListener listener) {
        this.loadListener = listener;
        imageReady = false;
        videoReady = false;
        AdRequest request = new AdRequest();
        request.type = 1;
        request.slotId = slotId;

        request.callback = new RequestCallback() {

            @Override
            public void onFailure(AdError error) {
                Logger.e(TAG, "loadAndShow onFailure errorCode=" + error.getCode());
                notifyLoadFailed(error);
            }

            @Override
            public void onSuccess(List<AdInfo> data) {
                // A null or empty list is reported as ERROR_2001. Only the first element is used;
                // the rest are ignored.
                if (data == null || data.size() == 0) {
                    notifyLoadFailed(new AdError(ErrorCode.ERROR_2001));
                } else {
                    Logger.i(TAG, "onLoad() onSuccess()");
                    handleAdInfo(data.get(0));
                }
            }
        };

        RequestInvoker.getInstance()
                .invoke(request);
    }

    /**
     * An inner class, so it reads and sets the loader's adInfo and readiness flags directly.
     */
    private class ResourceListener implements ResourceCache.ResourceDownloadCallback {

        @Override
        public void onDownloadSuccess(String downloadUrl) {
            Logger.i(TAG, "Resource download successful: ", downloadUrl);
            if (adInfo != null) {
                // The image URL is checked first. A URL matching neither the image nor the video
                // changes no flag, but tryCompleteLoad still runs.
                if (TextUtils.equals(downloadUrl, adInfo.getImageUrl())) {
                    imageReady = true;
                    adInfo.setImagePath(resourceCache.getCachedPath(downloadUrl));
                } else if (TextUtils.equals(downloadUrl, adInfo.getVideoUrl())) {
                    videoReady = true;
                    adInfo.setVideoPath(resourceCache.getCachedPath(downloadUrl));
                }
            }
            tryCompleteLoad();
        }

        @Override
        public void onDownloadFailed(String downloadUrl) {
            Logger.e(TAG, "Resource download failed: " + downloadUrl);
            if (adInfo != null) {
                // The cache is shared, so failures for URLs outside this ad are ignored. A failure
                // for either of this ad's URLs ends the load.
                if (TextUtils.equals(downloadUrl, adInfo.getImageUrl())
                        || TextUtils.equals(downloadUrl, adInfo.getVideoUrl())) {
                    postLoadFailure(new AdError(ErrorCode.ERROR_3000));
                    resourceCache.removeCallback(this);
                    resourceListener = null;
                }
            }
        }
    }

    /**
     * The view is released and the listener is removed, so downloads that finish later no longer
     * reach this loader.
     */
    public void destroy() {
        if (feedView != null) {
            feedView.release();
        }
        resourceCache.removeCallback(resourceListener);
        resourceListener = null;
    }
}
