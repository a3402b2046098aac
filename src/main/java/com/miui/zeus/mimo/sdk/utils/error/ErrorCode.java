/*
 * Fixed error codes with their messages; listeners and tests receive the numeric code, for example
 * 3000 for a failed download.
 */
package com.miui.zeus.mimo.sdk.utils.error;

public enum ErrorCode {
    ERROR_2001(2001, "no ad in the answer"),
    ERROR_3000(3000, "resource download failed"),
    ERROR_3001(3001, "view render failed");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
