/*
 * Stand-in for com.altamob.sdk.AltamobError of the Altamob SDK (ad service, not served here).
 */
package com.altamob.sdk;

public class AltamobError {
    private final String message;

    public AltamobError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
