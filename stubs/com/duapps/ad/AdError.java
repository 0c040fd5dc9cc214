/*
 * Stand-in for the DU Ad Platform SDK's AdError (ad service, not served here): the app reads only
 * the error code.
 */
package com.duapps.ad;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
