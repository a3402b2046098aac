package com.miui.zeus.mimo.sdk.server.cache;

/**
 * Local copies of ad resources, keyed by their URL.
 */
public interface ResourceCache {
    String getCachedPath(String url);

    void download(String url);

    void addCallback(ResourceDownloadCallback callback);

    void removeCallback(ResourceDownloadCallback callback);

    /**
     * CacheManager calls these on its background thread. Compare url to tell concurrent loads
     * apart.
     */
    interface ResourceDownloadCallback {
        void onDownloadSuccess(String url);

        void onDownloadFailed(String url);
    }
}
