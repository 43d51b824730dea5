/*
 * Stand-in for the Mobile Ads SDK's load error (the SDK is served by no registry here): a code
 * and a message that says why the load failed.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    /** The request was invalid, for example its ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
