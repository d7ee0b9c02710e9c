// Stand-in for the Talbenix ad SDK (an ad service): the SDK's error type.
package com.talbenix.sdk;

public class TalbenixError extends Exception {
    public static final TalbenixError APP_KEY_ERROR = new TalbenixError(1, "app key error");
    public static final TalbenixError NO_ANDROIDID_ERROR = new TalbenixError(2, "no android id");

    private final int code;

    public TalbenixError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
