/*
 * Receives the outcome of an ad request: an AdError on failure, or the list of ads on success.
 */
package com.miui.zeus.mimo.sdk.server;

import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.utils.error.AdError;

import java.util.List;

public interface RequestCallback {
    void onFailure(AdError error);

    void onSuccess(List<AdInfo> data);
}
