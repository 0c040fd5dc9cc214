/*
 * Holds one list of language entries; getGroupSubtypeList fills two instances, one for added and
 * one for available locales.
 */
package com.brinedor.keyboard.emoji.languageManager;

import java.util.List;

public class GroupMySubtype {

	private List<MyInputMethodSubtype> inputMethodSubtypes;

	public List<MyInputMethodSubtype> getInputMethodSubtypes() {
		return inputMethodSubtypes;
	}

	public void setInputMethodSubtypes(List<MyInputMethodSubtype> inputMethodSubtypes) {
		// Stores the given list reference as it is, without copying.
		this.inputMethodSubtypes = inputMethodSubtypes;
	}

}
