/*
 * Answers, by asking the InputMethodManager and the secure settings afresh on each call, whether
 * this app's input method is enabled and whether it is the current one. getEnabledImi scans the
 * enabled list for an entry whose package is this app's, and both boolean checks build on it.
 */
package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks the system each time (nothing cached) whether this app's keyboard is enabled or selected.
 */
public final class UncachedInputMethodManagerUtils {

    private UncachedInputMethodManagerUtils() {
    }

    /** This app's input method among the enabled ones, or null. */
    public static InputMethodInfo getEnabledImi(Context context, InputMethodManager imm) {
        // A null manager counts as not enabled, so both checks then return false.
        if (imm == null) {
            return null;
        }
        final String packageName = context.getPackageName();
        for (final InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return imi;
            }
        }
        return null;
    }

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        return getEnabledImi(context, imm) != null;
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        final InputMethodInfo imi = getEnabledImi(context, imm);
        // The current input method is read from the secure default-input-method setting as an id
        // string. If that string is null, equals() finds no match and the check returns false.
        final String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return imi != null && imi.getId().equals(currentImeId);
    }
}
