/*
 * Binds a fresh LatinIME to an EditText in a host activity before each test, then moves the
 * service's input view under the field in that activity's window so that it is laid out and its
 * panels attach. Tests open panels by touching candidate-bar buttons, wait with waitFor for each
 * panel's delayed page build, tap items found by their text, and check the field's text,
 * selection, clipboard or theme preference. The helpers share inputView and editText; panel reads
 * the first child of the emoji container, so it refers to whichever panel is current.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static com.brinedor.keyboard.emoji.ImeHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.brinedor.emojikeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The keyboard's panels, bound to an EditText and opened from the candidate bar as a user opens
 * them; each writes its item into the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PanelsTest {

    private LatinIME ime;
    private EditText editText;
    /**
     * The service's input view after it has been moved into the host layout; the helpers search it
     * rather than the service window.
     */
    private InputView inputView;

    @Before
    public void bindKeyboard() {
        ime = Robolectric.buildService(LatinIME.class).create().get();
        // The field's window has focus while the keyboard is up, as key events need.
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(host);
        screen.addView(editText);
        host.setContentView(screen);
        editText.requestFocus();
        EditorInfo ei = new EditorInfo();
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface())
                .startInput(editText.onCreateInputConnection(ei), ei);
        // The input view is created and set directly instead of through showWindow, then
        // onStartInputView runs as it does when the keyboard appears for a field.
        inputView = (InputView) ime.onCreateInputView();
        ime.setInputView(inputView);
        ime.onStartInputView(ei, false);
        // Shown under the field in the same window, so that it is laid out and its views attached.
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        screen.addView(inputView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        idle();
    }

    @Test
    public void emojiPanelCommitsEmojiAndDeletesIt() throws Exception {
        editText.append("a");
        touch(R.id.imageButton_emoj);
        tap(shown("\uD83D\uDE00"));
        assertEquals("a\uD83D\uDE00", text());
        // The panel's own back-space removes the whole two-unit character in one step, leaving
        // "a".
        panel().findViewById(R.id.back_space).performClick();
        idle();
        assertEquals("a", text());
    }

    @Test
    public void emojiPanelCommitsAgainWhenTheServiceIsCreatedAnew() throws Exception {
        touch(R.id.imageButton_emoj);
        tap(shown("\uD83D\uDE00"));
        // Switching keyboards destroys the service; the system creates a new one in this process.
        ime.onDestroy();
        // This replaces ime, editText and inputView with new objects, so the assertions below see
        // only the second service's empty field, which is why it holds exactly one emoji.
        bindKeyboard();
        touch(R.id.imageButton_emoj);
        tap(shown("\uD83D\uDE00"));
        assertEquals("\uD83D\uDE00", text());
    }

    @Test
    public void facePanelCommitsFaceAndDeleteRemovesItWhole() throws Exception {
        editText.append("ab");
        touch(R.id.imageButton_face);
        tap(shown("(^_^)"));
        assertEquals("ab(^_^)", text());
        View delete = panel().findViewById(R.id.back_space);
        // Delete takes the face off as a unit, turning "ab(^_^)" into "ab"; the next delete
        // removes one character, turning "ab" into "a".
        delete.performClick();
        idle();
        assertEquals("ab", text());
        // Then single characters again.
        delete.performClick();
        idle();
        assertEquals("a", text());
    }

    @Test
    public void artPanelCommitsArtAndDeleteRemovesItWhole() throws Exception {
        editText.append("ab");
        // The art button is hidden in the bar; the keyboard's listener opens the panel.
        ime.onClickArtEmoji();
        // Waits until the art list is filled, then takes the first item's text, so the test works
        // whichever art comes first.
        waitFor(() -> panel().findViewById(R.id.emoji_art_water_fall_item) != null);
        String art = ((TextView) panel().findViewById(R.id.emoji_art_water_fall_item)).getText().toString();
        tap(findText(panel(), art));
        assertEquals("ab" + art, text());
        // The art panel has its own back-space id, separate from the emoji panels' back-space.
        panel().findViewById(R.id.art_back_space).performClick();
        idle();
        assertEquals("ab", text());
    }

    @Test
    public void editorSelectsAllCopiesAndPastes() {
        editText.append("hello");
        touch(R.id.imageButton_editor);
        View editor = panel();
        // Select all covers the whole field, 0 to 5 for "hello"; copy puts that text on the
        // clipboard, and paste with the cursor at 5 appends it.
        editor.findViewById(R.id.tv_select_all).performClick();
        assertEquals(0, editText.getSelectionStart());
        assertEquals(5, editText.getSelectionEnd());
        editor.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getText().toString());
        editText.setSelection(5);
        editor.findViewById(R.id.tv_paste).performClick();
        assertEquals("hellohello", text());
    }

    @Test
    public void themeTapInMenuAppliesThemeAndRebuildsKeyboard() {
        touch(R.id.imageButton_logo);
        RecyclerView strip = (RecyclerView) panel().findViewById(R.id.setting_index_recycler);
        // Position 0 is the shortcut header, 1 the current theme (Midnight), 2 Snow (id 1).
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.draweeview_theme_item).performClick();
        idle();
        // The tapped theme's id is saved as a string under this preference key.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(ime)
                .getString("pref_keyboard_layout_20110916", null));
        // The rebuilt input view lives in the service dialog's own window, because the new view
        // replaces the one that was moved into the host layout.
        View keys = ime.getWindow().getWindow().getDecorView().findViewById(R.id.keyboard_view);
        assertNotNull("the keyboard got a new input view", keys);
        assertNotSame(inputView.findViewById(R.id.keyboard_view), keys);
        // The keyboard background expected for the theme with id 1.
        assertEquals(0xFFECEFF1, ((ColorDrawable) keys.getBackground()).getColor());
    }

    @Test
    public void expandedListCommitsTappedWord() {
        // Keys are fed straight to onKey without touch events; idle lets the strip update.
        ime.onKey('t', null);
        ime.onKey('h', null);
        idle();
        SuggestionStripView strip = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        // Index 4 is read from the strip instead of being fixed, so the test follows the
        // dictionary's candidates; the strip must hold at least five words.
        String word = strip.getSuggestedWords().getWord(4);
        touch(R.id.arrow_right_btn);
        tap(findText(inputView.findViewById(R.id.listview_candidate), word));
        assertEquals(word + " ", text());
    }

    private String text() {
        return editText.getText().toString();
    }

    private static void idle() {
        // Each call advances the paused clock by 200 ms and runs the posts that become due; the
        // second pass also runs tasks posted during the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A finger on a candidate-bar button: its actions run on the down. */
    private void touch(int id) {
        View button = inputView.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The panel shown in place of the keys. */
    private View panel() {
        // Child 0 of the container, which is null before any panel has been added.
        return ((ViewGroup) inputView.findViewById(R.id.emoji_view_container)).getChildAt(0);
    }

    /** The panel's item showing text, once the panel has built its pages: a post delayed after its creation. */
    private TextView shown(String text) throws Exception {
        // waitFor only polls the condition and returns no view, so the search runs once more to
        // return the view it found.
        waitFor(() -> findText(panel(), text) != null);
        return findText(panel(), text);
    }

    private static TextView findText(View view, String text) {
        // Compares with toString, so styled text matches on its characters alone; the search is
        // depth-first and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item that shows the view: the view itself or the row around it. */
    private static void tap(View view) {
        assertNotNull("item shown", view);
        // Climbs parents until one has a click listener, so the walk requires that the view or one
        // of its ancestors be clickable.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
