/*
 * Outcome of SDK initialisation: success, or failure with a code and a message.
 */
package com.torvavex.ads.listener;

public interface IBuguSDKInitListener {
    void onSuccess();

    void onFailure(int code, String msg);
}
