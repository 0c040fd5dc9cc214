/*
 * Robolectric tests that drive the keyboard app's theme screens and check what the running
 * keyboard shows. Each test binds the input method through ImeHost, opens activities, and clicks
 * list rows found by their title text. It then idles the main looper so that posted work runs, and
 * checks the stored theme id and the background of the keyboard's views. setUp and tearDown reset
 * state that is static or lives in preferences, so one test's chosen theme or installed theme APK
 * does not reach the next. The package-manager shadow and the `dressInThemeApk` helper share the
 * static `ShadowPackageManager.resources` map, which lets a fake APK's resources reach the app.
 */
package com.brinedor.keyboard.emoji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brinedor.keyboard.emoji.ImeHost.fragment;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.ThemeEntry;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.CustomThemeActivity;
import com.brinedor.keyboard.emoji.ImeHost;
import com.brinedor.keyboard.emoji.LocalThemeActivity;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.PreviewKeyboardActivity;
import com.brinedor.keyboard.emoji.ThemeDetailActivity;
import com.brinedor.keyboard.emoji.ThemeMoreActivity;
import com.brinedor.keyboard.emoji.fragment.ThemeFragment;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.apk.receiver.ApkMonitorReceiver;
import com.brinedor.keyboard.emoji.utils.DownloadThemeUtil;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;
import com.soundcloud.android.crop.CropImageActivity;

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
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.ContentServer;

/** Themes: the tab, the group and local screens, the photo theme, the preview, the detail screen, theme APKs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemesTest.ThemeApkPackageManager.class)
public class ThemesTest {

    /** The phone's package manager: an installed theme APK's resources, also asked for from that APK's own context. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ThemeApkPackageManager extends ShadowApplicationPackageManager {
        /**
         * Looks up the package in the static resources map first, and defers to the normal shadow
         * lookup only when the map has no entry for it.
         */
        @Implementation
        @Override
        protected Resources getResourcesForApplication(String pkg) throws PackageManager.NameNotFoundException {
            Resources apk = ShadowPackageManager.resources.get(pkg);
            return apk != null ? apk : super.getResourcesForApplication(pkg);
        }
    }

    /**
     * The same package name is installed by `dressInThemeApk`, sent in the broadcast extras, and
     * expected in the Play Store link of the detail test.
     */
    private static final String THEME_APK = "com.brinedor.keyboard.theme.galaxy";
    /**
     * Opaque colour, alpha byte 0xFF, that the fake APK returns as its keyboard background
     * drawable.
     */
    private static final int APK_BACKGROUND = 0xFF123456;

    private Context ctx;
    private SharedPreferences prefs;
    /** The installed theme APK's foto_theme_id. */
    private String apkThemeId = "101";

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Default preferences, where the chosen theme id is read back under
        // `ThemeEntry.PREF_THEME_ID`.
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // No first-run lock-screen offer and no rate prompt when the main screen opens.
        ctx.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE).edit()
                .putInt("last_version", 124).putBoolean("pre_has_rate", true).commit();
        // A static field keeps its value between tests in the same JVM, so it is reset before each
        // test.
        DownloadThemeUtil.lastClick = 0;
        ImeHost.set(true, true);
    }

    @After
    public void tearDown() {
        // Both the singleton's APK resource and the map entry are static, so without this cleanup
        // a later test would start with the fake theme APK still applied.
        ThemeResourceManager.getInstance().clearApkResource();
        ShadowPackageManager.resources.remove(THEME_APK);
    }

    @Test
    public void builtInThemeTappedInTheTabReachesTheRunningKeyboard() {
        LatinIME ime = ImeHost.bind();
        View keys = keyboardView(ime);
        // Before any choice, the keyboard shows built-in entry 16's background colour.
        assertEquals(ThemeEntry.getThemeEntry(16).backgroundColor, color(keys));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        cell(tab(main), "Ocean").performClick();
        // Runs the work the click posted to the main thread, including the keyboard's rebuild.
        idle();

        // "Ocean" is stored as theme id "2".
        assertEquals("2", prefs.getString(ThemeEntry.PREF_THEME_ID, null));
        // A different view object shows that the keyboard view was recreated, not just recoloured
        // in place.
        assertNotSame(keys, keyboardView(ime));
        assertEquals(ThemeEntry.getThemeEntry(2).backgroundColor, color(keyboardView(ime)));
        // Applying a theme also opens the preview screen.
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupScreenAndLocalScreenApplyATheme() {
        LatinIME ime = ImeHost.bind();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tab = tab(main);

        // "Mint" is the seventh of its group: only the group screen behind "More" shows it.
        assertNull(find(tab, "Mint"));
        // A null name finds the first footer row that carries the "More" button.
        find(tab, null).findViewById(R.id.more_textbutton).performClick();
        // Launches the screen that the click asked the main activity to start.
        ThemeMoreActivity more = (ThemeMoreActivity) start(shadowOf(main).getNextStartedActivity());
        cell(list(more, R.id.recyclerview_foto_theme_more), "Mint").performClick();
        idle();
        assertEquals("4", prefs.getString(ThemeEntry.PREF_THEME_ID, null));
        assertEquals(ThemeEntry.getThemeEntry(4).backgroundColor, color(keyboardView(ime)));
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        LocalThemeActivity local = openLocal(main);
        // "Snow" on the local screen maps to theme id "1".
        cell(list(local, R.id.recyclerview_foto_theme_local), "Snow").performClick();
        idle();
        assertEquals("1", prefs.getString(ThemeEntry.PREF_THEME_ID, null));
        assertEquals(ThemeEntry.getThemeEntry(1).backgroundColor, color(keyboardView(ime)));
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(local).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoPickedCroppedAndSavedBecomesTheKeyboardBackground() throws Exception {
        LatinIME ime = ImeHost.bind();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalThemeActivity local = openLocal(main);
        // The customise cell's title comes from a string resource, so it is looked up and not
        // written out.
        cell(list(local, R.id.recyclerview_foto_theme_local), ctx.getString(R.string.foto_theme_customize_skin)).performClick();
        CustomThemeActivity custom = (CustomThemeActivity) start(shadowOf(local).getNextStartedActivity());

        custom.findViewById(R.id.custom_theme_album).performClick();
        // The album button asks for a picture with ACTION_GET_CONTENT, and the result is faked as
        // an 800x600 PNG file in the cache directory.
        Intent pick = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(ctx.getCacheDir(), "photo.png"), 800, 600))));
        // After the pick, the screen starts the crop activity and names the output file in
        // MediaStore.EXTRA_OUTPUT.
        Intent crop = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the cropped picture itself, a 320x259 PNG at the requested output path,
        // and then reports success.
        png(new File(cropped.getPath()), 320, 259);
        shadowOf(custom).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        custom.findViewById(R.id.custom_theme_choose_bg_use).performClick();
        // The save finishes asynchronously, so the loop waits in real time, up to 10 s in 5 ms
        // steps, until the screen finishes. The idle that follows then runs what it posted to the
        // main thread.
        for (long end = System.currentTimeMillis() + 10000; !custom.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        idle();

        // A photo theme is stored under id "20001", with its picture path in
        // "diy_background_path".
        assertEquals("20001", prefs.getString(ThemeEntry.PREF_THEME_ID, null));
        String background = prefs.getString("diy_background_path", "");
        assertTrue(background, new File(background).isFile());
        Drawable frame = ime.getWindow().findViewById(R.id.main_keyboard_frame).getBackground();
        assertTrue(String.valueOf(frame), frame instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
        // The expected bitmap size differs from the 320x259 crop written above.
        assertEquals(321, bitmap.getWidth());
        assertEquals(228, bitmap.getHeight());
        // `>>> 24` keeps only the alpha byte. 0 means the key view is fully transparent, so the
        // frame's photo shows through.
        assertEquals(0, color(keyboardView(ime)) >>> 24);
    }

    @Test
    public void previewClosesWhenTheKeyboardHides() {
        LatinIME ime = ImeHost.bind();
        PreviewKeyboardActivity preview = Robolectric.buildActivity(PreviewKeyboardActivity.class,
                new Intent(ctx, PreviewKeyboardActivity.class)).setup().get();
        idle();
        assertFalse(preview.isFinishing());

        // What the system calls when the keyboard's window goes away.
        ime.onWindowHidden();
        idle();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void uninstalledThemeOpensItsDetailScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No theme package is installed in this test, so tapping "Galaxy" leads to its detail
        // screen instead of applying it.
        cell(tab(main), "Galaxy").performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives its data as a bundle under `BUNDLE_DATA_NAME`, including the
        // large preview image URL.
        Bundle data = next.getBundleExtra(ThemeDetailActivity.BUNDLE_DATA_NAME);
        assertEquals("http://cdn.themes.example/keyboard/bigPreview/galaxy.jpg", data.getString(ThemeDetailActivity.THEME_BIG_IMAGE_URL));
        ThemeDetailActivity detail = (ThemeDetailActivity) start(next);
        // The download button opens the theme package's Play Store page with ACTION_VIEW.
        detail.findViewById(R.id.theme_detail_download).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + THEME_APK, open.getDataString());
    }

    @Test
    public void catalogueRefreshStoresTheServedCatalogueAndItsPreviewsShow() throws Exception {
        // Serves the catalogue files from the stubs directory. It is stopped in the finally block,
        // so it does not outlive a failing test.
        ContentServer server = new ContentServer(new File("stubs/server/files"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View aurora = null;   // a theme of the served catalogue only
            View galaxy = null;
            // Polls up to 1000 times at 10 ms, about 10 s, until both cells show a preview. Each
            // pass idles the looper and looks the rows up again, because the refresh can rebind
            // the list. "Aurora" exists only in the served catalogue, so its cell shows that the
            // refresh took effect.
            for (int i = 0; i < 1000 && (preview(aurora) == null || preview(galaxy) == null); i++) {
                Thread.sleep(10);
                idle();
                aurora = find(tab(main), "Aurora");
                galaxy = find(tab(main), "Galaxy");
            }
            assertNotNull(preview(aurora));
            assertNotNull(preview(galaxy));
        } finally {
            server.stop();
        }
        // The stored local catalogue must equal the served JSON file, with both read as UTF-8
        // text.
        assertEquals(new String(Files.readAllBytes(new File(
                "stubs/server/files/battery/EmojiKeyboard/new_config/keyboard_theme_config_v117.json").toPath()), "UTF-8"),
                ThemeTools.readFileData("keyboard_local_theme_config"));
    }

    @Test
    public void themeApkBroadcastDressesTheKeyboardInTheApk() {
        LatinIME ime = dressInThemeApk();

        // After the type "1" broadcast, the package and the fake APK's foto_theme_id are stored,
        // and the frame takes the APK's colour.
        assertEquals(THEME_APK, SharedPreferenceHelper.getThemeApkPackageName());
        assertEquals("101", SharedPreferenceHelper.getKeyboardThemeId());
        assertEquals(APK_BACKGROUND, color(ime.getWindow().findViewById(R.id.main_keyboard_frame)));
        // The key view is made transparent, so the frame's APK background shows through.
        assertEquals(0, color(keyboardView(ime)) >>> 24);
        // The broadcast also starts the main screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void builtInSelectorApkPicksItsBuiltInTheme() {
        LatinIME ime = dressInThemeApk();
        // Changed after install: the fake resources read this field on each call, so the next
        // broadcast sees "7".
        apkThemeId = "7";

        // Type "2" selects the built-in theme that the APK names. The APK's resource helper is
        // dropped, and built-in entry 7 is applied.
        ctx.sendBroadcast(themeApkIntent("2"));
        idle();

        assertEquals("7", SharedPreferenceHelper.getKeyboardThemeId());
        assertNull(ThemeResourceManager.getInstance().getApkRescourceUtil());
        assertEquals(ThemeEntry.getThemeEntry(7).backgroundColor, color(keyboardView(ime)));
    }

    @Test
    public void removedThemeApkLeavesTheKeyboard() {
        LatinIME ime = dressInThemeApk();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + THEME_APK));
        // Checks that the manifest routes package removal to this receiver, so that calling
        // onReceive directly below matches what the system would do.
        assertEquals(ApkMonitorReceiver.class.getName(),
                ctx.getPackageManager().queryBroadcastReceivers(removed, 0).get(0).activityInfo.name);
        // An update removes the package, marked as replacing, before adding it again.
        new ApkMonitorReceiver().onReceive(ctx, new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        idle();
        // A removal marked as replacing leaves the stored package and theme id as they were.
        assertEquals(THEME_APK, SharedPreferenceHelper.getThemeApkPackageName());
        assertEquals("101", SharedPreferenceHelper.getKeyboardThemeId());

        // The package is really gone now, so a plain removal falls back to built-in theme "0" and
        // clears the stored package name.
        shadowOf(ctx.getPackageManager()).removePackage(THEME_APK);
        new ApkMonitorReceiver().onReceive(ctx, removed);
        idle();

        assertNull(ThemeResourceManager.getInstance().getApkRescourceUtil());
        assertEquals("", SharedPreferenceHelper.getThemeApkPackageName());
        assertEquals("0", SharedPreferenceHelper.getKeyboardThemeId());
        assertEquals(ThemeEntry.getThemeEntry(0).backgroundColor, color(keyboardView(ime)));
    }

    // ---- helpers ----

    /**
     * A theme APK as installed on a phone (its foto_theme_id is 101, its keyboard background a
     * colour) sends its broadcast to the running keyboard's app.
     */
    private LatinIME dressInThemeApk() {
        // Installing a PackageInfo makes the package manager report the theme package as present.
        LatinIME ime = ImeHost.bind();
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_APK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_APK;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        final Resources base = ctx.getResources();
        // Built on the app's own assets, display metrics and configuration, so calls not
        // overridden below behave as for the app. The shadow returns this object for `THEME_APK`.
        ShadowPackageManager.resources.put(THEME_APK, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Gives the two names the APK resources are looked up by the ids 1 and 2. Any
                // other name gets 0, which `getIdentifier` returns for a name it cannot find.
                return "foto_theme_id".equals(name) ? 1 : "foto_theme_background".equals(name) ? 2 : 0;
            }

            @Override
            public String getString(int id) {
                // Returns whatever string id is asked for; it reads the field at call time, not at
                // install time.
                return apkThemeId;
            }

            @Override
            @SuppressWarnings("deprecation")
            public Drawable getDrawable(int id) {
                // Every drawable id yields the same APK colour, and a new drawable on each call.
                return new ColorDrawable(APK_BACKGROUND);
            }
        });
        // Type "1" tells the app to apply the APK's own resources.
        ctx.sendBroadcast(themeApkIntent("1"));
        idle();
        return ime;
    }

    /** What a theme APK sends: type "1" applies its own resources, "2" picks the built-in theme it names. */
    private static Intent themeApkIntent(String type) {
        return new Intent("com.brinedor.emojikeyboard.theme.action").putExtra("themeName", "Galaxy")
                .putExtra("themeType", type).putExtra("themePackageName", THEME_APK);
    }

    private static void idle() {
        // Runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity named in the intent's component through create, start and resume,
     * passing the intent along. An unknown class fails the test as an AssertionError.
     */
    private static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView tab(MainActivity main) {
        // The themes tab's list lives in ThemeFragment's view, inside the main activity.
        return list(fragment(main, ThemeFragment.class).getView(), R.id.recyclerview);
    }

    private static LocalThemeActivity openLocal(MainActivity main) {
        // The fragment's bottom view opens the local themes screen.
        fragment(main, ThemeFragment.class).getView().findViewById(R.id.bottomView).performClick();
        return (LocalThemeActivity) start(shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /**
     * A RecyclerView only creates child rows once it is measured and laid out. A fixed 720x6000
     * area gives enough rows for `find`, which sees only rows created here.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        return rv;
    }

    /** The row titled name (a footer row when name is null), or null. */
    private static View find(RecyclerView rv, String name) {
        // Walks the attached child rows only, not the adapter, so a row outside the laid-out area
        // is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name == null ? row.findViewById(R.id.more_textbutton) != null
                    : row.findViewById(R.id.res_theme_name) instanceof TextView
                    && name.equals(((TextView) row.findViewById(R.id.res_theme_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static View cell(RecyclerView rv, String name) {
        View row = find(rv, name);
        // Fails with the missing name in the message, instead of a NullPointerException on the
        // click.
        assertNotNull("no cell " + name, row);
        return row;
    }

    private static Drawable preview(View cell) {
        // Returns null for a null cell, so the polling loop can call it before the rows exist.
        return cell == null ? null : ((ImageView) cell.findViewById(R.id.res_theme_center_ic)).getDrawable();
    }

    private static View keyboardView(LatinIME ime) {
        return ime.getWindow().findViewById(R.id.keyboard_view);
    }

    private static int color(View v) {
        // Expects a ColorDrawable background and throws ClassCastException for any other kind,
        // such as a bitmap.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static File png(File file, int w, int h) throws Exception {
        // A new TYPE_INT_RGB image is all black. The file is returned so that the call can be used
        // inside an expression.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        return file;
    }
}
