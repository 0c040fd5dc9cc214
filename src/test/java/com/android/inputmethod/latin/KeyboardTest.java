/*
 * Drives a Robolectric-built LatinIME from end to end. Each test binds the service to a focused
 * EditText through bind, then presses keys by sending touch events at key centres, taps strip and
 * top-bar views, or sends broadcasts, and checks the editor text, visible panels, preferences,
 * sounds and notifications. The helpers share the ime and editText fields that bind sets, so bind
 * must run before press, keys, view or suggestions are used. Work that the keyboard posts to the
 * main looper runs only when idle is called, which is why most steps end with it. SoundShadow's
 * static list and the static EmojiViewManager and Constants state persist across tests, so setUp
 * and tearDown reset them.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.ThemeEntry;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.PreviewKeyboardActivity;
import com.brinedor.keyboard.emoji.languageManager.FotoSubtypeUtil;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.SettingIndex.SettingIndexView;
import com.brinedor.keyboard.emoji.ui.emoji.AdEmojiView;
import com.brinedor.keyboard.emoji.ui.emoji.FaceEmojiView;
import com.brinedor.keyboard.emoji.ui.emoji.KeyboardEditorView;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiLayout;
import com.brinedor.keyboard.emoji.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import server.ContentServer;

/** The keyboard service: typing, suggestions, the top bar, themes, broadcasts, the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardTest.SoundShadow.class)
public class KeyboardTest {

    /** Records the key sounds, which the framework's AudioManager only hands to the system. */
    @Implements(AudioManager.class)
    public static class SoundShadow extends ShadowAudioManager {
        /**
         * Static, so a test can read it without reaching the AudioManager instance the keyboard
         * uses; setUp clears it because entries would otherwise survive from earlier tests.
         */
        static final List<Integer> effects = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            effects.add(effectType);
        }
    }

    private Context ctx;
    private SharedPreferences prefs;
    /**
     * Set by bind, or by tests that build the service themselves; it stays null until then, so
     * view, keys and press cannot work before a bind.
     */
    private LatinIME ime;
    /**
     * The field the keyboard is bound to; its text is where committed input ends up.
     */
    private EditText editText;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SoundShadow.effects.clear();
        // The panel manager is a singleton; clearing it stops a panel opened by an earlier test
        // from being the current view that panelShows checks.
        EmojiViewManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        // The flag is static and is set to true in some tests; resetting it lets Back handling in
        // later tests start from false.
        Constants.truncateBackKeydown = false;
    }

    /** The keyboard started, bound to an EditText of the app packageName and shown, as the system does on a tap in a field. */
    private void bind(String packageName) {
        ime = Robolectric.buildService(LatinIME.class).create().get();
        // windowFocusChanged(true) gives the host window focus, so the field can take input focus
        // and accept input.
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editText = new EditText(host);
        host.setContentView(editText);
        editText.requestFocus();
        EditorInfo ei = new EditorInfo();
        // Goes through the InputMethodImpl, the interface the system calls, so the service
        // receives the connection and the EditorInfo as it would from the system.
        InputMethodService.InputMethodImpl impl = (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
        InputConnection ic = editText.onCreateInputConnection(ei);
        // The package the keyboard treats as the target app; the first test checks that it is
        // copied into Constants.appPackageName.
        ei.packageName = packageName;
        impl.startInput(ic, ei);
        // Installed before the window is shown, so a hide request from the keyboard (the close
        // button) actually hides the window.
        systemHidesOnRequest();
        // The window token the system gives the keyboard's window.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
        // Shows the input view once the window has its token; the idle below lets the posted
        // layout and start work finish, so keys and the strip exist before the first press.
        ime.showWindow(true);
        idle();
    }

    /** The system's side of requestHideSelf: it hides the keyboard's window. */
    @SuppressWarnings("unchecked")
    private void systemHidesOnRequest() {
        try {
            // The privileged-operations interface is internal to the framework, so it is loaded by
            // name and implemented with a dynamic proxy.
            Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
            Object proxy = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] {ops}, (p, m, args) -> {
                // Only hideMySoftInput has behaviour: it hides the keyboard window, which the
                // close-button test observes through isInputViewShown.
                if (m.getName().equals("hideMySoftInput")) {
                    ime.hideWindow();
                }
                // Calls without arguments pass null, which becomes an empty array here; any
                // CompletableFuture argument is completed with null so that a caller waiting on it
                // does not block.
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof CompletableFuture) {
                        ((CompletableFuture<Object>) arg).complete(null);
                    }
                }
                return null;
            });
            // mPrivOps holds the service's privileged-operations holder, and its set method
            // installs the proxy in its place.
            Object privOps = ReflectionHelpers.getField(ime, "mPrivOps");
            Method set = privOps.getClass().getMethod("set", ops);
            set.invoke(privOps, proxy);
        } catch (Exception e) {
            // Any reflection failure fails the test at once, so hide requests are never left
            // silently unhandled.
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; tasks posted with a delay that reaches into
        // the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        // Searches the keyboard's window, so it finds views of the input view and of any panel
        // shown in it.
        return ime.getWindow().findViewById(id);
    }

    private MainKeyboardView keys() {
        return (MainKeyboardView) view(R.id.keyboard_view);
    }

    /** A finger down and up on the key with this code. */
    private void press(int code) {
        MainKeyboardView keys = keys();
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // Matches on each key's first code; the first matching key wins, and a code that no
            // key has fails with an AssertionError.
            if (key.codes[0] == code) {
                // Key coordinates are relative to the padded content area, so padding is added to
                // reach the key's centre; for example, x=10 and width=40 with left padding 4 give
                // 4 + 10 + 20 = 34.
                float x = keys.getPaddingLeft() + key.x + key.width / 2f;
                float y = keys.getPaddingTop() + key.y + key.height / 2f;
                keys.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up comes 20 ms after the down, at the same point, so the view reads the pair
                // as a tap on that key.
                keys.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each char is used directly as a key code, so only characters equal to some key's
            // first code, such as letters and the space, can be typed.
            press(text.charAt(i));
        }
    }

    private List<String> suggestions() {
        // The words the strip holds right now; in these tests index 0 is the typed word itself,
        // followed by the candidates.
        return ((SuggestionStripView) view(R.id.suggestion_strip_view)).getSuggestedWords().getWords();
    }

    private static TextView findText(View root, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text still matches
        // a plain string; the search is depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View button) {
        // Dispatched as raw touch events so that touch listeners on the button run, not only click
        // handlers; idle then lets posted panel switches finish.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private boolean panelShows(Class<?> panel) {
        // True only when all three hold: the container is visible, the keys are gone, and the
        // manager's current view is an instance of the given class.
        return view(R.id.emoji_view_container).getVisibility() == View.VISIBLE
                && keys().getVisibility() == View.GONE
                && panel.isInstance(EmojiViewManager.getInstance().getCurrentView());
    }

    @Test
    public void typedWordLandsInTheEditorAndDeleteRemovesALetter() {
        bind("com.facebook.orca");
        assertEquals("com.facebook.orca", Constants.appPackageName);

        type("hi there");
        assertEquals("hi there", editText.getText().toString());

        // The space gives "hi there ", the first delete removes that space, and the second removes
        // the final letter, leaving "hi ther".
        press(' ');
        press(Keyboard.KEYCODE_DELETE);
        press(Keyboard.KEYCODE_DELETE);
        idle();
        assertEquals("hi ther", editText.getText().toString());
    }

    @Test
    public void aTappedSuggestionInTheStripOrTheFullListReplacesTheTypedWord() {
        bind(ctx.getPackageName());
        type("wat");
        assertEquals("wat", suggestions().get(0));
        assertTrue(suggestions().contains("water"));

        // A tap in the strip commits the word followed by a space, as the assertion below shows.
        findText(view(R.id.suggestion_strip_view), "water").performClick();
        assertEquals("water ", editText.getText().toString());

        type("wat");
        touch(view(R.id.arrow_right_btn));
        ListView list = (ListView) view(R.id.listview_candidate);
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView watched = null;
        // Each row is built fresh with a null convertView and searched for the word; the loop
        // stops at the first row that shows it.
        for (int row = 0; watched == null && row < list.getAdapter().getCount(); row++) {
            watched = findText(list.getAdapter().getView(row, null, list), "watched");
        }
        // If no row shows the word, watched is still null and this call throws, failing the test.
        watched.performClick();
        assertEquals("water watched ", editText.getText().toString());
        // A pick from the full list also brings the keys back.
        assertEquals(View.VISIBLE, keys().getVisibility());
    }

    @Test
    public void nextWordsFollowTheSettingAndWhatWasTyped() {
        bind(ctx.getPackageName());
        type("good day good ");
        // After "good day good ", the only word that has followed "good" is "day", so the
        // predictions are exactly that one word.
        assertEquals(Collections.singletonList("day"), suggestions());

        // commit() writes synchronously, so the keyboard reads the new value when the next word
        // ends.
        prefs.edit().putBoolean("next_word_prediction", false).commit();
        type("day good ");
        assertTrue(suggestions().isEmpty());
    }

    @Test
    public void eachTopBarButtonOpensItsPanelAndCloseHidesTheKeyboard() {
        bind(ctx.getPackageName());
        // The two arrays are parallel: button i must open a panel of class i, and panels[i] names
        // the failure.
        int[] buttons = {R.id.imageButton_emoj, R.id.imageButton_face, R.id.imageButton_pic,
                R.id.imageButton_editor, R.id.imageButton_logo};
        Class<?>[] panels = {AdEmojiView.class, FaceEmojiView.class, IemojiLayout.class,
                KeyboardEditorView.class, SettingIndexView.class};
        for (int i = 0; i < buttons.length; i++) {
            touch(view(buttons[i]));
            assertTrue(panels[i].getSimpleName(), panelShows(panels[i]));
        }
        touch(view(R.id.imageButton_logo));
        assertEquals("a second tap on the menu goes back to the keys", View.VISIBLE, keys().getVisibility());

        touch(view(R.id.imageButton_heart));
        // The heart button starts an activity instead of opening a panel; the started intent is
        // taken from the application's queue of started activities.
        Intent theme = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), theme.getComponent().getClassName());

        assertTrue(ime.isInputViewShown());
        // The close click makes the keyboard request a hide, which the proxy installed in bind
        // turns into hideWindow.
        view(R.id.imageButton_close).performClick();
        assertFalse(ime.isInputViewShown());
    }

    @Test
    public void aThemeChangeRebuildsTheRunningKeyboardInTheNewLook() {
        bind(ctx.getPackageName());
        MainKeyboardView before = keys();
        ThemeEntry ocean = ThemeEntry.getThemeEntry(2);
        // The test first checks that the current background differs from theme 2's colour, so the
        // equality at the end proves that something changed.
        assertTrue(((ColorDrawable) before.getBackground()).getColor() != ocean.backgroundColor);

        ThemeEntry.saveThemeId("2", prefs);
        // The receiver reads the saved id when the broadcast arrives; delivery waits on the main
        // looper, so idle runs the receiver.
        ctx.sendBroadcast(new Intent(LatinIME.ACTION_UPDATE_THEME));
        idle();

        // A new MainKeyboardView instance shows that the input view was rebuilt rather than
        // recoloured in place.
        assertNotSame(before, keys());
        assertEquals(ocean.backgroundColor, ((ColorDrawable) keys().getBackground()).getColor());
    }

    @Test
    public void previewBroadcastsOpenTheirPanelsAndHidingClosesThePreview() {
        bind(ctx.getPackageName());
        // Each broadcast switches the shown panel once idle has delivered it.
        ctx.sendBroadcast(new Intent("switch_emojis_action"));
        idle();
        assertTrue(panelShows(AdEmojiView.class));

        ctx.sendBroadcast(new Intent("add_sticker_action").putExtra("stickerIndex", 0));
        idle();
        assertTrue(panelShows(IemojiLayout.class));

        PreviewKeyboardActivity preview = Robolectric.buildActivity(PreviewKeyboardActivity.class,
                new Intent(ctx, PreviewKeyboardActivity.class).putExtra("toggle_action", 100)).setup().get();
        // Hiding the keyboard window while this preview activity is up must finish the activity.
        ime.hideWindow();
        idle();
        assertTrue(preview.isFinishing());

        // The keyboard takes the lower half of a sticker's preview; a second layout pass while it
        // stays up adds the sticker no second time.
        long sent = stickerBroadcasts();
        View root = Robolectric.buildActivity(PreviewKeyboardActivity.class, new Intent(ctx, PreviewKeyboardActivity.class)
                .putExtra("toggle_action", 200)).setup().get().findViewById(R.id.foto_preview_keyboard_rootview);
        idle();
        root.layout(0, 0, root.getWidth(), root.getHeight() / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        // Counted relative to the earlier total, since this test already sent an
        // add_sticker_action before the preview was opened.
        assertEquals(sent + 1, stickerBroadcasts());
    }

    private long stickerBroadcasts() {
        // Counts the add_sticker_action intents that Robolectric has recorded as sent by the
        // application during this test.
        return shadowOf((Application) ctx).getBroadcastIntents().stream()
                .filter(intent -> "add_sticker_action".equals(intent.getAction())).count();
    }

    @Test
    public void keySoundAndVibrationFollowTheirSettings() {
        bind(ctx.getPackageName());
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // Both settings are committed before the press, so the keyboard reads them when the key is
        // hit.
        prefs.edit().putBoolean("sound_on", true).putBoolean("vibrate_on", false).commit();
        press('a');
        press(Keyboard.KEYCODE_DELETE);
        // Order matters: the letter plays the standard keypress effect and delete plays the delete
        // effect.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_DELETE), SoundShadow.effects);
        assertFalse(shadowOf(vibrator).isVibrating());

        prefs.edit().putBoolean("sound_on", false).putBoolean("vibrate_on", true).commit();
        press('a');
        // Still two, because with sound off the third press adds no effect.
        assertEquals(2, SoundShadow.effects.size());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void backIsKeptFromTheAppOnlyWhileAPopupAsksForIt() {
        // Back is checked on a service that is created but not bound; the result follows the
        // static flag alone.
        ime = Robolectric.buildService(LatinIME.class).create().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        Constants.truncateBackKeydown = true;
        // true means the keyboard consumes Back, so the app never receives it.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Constants.truncateBackKeydown = false;
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void theLanguageStateIsBuiltFromTheKeyboardTheSystemLists() throws Exception {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so the old value is restored in finally to keep it from
        // affecting other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            Robolectric.buildService(LatinIME.class).create();
            assertFalse("the keyboard is not listed yet", prefs.contains(FotoSubtypeUtil.CURRENT_SUBTYPE_LOCALE));

            Intent intent = new Intent("android.view.InputMethod").setPackage(ctx.getPackageName());
            // The app's own input-method service, resolved with its metadata so that an
            // InputMethodInfo can be built from it.
            ResolveInfo ri = ctx.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Once the keyboard is listed, the service that bind creates derives its language
            // state from it under the German default.
            shadowOf(imm).setInputMethodInfoList(Collections.singletonList(new InputMethodInfo(ctx, ri)));
            bind(ctx.getPackageName());

            assertEquals("de", FotoSubtypeUtil.getCurrentSubtypeLocale(prefs));
            assertEquals(Collections.singleton("de"), prefs.getStringSet(FotoSubtypeUtil.SUBTYPE_LOCAL_SET, null));
            // Key index 5 holds z, the German layout's key in the position where an English layout
            // has y.
            assertEquals('z', keys().getKeyboard().getKeys().get(5).codes[0]);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theUpdateCheckAnnouncesOnlyANewerServedVersion() throws Exception {
        // The nested path is the one the update check asks for, placed under the directory the
        // server serves.
        File newer = new File(ctx.getCacheDir(), "newer/battery/EmojiKeyboard/new_config/EmojiKeyboard_version.json");
        newer.getParentFile().mkdirs();
        Files.write(newer.toPath(), "{\"versionCode\":\"1.2.5\"}".getBytes("UTF-8"));
        NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        long start = System.currentTimeMillis();
        ContentServer server = new ContentServer(new File(ctx.getCacheDir(), "newer"));
        try {
            Robolectric.buildService(LatinIME.class).create();   // its update check fetches about 10 s later
            // Polls every 100 ms for up to 30 s, because the check fires after a real-time delay,
            // not on the paused looper.
            while (shadowOf(notifications).size() == 0 && System.currentTimeMillis() - start < 30000) {
                Thread.sleep(100);
            }
        } finally {
            server.stop();
        }
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("https://play.google.com/store/apps/details?id=com.brinedor.emojikeyboard",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString());

        // How long the first check took to post, reused below as the wait for a check that must
        // post nothing.
        long fetched = System.currentTimeMillis() - start;
        notifications.cancelAll();
        server = new ContentServer(new File("stubs/server/files"));   // the app's own version, 1.2.4
        try {
            Robolectric.buildService(LatinIME.class).create();
            // Waits as long as the first check took plus 2 s, so any notification that was due
            // would have appeared by now.
            Thread.sleep(fetched + 2000);
        } finally {
            server.stop();
        }
        assertEquals(0, shadowOf(notifications).size());

        // Versions compare part by part, not as the numbers their digits make (110 < 124 < 1110).
        ImeUpdateCheck check = new ImeUpdateCheck(ctx);
        // Assuming the installed version is 1.2.4, "1.10" counts as newer because its second part,
        // 10, beats 2; "1.1.10" does not, because its second part, 1, is below 2.
        assertTrue(check.isNewerVersion(new JSONObject("{\"versionCode\":\"1.10\"}")));
        assertFalse(check.isNewerVersion(new JSONObject("{\"versionCode\":\"1.1.10\"}")));
    }
}
