/*
 * Lists the subtypes the system has enabled for this keyboard, looking up this keyboard's
 * InputMethodInfo through UncachedInputMethodManagerUtils on every call. LatinIME creates one and
 * hands it to FotoSubtypeUtil.initLanguageSetting.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's view of this keyboard's subtypes.
 */
public class EnabledSubtypesProvider {

    private final Context context;
    private final InputMethodManager imm;

    public EnabledSubtypesProvider(Context context) {
        this.context = context;
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** The subtypes of this keyboard that the user enabled in the system settings. */
    public List<InputMethodSubtype> getEnabledSubtypes(boolean allowsImplicitlySelectedSubtypes) {
        final InputMethodInfo imi = UncachedInputMethodManagerUtils.getEnabledImi(context, imm);
        // When no InputMethodInfo is found for this keyboard, an empty mutable list is returned
        // rather than null, so callers can iterate without a check.
        if (imi == null) {
            return new ArrayList<>();
        }
        return imm.getEnabledInputMethodSubtypeList(imi, allowsImplicitlySelectedSubtypes);
    }
}
