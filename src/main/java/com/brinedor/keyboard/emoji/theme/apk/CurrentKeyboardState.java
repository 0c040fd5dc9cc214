/*
 * Reports whether this input method is enabled and whether it is the current one, asking
 * InputMethodManager through the application instance on every call. The two flags map to four
 * codes, and being current while not enabled yields ILLEGAL.
 */
package com.brinedor.keyboard.emoji.theme.apk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.brinedor.keyboard.emoji.FotoApplication;

public class CurrentKeyboardState {

    public static final int NO_ENABLE_NO_ACTIVE = 0;

    public static final int ENABLE_NO_ACTIVIE = 1;

    public static final int ENABLE_ACTIVIE = 3;

    public static final int ILLEGAL = 4;

    public static int getCurrentKeyboardState(){

        InputMethodManager mngr = (InputMethodManager) FotoApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean isEnable = UncachedInputMethodManagerUtils.isThisImeEnabled(FotoApplication.getInstance(), mngr);

        boolean isActive = UncachedInputMethodManagerUtils.isThisImeCurrent(FotoApplication.getInstance(), mngr);

        // active without being enabled is an illegal state
        return isEnable ? (isActive ? ENABLE_ACTIVIE : ENABLE_NO_ACTIVIE) : (isActive ? ILLEGAL : NO_ENABLE_NO_ACTIVE);

    }

}
