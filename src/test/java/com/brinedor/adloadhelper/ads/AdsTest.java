/*
 * Exercises the ad layer through AdConfigManager's singleton, NativeAdViewLayout, and the gift and
 * app popup singletons. A Recorder stands in for the view's owner and counts load, error and click
 * callbacks, which the tests compare after idle has let the posted ad work finish. The manager
 * caches native ads by placement id and records failure times, so setUp clears failTimestamps,
 * releases the placements the tests reuse, and resets the static Back flag that the popups set.
 * Some tests reach private listeners and state through reflection, to drive a source's failure or
 * load directly.
 */
package com.brinedor.adloadhelper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altamob.sdk.AD;
import com.altamob.sdk.AltamobAdListener;
import com.altamob.sdk.AltamobError;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ImeHost;
import com.brinedor.keyboard.emoji.ads.BannerAdViewThemeDetail;
import com.brinedor.keyboard.emoji.ui.AppAdPopupWindow;
import com.brinedor.keyboard.emoji.ui.GiftPopupWindow;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.MutableConstants;
import com.duapps.ad.DuAdListener;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ad layer: ads in the gift and app popups, templates, reload rules, source priority, failures. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Counts what an ad view tells its owner. */
    static class Recorder implements AdViewListener {
        /**
         * Each loaded ad, in call order; tests count loads by the list's size.
         */
        final List<BaseNativeAd> loads = new ArrayList<BaseNativeAd>();
        /**
         * Each counter rises once per callback, whichever ad the callback names.
         */
        int errors, clicks;

        @Override
        public void adviewLoad(BaseNativeAd ad) {
            loads.add(ad);
        }

        @Override
        public void adviewLoadError(BaseNativeAd ad) {
            errors++;
        }

        @Override
        public void adviewClick(BaseNativeAd ad) {
            clicks++;
        }
    }

    private Activity activity;
    private AdConfigManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AdConfigManager.getInstance();
        // Clears failure times so that a no-fill from an earlier test does not hold a placement
        // back; releasing the ids drops cached ads, so these placements start a fresh load.
        manager.failTimestamps.clear();
        for (String id : new String[] { "", "YOUR_FACEBOOK_PLACEMENT_ID", MutableConstants.AD_KEYBOARD_EMOJI })
            manager.releaseNativeAd(id);
        Constants.truncateBackKeydown = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The keyboard's gift button opens the ad popup, Back is kept from the app meanwhile, the close icon ends it. */
    @Test
    public void keyboardGiftButtonShowsAdPopup() {
        LatinIME ime = ImeHost.bind();
        View gift = ime.getWindow().findViewById(R.id.imageButton_ad_gif);
        // Only a DOWN is sent, which is enough for the gift button to act.
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();

        // The popup most recently shown in the application, as Robolectric tracks it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Test Ad", text(content, R.id.ad_adview_title));
        assertEquals("Install Now", text(content, R.id.ad_adview_btn));
        // While the popup is showing, the keyboard consumes Back.
        assertTrue(ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        content.findViewById(R.id.ad_close_index).performClick();
        assertFalse(popup.isShowing());
        assertFalse(Constants.truncateBackKeydown);
    }

    /** In its first 3 s (the timer's flag held up) a background tap closes the gift popup only once its ad has loaded. */
    @Test
    public void giftPopupKeepsEarlyTapUntilAdLoaded() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Field waiting = GiftPopupWindow.class.getDeclaredField("waitingAdLoadFlag");
        waiting.setAccessible(true);
        // Placement "" fails to fill and "gift-fill" loads, so isEmpty gives the expected result:
        // the popup stays open for "" and closes for "gift-fill".
        for (String id : new String[] { "", "gift-fill" }) {
            GiftPopupWindow.getInstance().showPopupWindowPanel(root, activity, id, 0);
            idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The private flag is forced to true after each show, so the tap lands as if the 3 s
            // timer were still running.
            waiting.setBoolean(GiftPopupWindow.getInstance(), true);
            popup.getContentView().performClick();
            assertEquals(id.isEmpty(), popup.isShowing());
        }
    }

    /** A template is filled from the loaded ad, the owner hears of it, and a click on the ad reaches it. */
    @Test
    public void templateShowsLoadedAd() {
        Recorder rec = new Recorder();
        BannerAdViewThemeDetail template = new BannerAdViewThemeDetail(activity);
        NativeAdViewLayout view = new NativeAdViewLayout(activity, template, "fb-template", rec);
        // Hidden until the ad arrives; the load completes on the looper, so visibility changes
        // only after idle.
        assertEquals(View.GONE, template.getVisibility());
        idle();

        assertEquals(1, rec.loads.size());
        assertTrue(view.getIsLoadSuccessed());
        assertEquals(View.VISIBLE, template.getVisibility());
        assertEquals("Test Ad", text(template, R.id.ad_adview_title));
        assertEquals("Install Now", text(template, R.id.ad_adview_btn));
        // A tap on the click area reaches the owner's listener as exactly one click.
        template.findViewById(R.id.ad_adview_click_area).performClick();
        assertEquals(1, rec.clicks);
    }

    /** No second load while one runs or while the ad is fresh; a load once it has expired. */
    @Test
    public void reloadsOnlyAfterExpiry() throws Exception {
        Recorder rec = new Recorder();
        NativeAdViewLayout view = new NativeAdViewLayout(activity,
                new BannerAdViewThemeDetail(activity), "fb-reload", rec);
        // The same placement returns the ad that the view already started loading from the
        // manager's cache, so its state can be inspected while the load is still running.
        BaseNativeAd ad = manager.getNativeAd(activity, "fb-reload", 0, false);
        assertTrue(ad.isLoading());
        // A refresh during the running load starts nothing new, so idle yields exactly one load.
        view.refreshAd();
        idle();
        assertEquals(1, rec.loads.size());
        assertTrue(ad.isValid());
        assertTrue(manager.isAdLoaded("fb-reload"));

        // The ad is still fresh, so this refresh causes no reload and the count stays at 1.
        view.refreshAd();
        idle();
        assertEquals(1, rec.loads.size());

        Field last = BaseNativeAd.class.getDeclaredField("lastLoadTime");
        last.setAccessible(true);
        // Backdating lastLoadTime 1 s past DEFAULT_RELOAD_INTERVAL expires the ad; refreshAd
        // invalidates it at once (checked before idle), and the reload completes during idle.
        last.setLong(ad, System.currentTimeMillis() - AdConfigManager.DEFAULT_RELOAD_INTERVAL - 1000);
        view.refreshAd();
        assertFalse(ad.isValid());
        idle();
        assertEquals(2, rec.loads.size());
        assertFalse(ad.shouldReload());
    }

    /** A failed load reaches the owner (Facebook no-fill for a placement without an id, DU), and no-fill holds the placement back for a while. */
    @Test
    public void failedLoadReachesListenerAndBacksOff() {
        Recorder rec = new Recorder();
        NativeAdViewLayout view = new NativeAdViewLayout(activity,
                new BannerAdViewThemeDetail(activity), "", rec);
        // Placement "" has no id, so its load fails and the failure time is recorded under "".
        idle();
        assertEquals(1, rec.errors);
        assertFalse(view.getIsLoadSuccessed());
        assertTrue(manager.failTimestamps.containsKey(""));

        view.refreshAd();
        idle();
        // Inside the back-off period the refresh adds no error, so no new load was tried.
        assertEquals(1, rec.errors);

        // Backdating the failure by FAIL_RETRY_INTERVAL plus 1 ms ends the back-off, and the next
        // refresh fails again, bringing the count to 2.
        manager.failTimestamps.put("", System.currentTimeMillis() - AdConfigManager.FAIL_RETRY_INTERVAL - 1);
        view.refreshAd();
        idle();
        assertEquals(2, rec.errors);

        Recorder du = new Recorder();
        new NativeAdViewLayout(activity, new BannerAdViewThemeDetail(activity), "0", du);
        new NativeAdViewLayout(activity, new BannerAdViewThemeDetail(activity), "99999999999", du);
        idle();
        // Each of the two placements reports one error and neither reports a load.
        assertEquals(2, du.errors);
        assertEquals(0, du.loads.size());
    }

    /**
     * Looks up the field on the object's exact class only, not on its superclasses.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Reads an int field declared on BaseNativeAd by name, so it works on subclass instances as
     * well.
     */
    private static int loadState(BaseNativeAd ad, String name) throws Exception {
        Field f = BaseNativeAd.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(ad);
    }

    /** The keyboard's emoji-panel ad, mixed in the app's placement table: DU and Altamob are asked beside Facebook, whose ad shows. */
    @Test
    public void emojiPanelAdMixesSources() throws Exception {
        LatinIME ime = ImeHost.bind();
        // The keyboard shown in a window, so that the panel builds its pages and lays out the ad card.
        View input = ime.getWindow().findViewById(R.id.candidates_container_view);
        // Climbs from a known child up to the InputView, which is then moved into the activity so
        // that it is laid out.
        while (!(input instanceof InputView))
            input = (View) input.getParent();
        ((ViewGroup) input.getParent()).removeView(input);
        activity.setContentView(input);
        idle();
        View emoji = input.findViewById(R.id.imageButton_emoj);
        emoji.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs main-looper tasks one at a time, at most 100, until the ad title view exists, so
        // the load states below are read while the requests are still out.
        for (int i = 0; i < 100 && input.findViewById(R.id.ad_adview_title) == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        BaseNativeAd ad = manager.getNativeAd(activity, MutableConstants.AD_KEYBOARD_EMOJI, 0, false);
        assertEquals(1, loadState(ad, "duLoadState"));
        assertEquals(1, loadState(ad, "altamobLoadState"));
        idle();

        assertEquals("Test Ad", text(input, R.id.ad_adview_title));
        assertEquals(4, loadState(ad, "duLoadState"));
        assertEquals(4, loadState(ad, "altamobLoadState"));
    }

    /** On a mixed placement an error comes only once all three sources have failed; Altamob's answer is searched for its first usable ad. */
    @Test
    public void mixedSourceFailuresAndAltamobList() throws Exception {
        BaseNativeAd ad = manager.getNativeAd(activity, MutableConstants.AD_KEYBOARD_EMOJI, 0, false);
        Recorder rec = new Recorder();
        ad.setAdViewListener(rec);
        ((AdListener) get(get(ad, "fbNativeAd"), "adListener")).onError(null, AdError.NO_FILL);
        ((DuAdListener) get(ad, "duAdListener")).onError(null, new com.duapps.ad.AdError(1001, "no fill"));
        AltamobAdListener altamob = (AltamobAdListener) get(ad, "altamobAdListener");
        assertEquals(0, rec.errors);
        altamob.onError(new AltamobError("no fill"), "");
        assertEquals(1, rec.errors);

        // AD's five-string constructor is not public; the first argument is the title, as getTitle
        // confirms below.
        Constructor<AD> make = AD.class.getDeclaredConstructor(String.class, String.class,
                String.class, String.class, String.class);
        make.setAccessible(true);
        AD second = make.newInstance("Second", "desc", "", "", "");
        // The answer list starts with null, and the first usable entry, "Second", is the ad that
        // gets taken.
        altamob.onLoaded(Arrays.asList(null, second), "");
        assertEquals(1, rec.loads.size());
        assertEquals("Second", ad.getTitle());
        assertEquals("Open", ad.getCallToAction());
    }

    /** The app's ad popup shows the placement's ad; shown again it replaces the first; a tap closes it. */
    @Test
    public void appAdPopupShowsAd() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AppAdPopupWindow.getInstance().showPopupWindowPanel(root, activity, "app-popup");
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Showing the popup a second time dismisses the first one and shows a new instance.
        AppAdPopupWindow.getInstance().showPopupWindowPanel(root, activity, "app-popup");
        idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame(first, popup);
        assertFalse(first.isShowing());
        assertTrue(popup.isShowing());
        assertEquals("Test Ad", text(popup.getContentView(), R.id.ad_adview_title));
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());
    }
}
