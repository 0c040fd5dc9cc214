/*
 * Converts between InputMethodSubtype objects and the "locale:layout;locale:layout" string kept in
 * preferences. createPrefSubtypes writes each subtype's locale and KeyboardLayoutSet value.
 * createAdditionalSubtypesArray splits the string back apart and builds each entry through
 * createAsciiEmojiCapableAdditionalSubtype, so a subtype made by that method comes back after a
 * round trip with the same extra value and id.
 */
package com.android.inputmethod.latin.utils;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.ArrayList;

/**
 * Subtypes the user adds to pick a layout for a language (for example German on AZERTY). They are
 * stored as "locale:layout" entries separated by ";".
 */
public final class AdditionalSubtypeUtils {

    public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    public static final String IS_ADDITIONAL_SUBTYPE = "isAdditionalSubtype";

    private AdditionalSubtypeUtils() {
    }

    public static InputMethodSubtype createAsciiEmojiCapableAdditionalSubtype(String locale,
            String layoutName) {
        // For "de" and "azerty" this gives
        // "AsciiCapable,EmojiCapable,KeyboardLayoutSet=azerty,isAdditionalSubtype", whose
        // KeyboardLayoutSet value createPrefSubtypes reads back.
        final String extraValue = "AsciiCapable,EmojiCapable," + KEYBOARD_LAYOUT_SET + "="
                + layoutName + "," + IS_ADDITIONAL_SUBTYPE;
        // The id is the hash of "locale:layout", so the same pair always yields the same id,
        // across restarts too.
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale)
                .setSubtypeMode("keyboard")
                .setSubtypeExtraValue(extraValue)
                .setIsAsciiCapable(true)
                .setIsAuxiliary(false)
                .setOverridesImplicitlyEnabledSubtype(false)
                .setSubtypeId((locale + ":" + layoutName).hashCode())
                .build();
    }

    /** "de:qwerty;fr:qwertz" for the given subtypes; "" for none. */
    public static String createPrefSubtypes(InputMethodSubtype[] subtypes) {
        if (subtypes == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (final InputMethodSubtype subtype : subtypes) {
            // A separator goes before every entry but the first, so an empty array gives "".
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(subtype.getLocale()).append(':')
                    .append(subtype.getExtraValueOf(KEYBOARD_LAYOUT_SET));
        }
        return sb.toString();
    }

    /** The subtypes stored by createPrefSubtypes; an empty array for none. */
    public static InputMethodSubtype[] createAdditionalSubtypesArray(String prefSubtypes) {
        final ArrayList<InputMethodSubtype> list = new ArrayList<>();
        if (!TextUtils.isEmpty(prefSubtypes)) {
            for (final String entry : prefSubtypes.split(";")) {
                final String[] parts = entry.split(":");
                // Entries without exactly one colon or with an empty side are skipped, e.g. "de"
                // or ":qwerty", as are the empty entries that ";;" produces.
                if (parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty()) {
                    list.add(createAsciiEmojiCapableAdditionalSubtype(parts[0], parts[1]));
                }
            }
        }
        return list.toArray(new InputMethodSubtype[list.size()]);
    }
}
