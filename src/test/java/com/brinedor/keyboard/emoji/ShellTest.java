/*
 * Exercises the app's screens under Robolectric with an InputMethodManager shadow that counts
 * picker requests instead of showing a picker. Each test sets the keyboard's enabled and current
 * state with ImeHost.set, may silence the main screen's prompts, then starts activities and
 * follows the intents they launch through getNextStartedActivity. Tests that fetch content run a
 * ContentServer and stop it in finally. The emoji and font tests also bind LatinIME to check that
 * the keyboard picks up what the tab saved. The picker count is static, so setUp resets it before
 * each test.
 */
package com.brinedor.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brinedor.keyboard.emoji.ImeHost.fragment;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.emoji.EmojiPackageManager;
import com.brinedor.keyboard.emoji.emoji.EmojisFragment;
import com.brinedor.keyboard.emoji.ui.FontFragment;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import server.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The app shell: launcher, main screen, its drawer, activate bar, emoji and font tabs, settings, rate prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShellTest.PickerShadow.class)
public class ShellTest {

    /** Records the system's input-method picker being asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so tests can read it without reaching the shadow instance; setUp zeroes it so
         * counts do not carry over between tests.
         */
        static int pickerShown;

        /**
         * Replaces the real method, so no picker appears and each call only raises the counter.
         */
        @Implementation
        protected void showInputMethodPicker() {
            pickerShown++;
        }
    }

    private Context ctx;
    private SharedPreferences appPrefs;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // This is the app's own preferences file, separate from the default shared preferences the
        // settings test also checks.
        appPrefs = ctx.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        PickerShadow.pickerShown = 0;
    }

    /** No first-run lock-screen offer and no rate prompt when the main screen opens. */
    private void quietMainScreen() {
        appPrefs.edit().putInt("last_version", 124).putBoolean("pre_has_rate", true).commit();
    }

    private Intent launcherIntent() throws Exception {
        // Resolves the manifest's launcher activity in this package, and start() later loads that
        // class by name.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        String name = ctx.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        return main.setClassName(ctx, name);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // Loads the activity class from the intent's component, so intents taken from
        // getNextStartedActivity can actually be started.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The app as the user opens it: the launcher, then the screen it forwards to; returns what that screen opened. */
    private Intent openApp() throws Exception {
        Activity setup = start(launcherIntent());
        // The launcher forwards to MainActivity once the keyboard is enabled and current, and that
        // is asserted before MainActivity is started.
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Returns what MainActivity itself started, or null when it started nothing.
        return shadowOf(start(next)).getNextStartedActivity();
    }

    private static View item(RecyclerView rv, int position) {
        // A fixed 720x4000 layout creates the view holder for the position.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the itemView access then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View keyboardView(LatinIME ime) {
        // Looked up anew each time, so a rebuilt input view shows up as a different object.
        return ime.getWindow().findViewById(R.id.keyboard_view);
    }

    @Test
    public void launcherOpensSetupWhileKeyboardIsOffAndMainScreenWhenOn() throws Exception {
        // With the keyboard neither enabled nor current, setup stays open and starts nothing until
        // a step is tapped.
        ImeHost.set(false, false);
        Activity setup = start(launcherIntent());
        assertFalse(setup.isFinishing());
        assertNull(shadowOf(setup).getNextStartedActivity());
        setup.findViewById(R.id.tv_setup_step1).performClick();
        // getNextStartedActivity removes from a queue, so this reads SetupStep1Activity first and
        // the system input-method settings next.
        assertEquals(SetupStep1Activity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

        // Enabled but not current: step two requests the picker instead of starting an activity.
        ImeHost.set(true, false);
        setup = start(launcherIntent());
        assertNull(shadowOf(setup).getNextStartedActivity());
        setup.findViewById(R.id.tv_setup_step2).performClick();
        assertEquals(1, PickerShadow.pickerShown);

        // Enabled and current: the launcher finishes itself and forwards to MainActivity.
        ImeHost.set(true, true);
        setup = start(launcherIntent());
        assertTrue(setup.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        quietMainScreen();
        ImeHost.set(true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // items and screens are parallel arrays, and index i of each must match.
        int[] items = {R.id.nav_language, R.id.nav_imoji, R.id.nav_setting, R.id.nav_about_us};
        Class<?>[] screens = {LanguageSettingActivity.class, ImojiActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each target is also started and must not finish at once, with its class name as the
            // failure message.
            assertFalse(screens[i].getSimpleName(), start(next).isFinishing());
        }
    }

    @Test
    public void activateBarOpensThePickerUntilTheKeyboardIsChosen() throws Exception {
        quietMainScreen();
        ImeHost.set(true, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The bar is refreshed on window focus, so focus is sent again after the input-method
        // state changes.
        controller.windowFocusChanged(true);
        View bar = controller.get().findViewById(R.id.tv_activate_input);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals(1, PickerShadow.pickerShown);
        // The toast names the keyboard to pick using the english_ime_name string.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ctx.getString(R.string.english_ime_name)));

        ImeHost.set(true, true);
        controller.windowFocusChanged(true);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void emojiTabAppliesAServedPackageAndTheKeyboardReloads() throws Exception {
        quietMainScreen();
        ImeHost.set(true, true);
        PackageInfo blob = new PackageInfo();
        blob.packageName = "com.brinedor.emoji.blob";
        // The package manager shadow now reports this emoji package as installed, which decides
        // how its grid item reacts.
        shadowOf(ctx.getPackageManager()).installPackage(blob);
        // Bound before the click so the keyboard view objects can be compared afterwards.
        LatinIME ime = ImeHost.bind();
        View keys = keyboardView(ime);
        ContentServer server = new ContentServer(new File("stubs/server/files"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = (RecyclerView) fragment(main, EmojisFragment.class).getView().findViewById(R.id.recyclerView);
            // Polls up to 1000 rounds of 10 ms for at least three items. The count is not
            // asserted; a short grid shows up as a null view holder in item().
            for (int i = 0; i < 1000 && grid.getAdapter().getItemCount() < 3; i++) {   // the default and the 2 served packages
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            item(grid, 1).performClick();                  // installed

            // The test expects id 1021 to be stored as the current emoji package for the installed
            // item.
            assertEquals(1021, SharedPreferenceHelper.getCurEmojiPackageId());
            assertNotNull(keyboardView(ime));
            assertNotSame("the keyboard's input view is rebuilt", keys, keyboardView(ime));
            Intent preview = shadowOf(main).getNextStartedActivity();
            assertEquals(PreviewKeyboardActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(MainActivity.TOGGLE_EMOJI, preview.getIntExtra(MainActivity.TOGGLE_ACTION, -1));

            item(grid, 2).performClick();                  // not installed: its store page
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(ThemeDetailActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("https://play.google.com/store/apps/details?id=com.brinedor.emoji.pixel",
                    store.getBundleExtra("bundle_data_name").getString("theme_download_url"));
            // Opening the store page leaves the applied package id unchanged.
            assertEquals(1021, SharedPreferenceHelper.getCurEmojiPackageId());

            item(grid, 0).performClick();                  // back to the system's emoji
            // The system emoji at position 0 is stored as id 0.
            assertEquals(0, SharedPreferenceHelper.getCurEmojiPackageId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anOlderEmojiPackageDrawsTheCodesOfBothPartsOfTheOlderList() throws Exception {
        quietMainScreen();
        ImeHost.set(true, true);
        // Serves a config listing a single package, so with it installed the grid holds the
        // default plus that one.
        File root = ImeHost.served("battery/EmojiKeyboard/new_config/keyboard_emojis_config_114.json",
                "[{\"id\":1001,\"type\":2,\"name\":\"Classic\",\"packageName\":\"com.brinedor.emoji.classic\",\"previewUrl\":\"\"}]");
        PackageInfo classic = new PackageInfo();
        classic.packageName = "com.brinedor.emoji.classic";
        shadowOf(ctx.getPackageManager()).installPackage(classic);
        ContentServer server = new ContentServer(root);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = (RecyclerView) fragment(main, EmojisFragment.class).getView().findViewById(R.id.recyclerView);
            // waitFor drains the looper until exactly two items exist and fails after ten seconds.
            ImeHost.waitFor(() -> grid.getAdapter().getItemCount() == 2);   // the default and the served package
            item(grid, 1).performClick();
        } finally {
            server.stop();
        }

        assertEquals(1001, SharedPreferenceHelper.getCurEmojiPackageId());
        EmojiPackageManager packages = EmojiPackageManager.getInstance();
        assertEquals(1001, packages.getCurEmojiPackage().getId());
        // containsEmoji is asked about codes from each part of the older list and one found only
        // in the newer list.
        assertTrue("the first part", packages.containsEmoji("1f60a"));
        assertTrue("the second part", packages.containsEmoji("1f60e"));
        assertFalse("only in the newer list", packages.containsEmoji("1f64e"));
    }

    @Test
    public void emojiTabAsksToChooseTheKeyboardBeforeApplying() throws Exception {
        quietMainScreen();
        ImeHost.set(true, false);
        // A stored id that is not the default shows that the click below applied nothing.
        SharedPreferenceHelper.saveCurEmojiPackageId(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) fragment(main, EmojisFragment.class).getView().findViewById(R.id.recyclerView);

        item(grid, 0).performClick();

        // The id is unchanged at 7 because the keyboard is not current.
        assertEquals(7, SharedPreferenceHelper.getCurEmojiPackageId());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof ImeNoticeDialog);
        // Dismissing the notice both closes it and requests the picker exactly once.
        notice.findViewById(R.id.tv_got_it).performClick();
        assertFalse(notice.isShowing());
        assertEquals(1, PickerShadow.pickerShown);
    }

    @Test
    public void fontTabSavesAFontThatTheKeyboardDrawsWith() throws Exception {
        quietMainScreen();
        ImeHost.set(true, true);
        LatinIME ime = ImeHost.bind();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) fragment(main, FontFragment.class).getView().findViewById(R.id.font_select_recyclerview);
        // Waits up to about five seconds for the font grid's adapter.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        item(grid, 1).performClick();

        // The click must save a font to a file and store that file's path, which the keyboard then
        // draws with.
        String path = SharedPreferenceHelper.getImeFontStylePath();
        assertTrue(path, new File(path).isFile());
        final List<Typeface> faces = new ArrayList<>();
        ((MainKeyboardView) keyboardView(ime)).onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                faces.add(paint.getTypeface());
            }
        });
        // At least one recorded draw is required; otherwise the loop below would pass with nothing
        // checked.
        assertFalse(faces.isEmpty());
        for (Typeface face : faces) {
            // Every recorded face must report the saved file's name as its shadow family name.
            assertEquals(new File(path).getName(), ((ShadowTypeface) Shadow.extract(face)).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void eachSettingsSwitchWritesItsPreference() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences battery = ctx.getSharedPreferences("battery_setting", Context.MODE_PRIVATE);
        // switches and states are parallel arrays, and index 3, the lock screen, is checked in
        // both battery_setting and the app's file.
        int[] switches = {R.id.keysound_cb, R.id.keyvibrate_cb, R.id.keyprediction_cb, R.id.set_screen_lock_checkbox};
        int[] states = {R.id.keysound_tv, R.id.keyvibrate_tv, R.id.keyprediction_tv, R.id.set_screen_lock};
        boolean[] was = new boolean[switches.length];
        for (int i = 0; i < switches.length; i++) {
            com.carpediem.homer.funswitch.FunSwitch s = (com.carpediem.homer.funswitch.FunSwitch) settings.findViewById(switches[i]);
            // The prior state is recorded so the test holds whichever default each switch starts
            // with.
            was[i] = s.getState();
            s.performClick();
            // The row keeps its name; the state beside the switch follows it.
            TextView state = (TextView) settings.findViewById(states[i]);
            // After a click the state text starts with On if the switch was off and Off if it was
            // on.
            assertTrue(state.getText().toString().startsWith(was[i] ? "Off" : "On"));
            // The first child of the state's parent is the row's name, which must not turn into
            // On/Off text.
            assertFalse(((TextView) ((ViewGroup) state.getParent()).getChildAt(0)).getText().toString().matches("O(n|ff).*"));
        }
        // The lock-screen value is already in battery_setting before pause.
        assertEquals(!was[3], battery.getBoolean("showLockScreen", was[3]));

        // The other preferences are read only after pause, when the activity is expected to have
        // written them.
        controller.pause();

        assertEquals(!was[0], prefs.getBoolean("sound_on", was[0]));
        // The keyboard's own Settings readers must agree with the raw preference values.
        assertEquals(!was[0], com.android.inputmethod.latin.settings.Settings.readKeypressSoundEnabled(prefs, ctx.getResources()));
        assertEquals(!was[1], prefs.getBoolean("vibrate_on", was[1]));
        assertEquals(!was[1], com.android.inputmethod.latin.settings.Settings.readVibrationEnabled(prefs, ctx.getResources()));
        assertEquals(!was[2], prefs.getBoolean("next_word_prediction", was[2]));
        assertEquals(!was[3], appPrefs.getBoolean("is_show_locksceen", was[3]));
    }

    @Test
    public void ratePromptFollowsOpenCountAndWhetherTheUserRated() throws Exception {
        ImeHost.set(true, true);
        // With an open count of 4, this launch raises it to 5, and at 5 the rate activity is
        // started.
        appPrefs.edit().putInt("last_version", 124).putInt("pre_open_count", 4).commit();

        Intent prompt = openApp();
        assertEquals(5, appPrefs.getInt("pre_open_count", 0));
        assertEquals(RateImeActivity.class.getName(), prompt.getComponent().getClassName());
        // The next launch brings the count to 6, and nothing is started.
        assertNull("the sixth open asks nothing", openApp());

        Activity rate = start(prompt);
        rate.findViewById(R.id.btn_rate_app).performClick();
        // Rating opens an ACTION_VIEW intent and finishes the prompt.
        assertEquals(Intent.ACTION_VIEW, shadowOf(rate).getNextStartedActivity().getAction());
        assertTrue(rate.isFinishing());
        // Count 9 rules the count out, so only the rate click can account for no prompt.
        appPrefs.edit().putInt("pre_open_count", 9).commit();
        assertNull("a user who rated is not asked again", openApp());
    }
}
