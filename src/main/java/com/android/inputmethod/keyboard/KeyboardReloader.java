package com.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Looper;

import com.android.inputmethod.latin.LatinIME;

/**
 * Lets the app's screens make a running keyboard pick up a new theme, emoji package or sticker.
 */
public final class KeyboardReloader {

    private KeyboardReloader() {
    }

    /** Rebuilds the running keyboard's input view; does nothing when the keyboard is not running. */
    public static void reload() {
        final LatinIME ime = LatinIME.getInstance();
        if (ime == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ime.rebuildInputView();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ime.rebuildInputView();
                }
            });
        }
    }
}
