/*
 * Builds its children in code at bind: the cached image, then, for a video ad, a VideoView that
 * starts itself once attached to a window, then a close button at the top end. The listener hears
 * start, pause, resume and the close tap. It is read at each event, so it may be set before or
 * after bind. pause and resume act only when a video was bound.
 */
package com.miui.zeus.mimo.sdk.video.feed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.miui.zeus.mimo.sdk.server.api.AdInfo;

/**
 * Shows a feed ad's cached image and, for a video ad, plays its cached video; a close button
 * dismisses it.
 */
public class FeedVideoView extends FrameLayout {
    private VideoView videoView;
    private InteractionListener listener;

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AdInfo adInfo) {
        ImageView imageView = new ImageView(getContext());
        // Reads the cached file, not the URL; decodeFile returns null for a missing or undecodable
        // file, which leaves the image blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(adInfo.getImagePath()));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (adInfo.isVideoAd()) {
            // Playback is tied to attachment: adding this view to a window starts it and reports
            // onStart, and nothing plays while it is detached.
            videoView = new VideoView(getContext()) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    start();
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            };
            videoView.setVideoPath(adInfo.getVideoPath());
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        Button closeButton = new Button(getContext());
        closeButton.setText("Close");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Added last, so it is the final child and draws above the image and the video.
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void resume() {
        if (videoView != null) {
            videoView.start();
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    public interface InteractionListener {
        void onDismiss();

        void onStart();

        void onPause();

        void onResume();
    }
}
