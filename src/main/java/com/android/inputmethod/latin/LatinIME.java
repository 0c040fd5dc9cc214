/*
 * Runs the keyboard service: builds the InputView with the candidate bar, MainKeyboardView and
 * panels, and turns key presses and panel output into editor edits. Typed letters collect in
 * mComposing and show as composing text; any other commit first calls commitComposing, which
 * finishes the word and teaches NextWordPredictor the pair of previous word and this word.
 * Suggestions come from WordListDictionary while a word is being typed and from the predictor
 * after a committed word. The locale from FotoSubtypeUtil decides the dictionary, predictor,
 * layout and space label; loadLanguage must run before loadKeyboard, which reads mLocale. A weak
 * static reference lets KeyboardReloader and the theme broadcast reach the running service to
 * rebuild its view.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.keyboard.KeyboardReloader;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.android.inputmethod.latin.utils.SubtypeLayoutNameUtils;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.languageManager.FotoSubtypeUtil;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.CandidateViewListener;
import com.brinedor.keyboard.emoji.ui.CandidatesContainer;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.SettingIndexListener;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.MutableConstants;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The keyboard service. Its input view (InputView) holds the candidate bar, the keys and the
 * emoji panels; keys and panels write into the editor through this service.
 */
public class LatinIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, CandidateViewListener {

    /**
     * Registered in onCreate; on receipt the receiver calls KeyboardReloader.reload, which
     * rebuilds the view on the main thread.
     */
    public static final String ACTION_UPDATE_THEME = "com.brinedor.emojikeyboard.update.theme.action";

    /**
     * Namespace used to read the android: attributes of the subtype tags in res/xml/method.xml.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Cap on the words in the strip, the typed word included.
     */
    private static final int MAX_SUGGESTIONS = 16;

    /**
     * Weak, so the static field does not keep a destroyed service alive; empty before onCreate, so
     * getInstance returns null.
     */
    private static WeakReference<LatinIME> sInstance = new WeakReference<>(null);

    private SharedPreferences mPrefs;
    private AudioManager mAudioManager;

    private InputView mInputView;
    private MainKeyboardView mKeyboardView;
    private CandidatesContainer mCandidatesContainer;
    private SuggestionStripView mSuggestionStripView;

    /**
     * Tracks the editor's selection; set in onStartInput and onUpdateSelection.
     */
    private int mSelectionStart;
    private int mSelectionEnd;
    /**
     * The word being typed, mirrored in the editor as composing text; empty when no word is in
     * progress.
     */
    private final StringBuilder mComposing = new StringBuilder();
    /** The word committed last, for next-word prediction; null after a sentence break. */
    private String mLastWord;
    /**
     * True only for text fields that are not passwords and do not forbid suggestions; when false,
     * letters are committed directly instead of composed.
     */
    private boolean mPredictionOn;
    /**
     * True for number, phone and date fields, and toggled by the mode-change key.
     */
    private boolean mSymbols;

    /**
     * Null until the first loadLanguage, which compares against it to skip reloading an unchanged
     * locale.
     */
    private String mLocale;
    private WordListDictionary mDictionary;
    private NextWordPredictor mNextWords;
    private ImeUpdateCheck mUpdateCheck;

    private final BroadcastReceiver mThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyboardReloader.reload();
        }
    };

    /** The running keyboard, or null. */
    public static LatinIME getInstance() {
        return sInstance.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so a reload triggered during setup already reaches this instance.
        sInstance = new WeakReference<>(this);
        // Cached panels keep the listener of the service that built them.
        EmojiViewManager.getInstance().clear();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AccessibilityUtils.init(this);
        SubtypeLayoutNameUtils.init(this);
        // Runs before any view exists, so the first applyTheme finds the restored APK.
        restoreThemeApk();
        // The language state is built from this keyboard's subtypes, which the system lists
        // only once it knows the keyboard.
        if (MobileUtil.getMyImi(this, (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)) != null) {
            FotoSubtypeUtil.initLanguageSetting(this, new CurrentSubtypeProvider(this), new EnabledSubtypesProvider(this));
        }
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mThemeReceiver, new IntentFilter(ACTION_UPDATE_THEME));
        mUpdateCheck = new ImeUpdateCheck(this);
        mUpdateCheck.startUpdateChecks();
    }

    /**
     * A theme APK chosen before a restart of the process is found again through its package
     * name; ThemeResourceManager only holds it in memory.
     */
    private void restoreThemeApk() {
        final String packageName = SharedPreferenceHelper.getThemeApkPackageName();
        // Only acts when a package name is saved and nothing is loaded yet, so an APK already in
        // memory is not replaced; if the package cannot be found the keyboard keeps the built-in
        // look.
        if (!TextUtils.isEmpty(packageName)
                && ThemeResourceManager.getInstance().getApkRescourceUtil() == null) {
            final Context themeContext = ThemeTools.getPackageNameContext(packageName);
            if (themeContext != null) {
                ThemeResourceManager.getInstance().setApkRescourceUtil(new APKRescourceUtil(themeContext));
            }
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mThemeReceiver);
        mUpdateCheck.stopUpdateChecks();
        if (mNextWords != null) {
            // Stores what the predictor learned before the service goes away.
            mNextWords.save();
        }
        // Cleared only when the reference still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (sInstance.get() == this) {
            sInstance.clear();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Inflated without a parent; the framework attaches the returned view.
        mInputView = (InputView) getLayoutInflater().inflate(R.layout.input_view, null);
        mInputView.setLatinIme(this);
        mKeyboardView = (MainKeyboardView) mInputView.findViewById(R.id.keyboard_view);
        mKeyboardView.setOnKeyboardActionListener(this);
        mCandidatesContainer = (CandidatesContainer) mInputView.findViewById(R.id.candidates_container_view);
        mCandidatesContainer.initialize(this);
        mSuggestionStripView = (SuggestionStripView) mInputView.findViewById(R.id.suggestion_strip_view);
        mSuggestionStripView.setListener(this);
        // Lets the input view line things up with the top of the keys.
        mInputView.setKeyboardTopPadding(mKeyboardView.getPaddingTop());
        // The keys are there from the start, so the view measures to its full height.
        loadLanguage();
        loadKeyboard();
        return mInputView;
    }

    /** Makes a new input view in the current theme (KeyboardReloader, the update-theme broadcast). */
    public void rebuildInputView() {
        // Before the first onCreateInputView there is nothing to rebuild, and the first creation
        // reads the current theme anyway.
        if (mInputView == null) {
            return;
        }
        // The new view replaces the old one, then prepareInputView fills it; a null EditorInfo is
        // handled by updateShiftState.
        setInputView(onCreateInputView());
        prepareInputView(getCurrentInputEditorInfo());
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        Constants.appPackageName = attribute.packageName;
        // A new field starts with no composing word and no previous word, so prediction does not
        // carry over between fields.
        mComposing.setLength(0);
        mLastWord = null;
        mSelectionStart = attribute.initialSelStart;
        mSelectionEnd = attribute.initialSelEnd;
        // Splits inputType: for TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD the class is text
        // and the variation password, so prediction is off.
        final int inputClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
        final int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        // Reset for each field: numeric, phone and date fields open on the symbols layout.
        mSymbols = inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
        mPredictionOn = inputClass == InputType.TYPE_CLASS_TEXT
                && variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                && (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        prepareInputView(info);
    }

    private void prepareInputView(EditorInfo info) {
        // Order matters: the language sets mLocale for loadKeyboard; the new Keyboard starts
        // unshifted, so the shift state is set after it.
        loadLanguage();
        loadKeyboard();
        mKeyboardView.applyTheme();
        updateShiftState(info);
        mCandidatesContainer.giftShowRedDot();
        mInputView.refreshEmojiViews();
        updateSuggestions();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // The word in progress stays in the text and is learned before the view goes away.
        commitComposing();
        if (mInputView != null) {
            mInputView.onInputFinished();
        }
        if (mNextWords != null) {
            mNextWords.save();
        }
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        if (mSuggestionStripView != null) {
            mSuggestionStripView.dismissMoreSuggestions();
        }
        // Tells other parts of the app that the keyboard was hidden.
        sendBroadcast(new Intent(MutableConstants.FOTO_KEYBOARD_HIDDEN));
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        mSelectionStart = newSelStart;
        mSelectionEnd = newSelEnd;
        // The cursor left the word being typed: the word stays as it is.
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            mComposing.setLength(0);
            final InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            updateSuggestions();
        }
    }

    public int getSelectionStart() {
        return mSelectionStart;
    }

    public int getSelectionEnd() {
        return mSelectionEnd;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a popup over the keyboard (the gift ad) is open, Back belongs to it.
        if (keyCode == KeyEvent.KEYCODE_BACK && Constants.truncateBackKeydown) {
            // Consuming the event keeps Back from closing the keyboard.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Commits text at the cursor, after finishing the word being typed. */
    public void commitText(String text) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        commitComposing();
        ic.commitText(text, 1);
        // Text inserted from a panel ends the word chain, so no next-word prediction follows it.
        mLastWord = null;
        updateSuggestions();
    }

    // ---- language and layout ----

    private void loadLanguage() {
        String locale = FotoSubtypeUtil.getCurrentSubtypeLocale(mPrefs);
        if (TextUtils.isEmpty(locale)) {
            // With no stored locale the keyboard runs in en_US.
            locale = FotoSubtypeUtil.LOCAL_EN_US;
        }
        // Same locale: the loaded dictionary and predictor are kept.
        if (locale.equals(mLocale)) {
            return;
        }
        if (mNextWords != null) {
            // Saves the old locale's predictor before it is replaced.
            mNextWords.save();
        }
        mLocale = locale;
        String dictLocale = DictionaryLocaleUtils.getDictionaryLocale(LocaleUtils.toLocale(locale));
        // Without a dictionary mapping, the language part is used, for example "de" for "de_AT".
        if (dictLocale == null) {
            dictLocale = LocaleUtils.toLocale(locale).getLanguage();
        }
        mDictionary = WordListDictionary.load(this, dictLocale);
        mNextWords = new NextWordPredictor(this, dictLocale);
    }

    private void loadKeyboard() {
        // The language key is shown only when FotoSubtypeUtil says so.
        mKeyboardView.setLayout(getLayoutName(mLocale), mSymbols,
                FotoSubtypeUtil.shouldShowLanguageSwitchKey(this, null));
        final Locale locale = LocaleUtils.toLocale(mLocale);
        final String language = locale.getDisplayLanguage(locale);
        // The language name in its own language, first letter capitalised; if Locale has no
        // display name, the raw locale string is shown.
        mKeyboardView.setSpaceLabel(language.isEmpty() ? mLocale
                : language.substring(0, 1).toUpperCase(locale) + language.substring(1));
    }

    /**
     * The layout the user chose for the language (an additional subtype), else the one
     * res/xml/method.xml gives it.
     */
    private String getLayoutName(String locale) {
        // A user-added subtype for this exact locale wins; its layout may be null if its extra
        // value lacks the key, and setLayout then uses qwerty.
        for (InputMethodSubtype subtype : FotoSubtypeUtil.getAdditionalSubtypesInSp(this)) {
            if (locale.equals(subtype.getLocale())) {
                return subtype.getExtraValueOf(AdditionalSubtypeUtils.KEYBOARD_LAYOUT_SET);
            }
        }
        final String language = LocaleUtils.toLocale(locale).getLanguage();
        String layout = null;
        final XmlResourceParser parser = getResources().getXml(R.xml.method);
        try {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event != XmlResourceParser.START_TAG || !"subtype".equals(parser.getName())) {
                    continue;
                }
                final String subtypeLocale = parser.getAttributeValue(ANDROID_NS, "imeSubtypeLocale");
                final String extraValue = parser.getAttributeValue(ANDROID_NS, "imeSubtypeExtraValue");
                final String subtypeLayout = readLayout(extraValue);
                // An exact locale match returns at once; otherwise the first subtype with the same
                // language is kept, so "en_AU", if not listed, takes the first "en" entry's
                // layout.
                if (locale.equals(subtypeLocale)) {
                    return subtypeLayout;
                }
                if (layout == null && language.equals(LocaleUtils.toLocale(subtypeLocale).getLanguage())) {
                    layout = subtypeLayout;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return layout;
    }

    /**
     * The extra value is a comma-separated list of key=value entries; for an entry
     * "<KEYBOARD_LAYOUT_SET>=azerty" this returns "azerty", and null when no entry matches.
     */
    private static String readLayout(String extraValue) {
        if (extraValue != null) {
            for (String entry : extraValue.split(",")) {
                if (entry.startsWith(AdditionalSubtypeUtils.KEYBOARD_LAYOUT_SET + "=")) {
                    return entry.substring(AdditionalSubtypeUtils.KEYBOARD_LAYOUT_SET.length() + 1);
                }
            }
        }
        return null;
    }

    /** Moves to the next of the user's languages, in the order they were added. */
    private void switchLanguage() {
        final Set<String> localeSet = mPrefs.getStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, new HashSet<String>());
        final List<String> enabled = new ArrayList<>();
        for (String locale : localeSet) {
            // A locale counts as enabled when its stored long is positive; that same value orders
            // the list.
            if (mPrefs.getLong(locale, -1) > 0) {
                enabled.add(locale);
            }
        }
        // With fewer than two languages the key does nothing.
        if (enabled.size() < 2) {
            return;
        }
        Collections.sort(enabled, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return Long.compare(mPrefs.getLong(lhs, -1), mPrefs.getLong(rhs, -1));
            }
        });
        commitComposing();
        // If the current locale is not in the list, indexOf gives -1 and the first language is
        // chosen; with three languages and the current at index 2, the result is index 0.
        final String next = enabled.get((enabled.indexOf(mLocale) + 1) % enabled.size());
        // Stored first, because loadLanguage reads the locale back from the preferences.
        FotoSubtypeUtil.updateCurrentSubtypeLocalInSp(mPrefs, next);
        loadLanguage();
        loadKeyboard();
        updateSuggestions();
    }

    // ---- keys ----

    @Override
    public void onPress(int primaryCode) {
        if (Settings.readKeypressSoundEnabled(mPrefs, getResources())) {
            final int effect;
            switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    effect = AudioManager.FX_KEYPRESS_DELETE;
                    break;
                case '\n':
                    effect = AudioManager.FX_KEYPRESS_RETURN;
                    break;
                case ' ':
                    effect = AudioManager.FX_KEYPRESS_SPACEBAR;
                    break;
                default:
                    effect = AudioManager.FX_KEYPRESS_STANDARD;
            }
            // A volume of -1 plays the effect at the system default volume.
            mAudioManager.playSoundEffect(effect, -1.0f);
        }
        if (Settings.readVibrationEnabled(mPrefs, getResources())) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleBackspace();
                break;
            case Keyboard.KEYCODE_SHIFT:
                mKeyboardView.setShifted(!mKeyboardView.isShifted());
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                // The new Keyboard starts unshifted, so the caps state is worked out again.
                mSymbols = !mSymbols;
                loadKeyboard();
                updateShiftState(getCurrentInputEditorInfo());
                break;
            case MainKeyboardView.KEYCODE_LANGUAGE_SWITCH:
                switchLanguage();
                break;
            default:
                // Other negative codes have no action; positive codes are characters.
                if (primaryCode > 0) {
                    handleCharacter(primaryCode);
                }
        }
    }

    @Override
    public void onText(CharSequence text) {
        commitText(text.toString());
    }

    private boolean isWordChar(int code) {
        // An apostrophe continues a word ("don't" stays one composing word), but on its own it is
        // committed as text.
        return Character.isLetter(code) || (code == '\'' && mComposing.length() > 0);
    }

    private void handleCharacter(int code) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (mKeyboardView.isShifted()) {
            // Shift is not released here; updateShiftState below sets it again from the editor.
            code = Character.toUpperCase(code);
        }
        if (mPredictionOn && isWordChar(code)) {
            mComposing.appendCodePoint(code);
            ic.setComposingText(mComposing, 1);
        } else if (code == '\n') {
            commitComposing();
            // sendKeyChar lets the editor handle the newline or its editor action.
            sendKeyChar('\n');
            mLastWord = null;
        } else {
            commitComposing();
            ic.commitText(new String(Character.toChars(code)), 1);
            // A space keeps mLastWord, so predictions follow "word "; any other committed
            // character ends the chain.
            if (code != ' ') {
                mLastWord = null;
            }
        }
        // After each key the caps state follows the editor, for example capitals again after ". ".
        updateShiftState(getCurrentInputEditorInfo());
        updateSuggestions();
    }

    private void handleBackspace() {
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (mComposing.length() > 0) {
            // Removes the last char of the composing word and shows the shorter word.
            mComposing.setLength(mComposing.length() - 1);
            ic.setComposingText(mComposing, 1);
        } else {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            // Text outside the composing word was edited, so the previous word no longer applies.
            mLastWord = null;
        }
        updateShiftState(getCurrentInputEditorInfo());
        updateSuggestions();
    }

    /** Ends the word being typed, keeping it in the text, and learns it after the word before. */
    private void commitComposing() {
        // A no-op with nothing composing; the word is still learned when there is no connection.
        if (mComposing.length() == 0) {
            return;
        }
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
        learnWord(mComposing.toString());
        mComposing.setLength(0);
    }

    private void learnWord(String word) {
        // Teaches the pair (previous word, word); the word then becomes the previous word for the
        // next one.
        if (mLastWord != null && mNextWords != null) {
            mNextWords.learn(mLastWord, word);
        }
        mLastWord = word;
    }

    /** Capitals at the start of a sentence, as the editor asks for them. */
    private void updateShiftState(EditorInfo info) {
        final InputConnection ic = getCurrentInputConnection();
        // In the symbols layout the shift state is left as it is.
        if (mKeyboardView == null || ic == null || info == null || mSymbols) {
            return;
        }
        // getCursorCapsMode is nonzero when the editor wants capitals at the cursor.
        mKeyboardView.setShifted(info.inputType != InputType.TYPE_NULL
                && ic.getCursorCapsMode(info.inputType) != 0);
    }

    // ---- suggestions ----

    private void updateSuggestions() {
        if (mSuggestionStripView == null) {
            return;
        }
        final List<String> words = new ArrayList<>();
        if (mComposing.length() > 0) {
            final String typed = mComposing.toString();
            // The typed word stays first, then dictionary matches that differ from it beyond case:
            // "teh" with matches "the" and "tea" gives ["teh", "the", "tea"].
            words.add(typed);
            if (mDictionary != null) {
                for (String word : mDictionary.getSuggestions(typed, MAX_SUGGESTIONS)) {
                    if (!word.equalsIgnoreCase(typed) && words.size() < MAX_SUGGESTIONS) {
                        words.add(word);
                    }
                }
            }
        } else if (mLastWord != null && mNextWords != null && mPredictionOn
                && Settings.readNextWordPrediction(mPrefs, getResources())) {
            words.addAll(mNextWords.getNextWords(mLastWord, MAX_SUGGESTIONS));
        }
        mSuggestionStripView.setSuggestions(new SuggestedWords(words));
        // The strip shows while there are words, the panel buttons otherwise.
        mCandidatesContainer.backFromCandidateView();
    }

    // ---- the candidate bar (CandidateViewListener) ----

    @Override
    public void onClickChoice(int index) {
        final InputConnection ic = getCurrentInputConnection();
        final SuggestedWords suggestedWords = mSuggestionStripView.getSuggestedWords();
        // A stale or out-of-range index does nothing.
        if (ic == null || index < 0 || index >= suggestedWords.size()) {
            return;
        }
        final String word = suggestedWords.getWord(index);
        // Replaces the word being typed, if any.
        ic.commitText(word + " ", 1);
        // commitText has already replaced the composing region, so the buffer is cleared without
        // finishComposingText, and the chosen word becomes mLastWord for the next predictions.
        mComposing.setLength(0);
        learnWord(word);
        updateShiftState(getCurrentInputEditorInfo());
        updateSuggestions();
    }

    @Override
    public void onClickClose() {
        requestHideSelf(0);
    }

    @Override
    public void onClickEditor() {
        mInputView.switchPanel(10);
    }

    @Override
    public void onClickEmoji() {
        mInputView.switchPanel(2);
    }

    @Override
    public void onClickEmojiFace() {
        mInputView.switchPanel(3);
    }

    @Override
    public void onClickGif() {
        mInputView.switchPanel(6);
    }

    @Override
    public void onClickPic() {
        mInputView.switchPanel(5);
    }

    @Override
    public void onClickSettings(boolean settingOpened, SettingIndexListener settingIndexListener) {
        mInputView.setSettingIndexListener(settingIndexListener);
        // A tap on the open menu closes it again.
        mInputView.switchPanel(settingOpened ? 1 : 7);
    }

    @Override
    public void onClickArtEmoji() {
        mInputView.switchPanel(6);
    }

    @Override
    public void onShowCandidateListView() {
        // Opens the full list of the current suggestions in the input view.
        mInputView.showCandidates(mSuggestionStripView.getSuggestedWords().getWords());
    }

    @Override
    public void onBackFromCandidateListView() {
        mInputView.showKeyboardPanel();
    }

    @Override
    public void resetSettingIndexAnimation(boolean needAnimation) {
        // The listener is null until the settings button has set one.
        final SettingIndexListener listener = mInputView.getSettingIndexListener();
        if (listener != null) {
            listener.updateSettingIndex(needAnimation);
        }
    }

    /**
     * Swipe gestures on the keys have no action.
     */
    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
