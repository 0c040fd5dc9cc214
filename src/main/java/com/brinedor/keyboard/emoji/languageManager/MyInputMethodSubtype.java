/*
 * Describes one keyboard language entry for display: the system subtype, a layout name, a full
 * display name and a State code. It also acts as a Comparator, so an instance with no fields set
 * can sort entries by display name.
 */
package com.brinedor.keyboard.emoji.languageManager;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MyInputMethodSubtype implements Comparator<MyInputMethodSubtype> {

	private String layout;
	/**
	 * Holds one of the State values; it starts at 0, which equals DISABLED, until setState is
	 * called.
	 */
	private int state;
	private InputMethodSubtype subtype;
	private String fullDisplayName;

	public String getLayout() {
		// A null or empty layout is reported as QWERTY, so callers never get an empty layout name.
		return TextUtils.isEmpty(layout) ? Layout.QWERTY : layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public InputMethodSubtype getSubtype() {
		return subtype;
	}

	public void setSubtype(InputMethodSubtype subtype) {
		this.subtype = subtype;
	}

	public String getFullDisplayName() {
		return fullDisplayName;
	}

	public void setFullDisplayName(String fullDisplayName) {
		this.fullDisplayName = fullDisplayName;
	}

	@Override
	public int compare(MyInputMethodSubtype lhs, MyInputMethodSubtype rhs) {

		String rhsDisplayName = rhs.getFullDisplayName();
		String lhsDisplayName = lhs.getFullDisplayName();
		// Orders by full display name with an English Collator. A null or empty name sorts after
		// every other name, and two of them compare equal.
		if (TextUtils.isEmpty(lhsDisplayName) || TextUtils.isEmpty(rhsDisplayName)) {
			return (TextUtils.isEmpty(lhsDisplayName) ? 1 : 0) - (TextUtils.isEmpty(rhsDisplayName) ? 1 : 0);
		}
		return Collator.getInstance(Locale.ENGLISH).compare(lhsDisplayName, rhsDisplayName);
	}

	/**
	 * Layout names; QWERTY is the value getLayout falls back to.
	 */
	public class Layout {
		public static final String QWERTY = "QWERTY";
		public static final String AZERTY = "AZERTY";
		public static final String QWERTZ = "QWERTZ";
	}

	/**
	 * getGroupSubtypeList sets NO_DICTIONARY for available locales, and DISABLED or ENABLED for
	 * added ones depending on whether an enable time is stored.
	 */
	public class State {
		public static final int NO_DICTIONARY = -1;
		public static final int DISABLED = 0;
		public static final int ENABLED = 1;
	}
}
