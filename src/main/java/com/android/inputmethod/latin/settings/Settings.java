/*
 * Static readers for the keypress sound, vibration and next-word prediction switches, each falling
 * back to a resource default when the preference is unset, plus a reader and writer for the stored
 * additional-subtype string. Vibration also asks the system vibrator through the application
 * instance.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Vibrator;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;

/**
 * Reads and writes the keyboard's settings in the default SharedPreferences.
 */
public final class Settings {

    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";
    public static final String PREF_NEXT_WORD_PREDICTION = "next_word_prediction";
    public static final String PREF_ADDITIONAL_SUBTYPES = "additional_subtypes";

    private Settings() {
    }

    public static boolean readKeypressSoundEnabled(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_SOUND_ON, res.getBoolean(R.bool.keyboard_default_sound_on));
    }

    /** Vibration is on only when the setting is on and the device has a vibrator. */
    public static boolean readVibrationEnabled(SharedPreferences prefs, Resources res) {
        // A null service or one without hardware makes the result false before the preference is
        // read, because the && chain stops there.
        final Vibrator vibrator = (Vibrator) FotoApplication.getInstance()
                .getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator()
                && prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.keyboard_default_vibrate_on));
    }

    public static boolean readNextWordPrediction(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_NEXT_WORD_PREDICTION,
                res.getBoolean(R.bool.config_default_next_word_prediction));
    }

    /** The stored additional subtypes, as AdditionalSubtypeUtils.createPrefSubtypes writes them. */
    public static String readPrefAdditionalSubtypes(SharedPreferences prefs) {
        // An empty string means none are stored; createAdditionalSubtypesArray turns it into an
        // empty array.
        return prefs.getString(PREF_ADDITIONAL_SUBTYPES, "");
    }

    public static void writePrefAdditionalSubtypes(SharedPreferences prefs, String prefSubtypes) {
        // apply returns before the value reaches disk, but later reads from the same preferences
        // see it at once.
        prefs.edit().putString(PREF_ADDITIONAL_SUBTYPES, prefSubtypes).apply();
    }
}
