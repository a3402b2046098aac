package com.miui.zeus.mimo.sdk.view;

import android.os.Handler;
import android.view.ViewGroup;

/**
 * Tells its listener once the container is shown on screen; until then it checks again a short
 * while later.
 */
public class ViewShower implements Runnable {
    /**
     * In milliseconds, as postDelayed takes it.
     */
    private static final long CHECK_INTERVAL = 200;

    private final Handler handler;
    private final ViewGroup container;
    private final ShowListener listener;

    public ViewShower(Handler handler, ViewGroup container, ShowListener listener) {
        this.handler = handler;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void run() {
        // After onShow nothing reposts, so the listener is told once per run chain.
        if (container != null && container.isShown()) {
            listener.onShow();
        } else {
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    }

    public interface ShowListener {
        void onShow();
    }
}
