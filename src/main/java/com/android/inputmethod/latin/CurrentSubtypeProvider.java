package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;

/**
 * The subtype the system has selected for this keyboard.
 */
public class CurrentSubtypeProvider {

    private final Context context;
    private final InputMethodManager imm;

    public CurrentSubtypeProvider(Context context) {
        this.context = context;
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** The current subtype while this keyboard is the selected one, else null. */
    public InputMethodSubtype getCurrentSubtype() {
        if (!UncachedInputMethodManagerUtils.isThisImeCurrent(context, imm)) {
            return null;
        }
        return imm.getCurrentInputMethodSubtype();
    }
}
