/*
 * Stand-in for the DU Ad Platform SDK's AdError (ad service, not served here), under the obfuscated
 * name the app calls: a() the error code.
 */
package com.duapps.ad;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
