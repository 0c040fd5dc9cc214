package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinedor.keyboard.emoji.theme.ThemeManager;

/**
 * The built-in keyboard themes: id, name, preview drawable names and the colours the keys are
 * drawn in. The chosen id is kept as a string under PREF_THEME_ID in the default preferences.
 */
public class ThemeEntry {

    public static final String PREF_THEME_ID = "pref_keyboard_layout_20110916";

    public static final int DEFAULT_THEME_ID = 16;

    /** The theme whose look a photo (DIY) theme uses; keys are see-through over the photo. */
    public static final int PHOTO_THEME_ID = 5;

    public final int themeId;
    public final String themeName;
    public final String menuPreviewPhotoPath;
    public final String previewPhotoPath;

    public final int backgroundColor;
    public final int keyColor;
    public final int functionalKeyColor;
    public final int pressedKeyColor;
    public final int keyTextColor;

    private ThemeEntry(int themeId, String themeName, int backgroundColor, int keyColor,
            int functionalKeyColor, int pressedKeyColor, int keyTextColor) {
        this.themeId = themeId;
        this.themeName = themeName;
        this.menuPreviewPhotoPath = "keyboard_theme_preview_" + themeId;
        this.previewPhotoPath = "keyboard_theme_preview_" + themeId;
        this.backgroundColor = backgroundColor;
        this.keyColor = keyColor;
        this.functionalKeyColor = functionalKeyColor;
        this.pressedKeyColor = pressedKeyColor;
        this.keyTextColor = keyTextColor;
    }

    public static final ThemeEntry[] entries = {
            new ThemeEntry(16, "Midnight", 0xFF263238, 0xFF37474F, 0xFF2E3B41, 0xFF546E7A, 0xFFFFFFFF),
            new ThemeEntry(1, "Snow", 0xFFECEFF1, 0xFFFFFFFF, 0xFFCFD8DC, 0xFFB0BEC5, 0xFF263238),
            new ThemeEntry(2, "Ocean", 0xFF0D47A1, 0xFF1565C0, 0xFF0B3D91, 0xFF42A5F5, 0xFFFFFFFF),
            new ThemeEntry(3, "Candy", 0xFFF8BBD0, 0xFFFCE4EC, 0xFFF48FB1, 0xFFF06292, 0xFF880E4F),
            new ThemeEntry(4, "Mint", 0xFFB2DFDB, 0xFFE0F2F1, 0xFF80CBC4, 0xFF4DB6AC, 0xFF004D40),
            new ThemeEntry(PHOTO_THEME_ID, "Glass", 0xFF455A64, 0x55FFFFFF, 0x33FFFFFF, 0x99FFFFFF, 0xFFFFFFFF),
            new ThemeEntry(6, "Grape", 0xFF4A148C, 0xFF6A1B9A, 0xFF38006B, 0xFF9C4DCC, 0xFFFFFFFF),
            new ThemeEntry(7, "Sunset", 0xFFE65100, 0xFFF57C00, 0xFFBF360C, 0xFFFFB74D, 0xFFFFFFFF),
            new ThemeEntry(8, "Forest", 0xFF1B5E20, 0xFF2E7D32, 0xFF124116, 0xFF66BB6A, 0xFFFFFFFF),
            new ThemeEntry(9, "Neon", 0xFF000000, 0xFF212121, 0xFF111111, 0xFF424242, 0xFF00E5FF),
    };

    public static final ThemeEntry[] THEMES = entries;

    public static void saveThemeId(String themeId, SharedPreferences prefs) {
        prefs.edit().putString(PREF_THEME_ID, themeId).apply();
    }

    /** The stored theme id; DEFAULT_THEME_ID when none or unreadable. */
    public static int getThemeId(SharedPreferences prefs) {
        try {
            return Integer.parseInt(prefs.getString(PREF_THEME_ID, "" + DEFAULT_THEME_ID));
        } catch (NumberFormatException e) {
            return DEFAULT_THEME_ID;
        }
    }

    /**
     * The look of a theme id. A DIY id (20001) takes its parent's look; an id with no built-in
     * entry (a theme APK's own id) takes the default look, over which the APK's drawables go.
     */
    public static ThemeEntry getThemeEntry(int themeId) {
        final int originId = ThemeManager.getInstance().getThemeId(themeId);
        for (ThemeEntry entry : entries) {
            if (entry.themeId == originId) {
                return entry;
            }
        }
        // entries[0] is the default theme.
        return entries[0];
    }

    public static ThemeEntry getCurrentThemeEntry(Context context) {
        return getThemeEntry(getThemeId(PreferenceManager.getDefaultSharedPreferences(context)));
    }
}
