/*
 * Process-wide file cache for ad resources, filled on the one shared background executor. A URL
 * maps to a fixed file name, so getCachedPath answers from the disk alone, with no record kept in
 * memory. Each download streams into a side file and then renames it into place. Every registered
 * callback hears the outcome of every URL, so a callback must check that the URL is the one it
 * waits for.
 */
package com.miui.zeus.mimo.sdk.server.cache;

import com.miui.zeus.mimo.sdk.utils.AppContext;
import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each downloaded resource as a file in the app's cache dir, named from its URL. Callbacks
 * are told of every download and may remove themselves while being told.
 */
public class CacheManager implements ResourceCache {
    private static final String TAG = "CacheManager";
    private static final String CACHE_DIR = "mimo_resources";
    private static CacheManager sInstance;

    private final List<ResourceDownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    public static synchronized CacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new CacheManager();
        }
        return sInstance;
    }

    /**
     * Name-based UUID of the URL's bytes: the same URL always maps to the same file under
     * mimo_resources. Needs the context that MimoSdk.init stores in AppContext.
     */
    private File getFile(String url) {
        File dir = new File(AppContext.getContext().getCacheDir(), CACHE_DIR);
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    @Override
    public String getCachedPath(String url) {
        File file = getFile(url);
        // Null means not cached yet; a download still in progress is not found, because it is
        // written under the .tmp name.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    public void download(final String url) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                File file = getFile(url);
                File temp = new File(file.getPath() + ".tmp");
                file.getParentFile().mkdirs();
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    // The rename runs only after both streams are closed, so the final name only
                    // ever holds a complete copy; a failed rename is handled like a failed read.
                    if (!temp.renameTo(file)) {
                        throw new IOException("can not rename " + temp);
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "download failed: " + url, e);
                    // Drops the partial copy. Callbacks run on the executor thread, not the main
                    // thread.
                    temp.delete();
                    for (ResourceDownloadCallback callback : callbacks) {
                        callback.onDownloadFailed(url);
                    }
                    return;
                }
                for (ResourceDownloadCallback callback : callbacks) {
                    callback.onDownloadSuccess(url);
                }
            }
        });
    }

    @Override
    public void addCallback(ResourceDownloadCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(ResourceDownloadCallback callback) {
        callbacks.remove(callback);
    }
}
