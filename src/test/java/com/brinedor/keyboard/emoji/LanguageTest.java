/*
 * Drives the language settings screen and a bound LatinIME under Robolectric. The tests check how
 * added, enabled, disabled, deleted and relaid-out languages are stored in the default shared
 * preferences and how the keyboard reflects them. Helpers seed the preferences and word lists,
 * open the screen and wait for its adapter, then find rows by display name after forcing a layout.
 * isAdded and checked read a row's state from its place relative to the not-downloaded title and
 * from its checkbox. The download tests run a ContentServer over a folder and stop it in finally,
 * even when clicking or waiting throws. Suggestions are read from the strip after keys are fed to
 * the keyboard.
 */
package com.brinedor.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.languageManager.FotoSubtypeUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.ContentServer;

/** Keyboard languages: the language screen (add, enable/disable, delete, layout) and the keyboard's language key. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private Context ctx;
    private SharedPreferences prefs;
    /**
     * Set by openScreen, so row and isAdded work only after it has run.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Every test starts with this app's keyboard both enabled and written as the default input
        // method in secure settings.
        ImeHost.set(true, true);
    }

    /** The user's languages as the app stores them: locale -> time it was enabled (0 = added, disabled). */
    private void languages(String current, Object... localeAndTime) {
        // Arguments alternate a String locale and a Long time. A time of 0 puts the locale in the
        // set without writing its own key, so getLong(locale, -1) returns -1. For example,
        // languages("de", "de", 1000L, "fr", 0L) stores the set {de, fr}, de -> 1000 and current
        // de. A wrong type throws ClassCastException, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        SharedPreferences.Editor editor = prefs.edit();
        HashSet<String> set = new HashSet<>();
        for (int i = 0; i < localeAndTime.length; i += 2) {
            set.add((String) localeAndTime[i]);
            long time = (Long) localeAndTime[i + 1];
            if (time > 0) {
                editor.putLong((String) localeAndTime[i], time);
            }
        }
        // commit writes synchronously, so the set, the current locale and the flag are all in
        // place before the screen or the keyboard is built.
        editor.putStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, set)
                .putString(FotoSubtypeUtil.CURRENT_SUBTYPE_LOCALE, current)
                .putBoolean("first_language_setting", true).commit();
    }

    /**
     * Writes a plain word list, one word per line, as main_<lang> in the dictionaries folder. That
     * is the name the first test waits for after a download, so the keyboard can load it with no
     * server running.
     */
    private static void dictionary(String lang, String words) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(MobileUtil.getDictsDir(), "main_" + lang))) {
            out.write(words.getBytes("UTF-8"));
        }
    }

    private void openScreen() throws Exception {
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        list = (RecyclerView) screen.findViewById(R.id.recyclerview_foto_language);
        // The adapter can appear after setup returns, so this polls up to 500 times, 10 ms each,
        // draining the main looper each round. After about five seconds it gives up silently, and
        // later row calls then fail.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The row showing this language, after the list has laid out its current state. */
    private View row(String name) {
        // Drains pending main-thread posts first, so the adapter's latest data is bound before the
        // layout runs.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 720x6000 px size is tall enough for the tests' rows to be laid out as children;
        // only laid-out children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.tv_foto_language_item_display_name);
            // contentEquals compares against the CharSequence directly, and the first matching
            // child wins.
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Whether the row stands above the "not downloaded" title, among the added languages. */
    private boolean isAdded(View row) {
        // Finds the section title by its text and compares adapter positions: a row counts as
        // added when its position is lower than the title's. For example, with the title at 3, a
        // row at 1 gives true and a row at 5 gives false.
        String notDownloaded = ctx.getString(R.string.undoanloaded_lang);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_foto_language_setting_title);
            if (title != null && notDownloaded.contentEquals(title.getText())) {
                return list.getChildAdapterPosition(row) < list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        throw new AssertionError("no title");
    }

    private static boolean checked(View row) {
        CheckBox box = (CheckBox) row.findViewById(R.id.cb_foto_language_item_enabled);
        // A hidden checkbox counts as unchecked, whatever its checked state.
        return box.getVisibility() == View.VISIBLE && box.isChecked();
    }

    @Test
    public void addingALanguageDownloadsItsDictionaryAndShowsItAddedAndEnabled() throws Exception {
        openScreen();
        // With no languages seeded, en_US is listed above the title as an added language.
        assertTrue("the system language comes first", isAdded(row("English (United States)")));
        View german = row("Deutsch");
        assertFalse(isAdded(german));
        assertEquals(View.VISIBLE, german.findViewById(R.id.tv_foto_language_item_add).getVisibility());

        // The served folder also holds battery/EmojiKeyboard/dicts/dict_list.json, the list the
        // next test copies.
        ContentServer server = new ContentServer(new File("stubs/server/files"));
        try {
            german.findViewById(R.id.ll_foto_language_item_container).performClick();
            File dictionary = new File(MobileUtil.getDictsDir(), "main_de");
            // Polls up to 1000 times at 10 ms, about ten seconds, until main_de exists. A timeout
            // does not fail here; the assertions below do.
            for (int i = 0; i < 1000 && !dictionary.isFile(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }

        // The row is fetched again because after a rebind the old View may show another language.
        german = row("Deutsch");
        assertTrue(isAdded(german));
        assertTrue(checked(german));
        assertTrue(prefs.getStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, null).contains("de"));
        // A positive long under the locale key marks it enabled, the same form languages() writes.
        assertTrue(prefs.getLong("de", -1) > 0);
        assertTrue(FotoSubtypeUtil.shouldShowLanguageSwitchKey(ctx, null));
        // The current locale is set directly, so the keyboard bound next works in German.
        prefs.edit().putString(FotoSubtypeUtil.CURRENT_SUBTYPE_LOCALE, "de").commit();
        assertTrue(suggestionsFor(ImeHost.bind(), "zei").contains("zeitung"));
    }

    @Test
    public void aDownloadedDictionaryFailingItsChecksumGivesNoSuggestions() throws Exception {
        // The served list with a word list that no longer matches its md5.
        File root = Files.createTempDirectory("served").toFile(), dicts = new File(root, "battery/EmojiKeyboard/dicts");
        dicts.mkdirs();
        Files.copy(new File("stubs/server/files/battery/EmojiKeyboard/dicts/dict_list.json").toPath(),
                new File(dicts, "dict_list.json").toPath());
        byte[] words = "zeitung\nzeit\nzeile\n".getBytes("UTF-8");
        Files.write(new File(dicts, "main_de").toPath(), words);
        openScreen();

        ContentServer server = new ContentServer(root);
        // The download lands as main_de.dict, while main_de is the name a usable dictionary has;
        // the two asserts after the server stops tell them apart.
        File download = new File(MobileUtil.getDictsDir(), "main_de.dict");
        try {
            row("Deutsch").findViewById(R.id.ll_foto_language_item_container).performClick();
            // After the three attempts the download reports its failure.
            ImeHost.waitFor(() -> ShadowLog.getLogsForTag("DownloadDictionary").stream()
                    .anyMatch(item -> item.msg.equals("dictionary download failed: de")));
        } finally {
            server.stop();
        }

        // The rejected download stays on disk under its download name.
        assertTrue(download.isFile());
        assertFalse(new File(MobileUtil.getDictsDir(), "main_de").exists());
        prefs.edit().putString(FotoSubtypeUtil.CURRENT_SUBTYPE_LOCALE, "de").commit();
        // Without main_de no German word list is loaded, so typing zei brings no zeitung.
        assertFalse(suggestionsFor(ImeHost.bind(), "zei").contains("zeitung"));
    }

    @Test
    public void disablingTheCurrentLanguageMovesToTheOldestEnabledOne() throws Exception {
        // Enable times are 1000, 2000 and 3000. Disabling de, the current locale, makes fr (2000)
        // the oldest enabled one and so the new current, not en_US (3000).
        languages("de", "de", 1000L, "fr", 2000L, "en_US", 3000L);
        openScreen();
        View german = row("Deutsch");
        assertTrue(checked(german));

        german.findViewById(R.id.cb_foto_language_item_enabled).performClick();

        assertEquals("fr", FotoSubtypeUtil.getCurrentSubtypeLocale(prefs));
        // Disabling removes the locale's time key, so getLong falls back to -1, as languages()
        // leaves a disabled locale.
        assertEquals(-1, prefs.getLong("de", -1));
        german = row("Deutsch");
        assertTrue(isAdded(german));
        assertFalse(checked(german));
        // An added but disabled language shows its delete button.
        assertEquals(View.VISIBLE, german.findViewById(R.id.iv_foto_language_item_delete).getVisibility());
    }

    @Test
    public void theOnlyLanguageCannotBeDisabled() throws Exception {
        // en_US is the only enabled language; de is added but disabled (0L).
        languages("en_US", "en_US", 1000L, "de", 0L);
        openScreen();
        View english = row("English (United States)");
        assertTrue(checked(english));
        // Both the checkbox and the whole row refuse clicks, so the last enabled language cannot
        // be switched off.
        assertFalse(english.findViewById(R.id.cb_foto_language_item_enabled).isClickable());
        assertFalse(english.findViewById(R.id.ll_foto_language_item_container).isClickable());
    }

    @Test
    public void deletingALanguageReturnsItToTheAvailableList() throws Exception {
        languages("en_US", "en_US", 1000L, "de", 0L);
        openScreen();

        row("Deutsch").findViewById(R.id.iv_foto_language_item_delete).performClick();

        View german = row("Deutsch");
        assertFalse(isAdded(german));
        assertEquals(View.VISIBLE, german.findViewById(R.id.tv_foto_language_item_add).getVisibility());
        // Deleting also drops the locale from the stored set, not just from the list.
        assertFalse(prefs.getStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, null).contains("de"));
    }

    @Test
    public void aDisabledLanguageStaysEnableableWhenItMovesIntoTheOnlyLanguagesRow() throws Exception {
        languages("nl", "es", 0L, "it", 0L, "pt_BR", 0L, "nl", 1000L);
        openScreen();
        // Removing Español shifts the later rows up one position, so row views are rebound to
        // different languages.
        row("Español").findViewById(R.id.iv_foto_language_item_delete).performClick();

        // Italian moves up into the row view that showed Dutch, the only enabled language.
        row("Italiano").findViewById(R.id.cb_foto_language_item_enabled).performClick();

        // The click must enable Italian even though its reused view last held the lone enabled
        // language, whose checkbox is unclickable as the previous test shows.
        assertTrue(checked(row("Italiano")));
        assertTrue(prefs.getLong("it", -1) > 0);
    }

    @Test
    public void aLayoutChoiceStoresTheAdditionalSubtypeThatTheKeyboardUses() throws Exception {
        languages("en_US", "en_US", 1000L);
        openScreen();
        TextView layout = (TextView) row("English (United States)").findViewById(R.id.tv_foto_language_item_layout);
        // QWERTY is the label shown while no additional subtype is stored.
        assertEquals("QWERTY", layout.getText().toString());

        layout.performClick();
        // The layout chooser just opened is the latest dialog, and its views are found in its
        // window's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The second radio button picks QWERTZ, as the label check below confirms.
        dialog.findViewById(R.id.rb_foto_language_dialog_2).performClick();
        dialog.findViewById(R.id.tv_foto_language_dialog_ok).performClick();

        InputMethodSubtype[] stored = FotoSubtypeUtil.getAdditionalSubtypesInSp(ctx);
        assertEquals(1, stored.length);
        assertEquals("en_US", stored[0].getLocale());
        // The choice is kept as the KEYBOARD_LAYOUT_SET extra of a single en_US additional
        // subtype.
        assertEquals("qwertz", stored[0].getExtraValueOf(AdditionalSubtypeUtils.KEYBOARD_LAYOUT_SET));
        assertEquals("QWERTZ", ((TextView) row("English (United States)")
                .findViewById(R.id.tv_foto_language_item_layout)).getText().toString());
        // The sixth key is y on QWERTY and z on QWERTZ, so z shows that the freshly bound keyboard
        // uses the stored subtype.
        assertEquals('z', sixthKey(keys(ImeHost.bind())));
    }

    private static MainKeyboardView keys(LatinIME ime) {
        // Looked up in the IME window each time, so the result reflects the current input view.
        return (MainKeyboardView) ime.getWindow().findViewById(R.id.keyboard_view);
    }

    private static int sixthKey(MainKeyboardView keys) {
        // With the top letter row first, index 5 is where QWERTY (y) and QWERTZ (z) differ; only
        // the key's first code is read.
        return keys.getKeyboard().getKeys().get(5).codes[0];
    }

    /**
     * Feeds each character through onKey as its key code, then reads the strip. Earlier typing is
     * not cleared, so callers send a space between rounds.
     */
    private static List<String> suggestionsFor(LatinIME ime, String typed) {
        for (int i = 0; i < typed.length(); i++) {
            ime.onKey(typed.charAt(i), null);
        }
        return ((SuggestionStripView) ime.getWindow().findViewById(R.id.suggestion_strip_view))
                .getSuggestedWords().getWords();
    }

    @Test
    public void theLanguageKeySwitchesLayoutAndDictionary() throws Exception {
        // Both languages are enabled with en_US current, and only de gets a local word list.
        languages("en_US", "en_US", 1000L, "de", 2000L);
        dictionary("de", "zeitung\nzeit\n");
        LatinIME ime = ImeHost.bind();
        MainKeyboardView keys = keys(ime);
        // English QWERTY is shown, and without an English list zeitung is not offered.
        assertEquals('y', sixthKey(keys));
        assertFalse(suggestionsFor(ime, "zei").contains("zeitung"));
        // The space ends zei, so the next round of typing starts a new word.
        ime.onKey(' ', null);

        // Keeps the last key whose first code is KEYCODE_LANGUAGE_SWITCH; if there is none, the
        // onKey call below throws NullPointerException.
        Keyboard.Key languageKey = null;
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            if (key.codes[0] == MainKeyboardView.KEYCODE_LANGUAGE_SWITCH) {
                languageKey = key;
            }
        }
        // Pressing the key moves the current locale from en_US to de, the other enabled language.
        ime.onKey(languageKey.codes[0], languageKey.codes);

        assertEquals("de", FotoSubtypeUtil.getCurrentSubtypeLocale(prefs));
        // The MainKeyboardView captured earlier now carries the German QWERTZ keyboard.
        assertEquals('z', sixthKey(keys));
        assertTrue(suggestionsFor(ime, "zei").containsAll(Arrays.asList("zeitung", "zeit")));
    }
}
