/*
 * Wraps one ErrorCode and exposes its numeric code and message.
 */
package com.miui.zeus.mimo.sdk.utils.error;

public class AdError {
    private final ErrorCode errorCode;

    public AdError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public int getCode() {
        return errorCode.code;
    }

    public String getMessage() {
        return errorCode.message;
    }
}
