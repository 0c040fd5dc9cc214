/*
 * Exercises sticker features under Robolectric across the main screen's stickers tab, the keyboard
 * service and several sticker activities. The keyboard is a LatinIME built as a service; bind
 * attaches it to an EditText in a plain host activity, so committed text lands in editText, and
 * start rebinds it for another host package, which decides whether a sticker goes out as a URL or
 * as a shared file. The sticker panel is reached through EmojiViewManager's current view, and page
 * searches its ViewPager pages. setUp resets the app's static state, a ContentServer serves
 * sticker lists and configs in the tests that start one, and tearDown stops it. Asynchronous loads
 * are awaited with waitFor and callables that check adapter counts or started activities.
 */
package com.brinedor.keyboard.emoji.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brinedor.keyboard.emoji.ImeHost.fragment;
import static com.brinedor.keyboard.emoji.ImeHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.CustomedStickersListActivity;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.ImeHost;
import com.brinedor.keyboard.emoji.ImojiActivity;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.PreviewKeyboardActivity;
import com.brinedor.keyboard.emoji.fragment.FotoImojiEditorActivity;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.ImojiSingleActivity;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.ui.iemoji.CreatedStickKeyboardAdapter;
import com.brinedor.keyboard.emoji.ui.iemoji.FakeShareActivity;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiLayout;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.ShareOptionActivity;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.imoji.sdk.editor.b.EditorBitmapCache;
import server.ContentServer;

/** Stickers: the stickers tab, the keyboard's sticker panel and sharing, the Imoji screens, the sticker-APK broadcast. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    private Application app;
    /**
     * The default shared preferences, where SharedPreferenceHelper keeps the added packs and the
     * tests check them.
     */
    private SharedPreferences prefs;
    private ContentServer server;
    /**
     * Set by bind; it is the field the keyboard commits into, and start reuses it for each new
     * host package.
     */
    private EditText editText;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Process-wide state of the app that outlives one test.
        EmojiViewManager.getInstance().clear();
        StickerServer.mStickerApiBeanList = null;
        FotoApplication.isCustomStickerDitry = false;
        // Storage reports as mounted for code that checks its state before writing files, such as
        // the shared sticker files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No first-run offer and no rate prompt on the main screen.
        app.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE).edit()
                .putInt("last_version", 124).putBoolean("pre_has_rate", true).commit();
        ImeHost.set(true, true);
    }

    @After
    public void tearDown() {
        // Null in tests that never started a server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void enablingAPackInTheTabAddsItsPageToTheKeyboardPanel() throws Exception {
        // The keyboard is bound first, so its panel can be opened after the tab changes the
        // setting.
        LatinIME ime = bind("com.example.notes");
        // fragment_position 2 opens the main screen at the stickers tab, where the list of
        // StickersFragment lives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment_position", 2)).setup().get();
        ListView list = (ListView) fragment(main, StickersFragment.class).getView().findViewById(R.id.listView);
        // A ListView creates child views only during layout, so getChildAt needs this step first.
        lay(list);

        list.performItemClick(list.getChildAt(4), 4, 0);   // row 4 (after title, DIY, ad, title): the first pack of the bundled config, "Qmoji" (id 1)

        // The tap stores pack 1 as added and names it in a toast.
        assertTrue(SharedPreferenceHelper.isStickAdded(prefs, 1));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Qmoji"));
        // Enabling a pack also starts PreviewKeyboardActivity.
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        IemojiLayout panel = openStickerPanel(ime);
        ViewPager pager = (ViewPager) panel.findViewById(R.id.viewpager);
        assertEquals("hot tags, trending, Qmoji, created", 4, pager.getAdapter().getCount());
        // The pack's own grid is found by its tag, the id 1.
        assertNotNull(page(panel, 1));

        // Laid out again, so the row views reflect the adapter after the first tap.
        lay(list);
        list.performItemClick(list.getChildAt(4), 4, 0);   // a second tap takes it off again

        assertFalse(SharedPreferenceHelper.isStickAdded(prefs, 1));
        panel = openStickerPanel(ime);
        // With the pack off again, the pager is back to three pages and holds no grid tagged 1.
        assertEquals(3, ((ViewPager) panel.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertNull(page(panel, 1));
    }

    @Test
    public void untilTheKeyboardIsChosenAPackTapOnlyShowsTheNotice() throws Exception {
        // Another keyboard is set as the default input method, so this app's keyboard counts as
        // not chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.other.ime/.OtherIme");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment_position", 2)).setup().get();
        ListView list = (ListView) fragment(main, StickersFragment.class).getView().findViewById(R.id.listView);
        lay(list);

        list.performItemClick(list.getChildAt(4), 4, 0);

        // Nothing is stored; the only effect is an ImeNoticeDialog on screen.
        assertFalse(SharedPreferenceHelper.isStickAdded(prefs, 1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImeNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void servedStickerApkAndPromotedPacksOpenTheStoreTheLinkOrEnable() throws Exception {
        server = new ContentServer(new File("stubs/server/files"));
        bind("com.example.notes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment_position", 2)).setup().get();
        ListView list = (ListView) fragment(main, StickersFragment.class).getView().findViewById(R.id.listView);
        // Waits for the served config to replace the rows, 12 in all.
        waitFor(adapterCount(list, 12));                   // title, DIY, ad, title and the served config's 8 packs

        // With a null view, performItemClick reaches the list's listener with only the position.
        list.performItemClick(null, 10, 0);                  // "Cats", a sticker APK not installed
        // An APK that is not installed opens the store page for its package.
        assertEquals("https://play.google.com/store/apps/details?id=com.brinedor.sticker.cats",
                shadowOf(main).getNextStartedActivity().getDataString());
        list.performItemClick(null, 11, 0);                  // "Sticker Maker", promoted, its app not installed
        assertEquals("http://apps.example/sticker-maker", shadowOf(main).getNextStartedActivity().getDataString());

        // Once the package is installed, the same row enables its pack, id 1001, instead of
        // opening the store.
        install("com.brinedor.sticker.cats");
        // This time a view built by the adapter is passed with the click.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 0);
        assertTrue(SharedPreferenceHelper.isStickAdded(prefs, 1001));
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStickerTapCommitsItsUrlOrSharesTheFileByHostApp() throws Exception {
        String url = serveStickers();
        // Pack 2 is enabled before the panel opens, so the panel gives it a page.
        SharedPreferenceHelper.addImojiSticks(prefs, 2);
        LatinIME ime = bind("com.example.notes");   // not on the file list

        tapFirstSticker(openStickerPanel(ime), 2);

        // The URL is committed with one space before it and two after it.
        assertEquals(" " + url + "  ", editText.getText().toString());

        // Same keyboard and editor with a new host package, and the panel is opened afresh.
        start(ime, "com.whatsapp");                  // on the file list
        tapFirstSticker(openStickerPanel(ime), 2);
        // A one-element array lets the anonymous Callable hand its result out, because it can only
        // capture final locals.
        final Intent[] share = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll stores its result; the first non-null start ends the wait and stays in
                // share[0].
                return (share[0] = shadowOf(app).getNextStartedActivity()) != null;
            }
        });
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("com.whatsapp", share[0].getPackage());
        // A file host gets ACTION_SEND aimed at its package, typed image/gif, with a stream that
        // points at an existing file.
        assertEquals("image/gif", share[0].getType());
        Uri stream = share[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
        // The text is unchanged: sharing the file commits nothing to the editor.
        assertEquals(" " + url + "  ", editText.getText().toString());
    }

    @Test
    public void messengerAsTheHostSharesThroughFakeShareActivity() throws Exception {
        String url = serveStickers();
        // The host package is installed, as the host app would be.
        install("com.facebook.orca");
        SharedPreferenceHelper.addImojiSticks(prefs, 2);
        LatinIME ime = bind("com.facebook.orca");

        tapFirstSticker(openStickerPanel(ime), 2);

        Intent fake = shadowOf(app).getNextStartedActivity();
        assertEquals(FakeShareActivity.class.getName(), fake.getComponent().getClassName());
        // FakeShareActivity gets the sticker URL in share_imoji_url and needs a new task because
        // it is started outside an activity.
        assertEquals(url, fake.getStringExtra("share_imoji_url"));
        assertTrue((fake.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Built from that intent, so it sees the same extra.
        final FakeShareActivity activity = Robolectric.buildActivity(FakeShareActivity.class, fake).setup().get();
        final Intent[] messenger = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (messenger[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        assertEquals("com.facebook.orca", messenger[0].getPackage());
        // This path shares a PNG, not a GIF.
        assertEquals("image/png", messenger[0].getType());
        // The activity stays open until the result returns.
        assertFalse(activity.isFinishing());
        // An OK result finishes it.
        shadowOf(activity).receiveResult(messenger[0], Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        // Nothing is committed to the editor for this host.
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void imojiCategoryGridOpensACategoryAndItsShareOptions() throws Exception {
        ImojiActivity imoji = Robolectric.buildActivity(ImojiActivity.class).setup().get();
        // The category grid fills from a background load of the catalogue, so its adapter is
        // awaited.
        final GridView categories = (GridView) imoji.findViewById(R.id.gif_gridview);
        waitFor(adapterFilled(categories));
        categories.performItemClick(null, 0, 0);     // "Happy", the first trending category of the catalogue

        Intent single = shadowOf(imoji).getNextStartedActivity();
        assertEquals(ImojiSingleActivity.class.getName(), single.getComponent().getClassName());
        // The category's title travels in the "title" extra.
        assertEquals("Happy", single.getStringExtra("title"));
        ImojiSingleActivity stickers = Robolectric.buildActivity(ImojiSingleActivity.class, single).setup().get();
        final GridView grid = (GridView) stickers.findViewById(R.id.gif_gridview);
        waitFor(adapterFilled(grid));
        // Tapping the first sticker of the category starts ShareOptionActivity.
        grid.performItemClick(null, 0, 0);

        Intent options = shadowOf(stickers).getNextStartedActivity();
        assertEquals(ShareOptionActivity.class.getName(), options.getComponent().getClassName());
        ShareOptionActivity share = Robolectric.buildActivity(ShareOptionActivity.class, options).setup().get();
        // With the package not installed, the button shows the R.string.whatsapp text as a toast
        // and starts nothing.
        share.findViewById(R.id.dv_whatsapp).performClick();   // not installed
        assertEquals(app.getString(R.string.whatsapp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.whatsapp");
        // A new ShareOptionActivity is built from the same intent, now with the package installed.
        share = Robolectric.buildActivity(ShareOptionActivity.class, options).setup().get();
        share.findViewById(R.id.dv_whatsapp).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
        // The activity finishes after sending.
        assertTrue(share.isFinishing());
    }

    @Test
    public void aCreatedImojiShowsInThePanelAndCanBeDeleted() throws Exception {
        // The editor reads its picture from EditorBitmapCache under INPUT_BITMAP_KEY, so a 64 x 64
        // bitmap is put there before the editor is built.
        EditorBitmapCache.getInstance().put(FotoImojiEditorActivity.INPUT_BITMAP_KEY, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        final FotoImojiEditorActivity editor = Robolectric.buildActivity(FotoImojiEditorActivity.class).setup().get();
        editor.findViewById(R.id.btn_editor_done).performClick();
        // After done is tapped, waitFor polls until the editor finishes, and its result code must
        // be RESULT_OK.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        LatinIME ime = bind("com.example.notes");
        final IemojiLayout panel = openStickerPanel(ime);
        waitFor(new Callable<Boolean>() {             // the created page gets its adapter from a background load
            public Boolean call() {
                return page(panel, null) != null;
            }
        });
        final GridView created = page(panel, null);
        waitFor(adapterCount(created, 2));             // the sticker and the "add" cell
        created.performItemClick(null, 0, 0);          // a tap sends it: its URL, as the host takes no files
        assertTrue(editText.getText().toString().trim().endsWith(".png"));

        CustomedStickersListActivity listActivity = Robolectric.buildActivity(CustomedStickersListActivity.class).setup().get();
        // The list activity's grid is the first child of its content view.
        GridView grid = (GridView) ((ViewGroup) listActivity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(adapterCount(grid, 1));
        AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        // The long-click listener is called directly for position 0 and brings up an AlertDialog.
        longClick.onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; 10 ms of looper time then runs the work it
        // posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);

        // The created-stickers list is now empty.
        assertEquals(0, grid.getAdapter().getCount());
        start(ime, "com.example.notes");               // the keyboard shows again
        waitFor(adapterCount(created, 1));             // only the "add" cell is left
    }

    @Test
    public void stickerApkBroadcastEnablesItsPackAndTheKeyboardShowsIt() throws Exception {
        LatinIME ime = bind("com.example.notes");
        // The action is the app's package name plus the suffix; both broadcasts share the package
        // and name extras and differ only in the id.
        Intent enable = new Intent(app.getPackageName() + StickerConstant.APK_STICKER_ACTION_SUFFIX)
                .putExtra(StickerConstant.APK_STICKER_PACKAGE_NAME, "com.example.stickers")
                .putExtra(StickerConstant.APK_STICKER_NAME, "Dog");

        // Id 999 matches no pack, so nothing is stored and nothing starts.
        app.sendBroadcast(new Intent(enable).putExtra(StickerConstant.APK_STICKER_ID, 999));   // no such pack
        idle(100);
        // Null rather than empty: no added packs have ever been stored.
        assertNull(SharedPreferenceHelper.getAddedStickers(prefs));
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(enable).putExtra(StickerConstant.APK_STICKER_ID, 3));
        waitFor(new Callable<Boolean>() {                // the keyboard's new sticker panel has built its pages
            public Boolean call() {
                View panel = EmojiViewManager.getInstance().getCurrentView();
                return panel instanceof IemojiLayout && ((ViewPager) panel.findViewById(R.id.viewpager)).getAdapter() != null;
            }
        });

        assertTrue(SharedPreferenceHelper.isStickAdded(prefs, 3));
        // Enabling a pack this way also starts MainActivity.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        View current = EmojiViewManager.getInstance().getCurrentView();
        assertTrue("the keyboard shows its sticker panel", current instanceof IemojiLayout);
        ViewPager pager = (ViewPager) current.findViewById(R.id.viewpager);
        assertEquals("the pack's page is the one shown", 2, pager.getCurrentItem());
        // The panel also holds a grid tagged with pack id 3.
        assertNotNull(page((IemojiLayout) current, 3));
    }

    // ---- helpers ----

    /** The keyboard bound to an EditText of the host app hostPackage. */
    private LatinIME bind(String hostPackage) {
        // create() runs only onCreate; the input view is made later in start.
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // A plain activity owns the EditText that the keyboard types into.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(host);
        host.setContentView(editText);
        start(ime, hostPackage);
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))   // the keyboard is on screen
                .addView(ime.getWindow().getWindow().getDecorView(), new WindowManager.LayoutParams());
        return ime;
    }

    private void start(LatinIME ime, String hostPackage) {
        EditorInfo ei = new EditorInfo();
        // The input connection and EditorInfo come from editText; the host package is then set on
        // ei, and the tests show that it decides whether stickers go as a URL or a file.
        android.view.inputmethod.InputConnection ic = editText.onCreateInputConnection(ei);
        ei.packageName = hostPackage;
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(ic, ei);
        // The input view is made only when the keyboard view is missing, so a later start keeps
        // the existing keyboard and its panel.
        if (ime.getWindow().findViewById(R.id.keyboard_view) == null) {
            ime.setInputView(ime.onCreateInputView());
        }
        // onStartInputView with restarting set to false shows the keyboard for this editor.
        ime.onStartInputView(ei, false);
    }

    /** Taps the keyboard's sticker button and waits for the panel's pages. */
    private IemojiLayout openStickerPanel(LatinIME ime) throws Exception {
        View button = ime.getWindow().findViewById(R.id.imageButton_pic);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));   // the bar acts on touch down
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The opened panel becomes the manager's current view.
        View panel = EmojiViewManager.getInstance().getCurrentView();
        // The failure message includes the latest toast text, to show what the keyboard reported
        // instead.
        assertTrue(panel + " " + ShadowToast.getTextOfLatestToast(), panel instanceof IemojiLayout);
        final ViewPager pager = (ViewPager) panel.findViewById(R.id.viewpager);
        waitFor(new Callable<Boolean>() {                // built by a post delayed after the panel's creation
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        return (IemojiLayout) panel;
    }

    /** The panel's page of pack id tag, or its created-stickers page for null; null if there is none. */
    private static GridView page(IemojiLayout panel, Integer tag) {
        ViewPager pager = (ViewPager) panel.findViewById(R.id.viewpager);
        // The current item is saved and restored at the end, so the search leaves the panel on its
        // original page.
        int current = pager.getCurrentItem();
        GridView found = null;
        // The search stops at the first match.
        for (int i = 0; i < pager.getAdapter().getCount() && found == null; i++) {
            // A ViewPager holds only the pages near its current item as children, so each index is
            // made current, without animation, and laid out before its children are searched.
            pager.setCurrentItem(i, false);
            lay(pager);
            for (int c = 0; c < pager.getChildCount(); c++) {
                View v = pager.getChildAt(c);
                // A null tag matches the created-stickers grid by its adapter type; otherwise the
                // view's tag must equal the pack id as an Integer.
                if (v instanceof GridView && (tag == null
                        ? ((GridView) v).getAdapter() instanceof CreatedStickKeyboardAdapter : tag.equals(v.getTag()))) {
                    found = (GridView) v;
                }
            }
        }
        pager.setCurrentItem(current, false);
        return found;
    }

    private void tapFirstSticker(IemojiLayout panel, int packId) throws Exception {
        final GridView grid = page(panel, packId);
        assertNotNull(grid);
        waitFor(adapterFilled(grid));
        // Clicks the image inside a view that the adapter makes fresh for position 0, not a
        // laid-out child.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.gif_draweeview).performClick();
        // Runs the work the tap posted.
        idle(10);
    }

    /**
     * The content server (stubs/server), whose sticker list the panel fetches when it opens.
     * Returns the URL of the list's first sticker of pack 2.
     */
    private String serveStickers() throws Exception {
        server = new ContentServer(new File("stubs/server/files"));
        // This URL must match the first sticker of pack 2 in the served list for the text asserts
        // to hold.
        return "http://dl.stickers.example/battery/EmojiKeyboard/stickers/cute_monster/1.gif";
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with Robolectric's PackageManager, so lookups for it succeed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Measures and lays out at exactly 720 x 1200 px, so a list or pager creates and places its
     * child views as it would on screen.
     */
    private static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1200);
    }

    private static Callable<Boolean> adapterFilled(final AdapterView<?> view) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True only once an adapter is set and holds at least one item.
                return view.getAdapter() != null && view.getAdapter().getCount() > 0;
            }
        };
    }

    /**
     * Checks for an exact count, so it can also wait for a list to shrink, as after a deletion.
     */
    private static Callable<Boolean> adapterCount(final AdapterView<?> view, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() == count;
            }
        };
    }

    /**
     * Advances the main looper's clock by ms and runs every task that becomes due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theAddCellLeadsToTheDiyRowWhoseAlbumPictureBecomesACreatedSticker() throws Exception {
        // The created-stickers page fills from a background load, so it is awaited before use.
        final IemojiLayout panel = openStickerPanel(bind("com.example.notes"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(panel, null) != null;
            }
        });
        page(panel, null).performItemClick(null, 0, 0);   // "add", the only cell
        // The add cell starts MainActivity, which is built here from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = (ListView) fragment(main, StickersFragment.class).getView().findViewById(R.id.listView);
        lay(list);
        list.getChildAt(1).findViewById(R.id.custom_bg_picture).performClick();   // the DIY row's album button

        // The album button starts an ACTION_GET_CONTENT request for a result.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 400 x 400 PNG is written to the cache dir and returned as the picked photo.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new java.io.FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick's result with the file URI makes the main activity start the editor for a
        // result.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        final FotoImojiEditorActivity editor = Robolectric.buildActivity(FotoImojiEditorActivity.class, edit).setup().get();
        editor.findViewById(R.id.btn_editor_done).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        // The editor's own result code and intent go back to the main activity as the reply to the
        // edit request.
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The main activity then opens CustomedStickersListActivity, which must show one created
        // sticker.
        Intent created = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomedStickersListActivity.class.getName(), created.getComponent().getClassName());
        CustomedStickersListActivity listActivity = Robolectric.buildActivity(CustomedStickersListActivity.class, created).setup().get();
        waitFor(adapterCount((GridView) ((ViewGroup) listActivity.findViewById(android.R.id.content)).getChildAt(0), 1));
        assertTrue(FotoApplication.isCustomStickerDitry);   // the keyboard reloads its created page
    }
}
