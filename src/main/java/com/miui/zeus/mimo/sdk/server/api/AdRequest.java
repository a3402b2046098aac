/*
 * Mutable bundle of an ad request's type, slot and result callback.
 */
package com.miui.zeus.mimo.sdk.server.api;

import com.miui.zeus.mimo.sdk.server.RequestCallback;

public class AdRequest {
    public int type;
    public String slotId;
    public RequestCallback callback;
}
