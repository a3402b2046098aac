/*
 * Kinds of ad events: view, click and close.
 */
package com.miui.zeus.mimo.sdk.utils.analytics;

public enum AnalyticsEvent {
    VIEW,
    CLICK,
    CLOSE
}
