/*
 * Touch recorder wrapped around ad content. dispatchTouchEvent notes the screen coordinates and
 * event time of the latest down and up, then passes the event on unchanged, so recording never
 * changes which child handles it. The single ViewEventInfo is reused and overwritten by each
 * touch.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Records the last touch down and up that pass through it, for click reports.
 */
public class EventRecordFrameLayout extends FrameLayout {
    private final ViewEventInfo eventInfo = new ViewEventInfo();

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Exact action equality: moves and the downs and ups of secondary pointers are not
        // recorded.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            eventInfo.downX = event.getRawX();
            eventInfo.downY = event.getRawY();
            eventInfo.downTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            eventInfo.upX = event.getRawX();
            eventInfo.upY = event.getRawY();
            eventInfo.upTime = event.getEventTime();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the live object, not a copy; read it right after a click to get that click's touch.
     */
    public ViewEventInfo getViewEventInfo() {
        return eventInfo;
    }

    public static class ViewEventInfo {
        public float downX;
        public float downY;
        public long downTime;
        public float upX;
        public float upY;
        public long upTime;

        @Override
        public String toString() {
            return "down(" + downX + "," + downY + "," + downTime + ") up(" + upX + "," + upY + "," + upTime + ")";
        }
    }
}
