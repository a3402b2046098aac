/*
 * Plain holder for one ad: the URLs, landing page and package are fixed at construction, while the
 * two local paths start null and are filled in once the resources are cached.
 */
package com.miui.zeus.mimo.sdk.server.api;

import android.text.TextUtils;

/**
 * One ad as the server answers it, with the local paths of its cached image and video.
 */
public class AdInfo {
    private String adUnit;
    private String imageUrl;
    /**
     * Null until setImagePath gets the cached file's path; FeedVideoView decodes the image from
     * this path, not from imageUrl.
     */
    private String imagePath;
    private String videoUrl;
    private String videoPath;
    private String landingPageUrl;
    private String packageName;

    public AdInfo(String adUnit, String imageUrl, String videoUrl, String landingPageUrl, String packageName) {
        this.adUnit = adUnit;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.landingPageUrl = landingPageUrl;
        this.packageName = packageName;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * A null or empty videoUrl marks an image-only ad; any other value counts as video, even one
     * that never downloads.
     */
    public boolean isVideoAd() {
        return !TextUtils.isEmpty(videoUrl);
    }
}
