/*
 * Supports the keyboard setup flow. showInputMethodPicker records the first use of setup step two
 * in the "com.brinedor.fotoime.pref" preferences, opens the system keyboard picker and shows a
 * toast naming the keyboard to pick. isImeActived reports whether this input method is the current
 * one.
 */
package com.brinedor.keyboard.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.facebook.FacebookSdk;
import com.brinedor.emojikeyboard.R;

/**
 * 键盘输入工具类
 */
public class KeyboardInputHelper {
	/**
	 * 弹出输入法选择框
	 */
	public static void showInputMethodPicker(Context context, InputMethodManager imeMgr) {
		SharedPreferences preferences = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

		// The stored flag makes the step-two event fire only once until app data is cleared.
		boolean hasSet = preferences.getBoolean("hasSetKeyboardStep02", false);
		if(!hasSet){
			MobileUtil.dataCollectLog("SET_KEYBOARD_STEP_TWO_CLICK");

			preferences.edit().putBoolean("hasSetKeyboardStep02", true).apply();
		}

		imeMgr.showInputMethodPicker();
		// switch_to_Keyboard is a format pattern, and the keyboard's display name is substituted
		// into it.
		Toast.makeText(context, String.format(context.getResources().getString(R.string.switch_to_Keyboard), context.getResources().getString(R.string.english_ime_name)), Toast.LENGTH_LONG).show();

	}

	/**
	 * 判断键盘是否被激活到手机的键盘输入里
	 */
	public static boolean isImeActived(InputMethodManager imeMgr){
		// Uses the application context held by the Facebook SDK rather than a caller's context;
		// imeMgr is passed through unchanged.
		Context context = FacebookSdk.getApplicationContext();
		return UncachedInputMethodManagerUtils.isThisImeCurrent(context, imeMgr);
	}
}
