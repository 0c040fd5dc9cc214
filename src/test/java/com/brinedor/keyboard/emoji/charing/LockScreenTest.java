/*
 * Drives the charging lock screen under Robolectric. Tests send power, screen and battery
 * broadcasts to the application, run the main looper so receivers and delayed starts happen, then
 * read back the activity started or the views of a built LockScreenRootActivity. setUp leaves
 * every test offline; the game and ad tests switch to a connected Wi-Fi network, and the game
 * tests start a ContentServer that tearDown stops. Battery state reaches the page through
 * ACTION_BATTERY_CHANGED intents, sent sticky when it must exist before the page registers. The
 * game tests follow a tapped row into GameDetailActivity and check the URL its WebView last
 * loaded.
 */
package com.brinedor.keyboard.emoji.charing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ImeHost;
import com.brinedor.keyboard.emoji.charing.games.Two048.JSHandler;
import com.brinedor.keyboard.emoji.charing.locksceen.LockScreenRootActivity;
import com.brinedor.keyboard.emoji.charing.locksceen.PreferenceHelper;
import com.brinedor.keyboard.emoji.charing.view.GameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import server.ContentServer;

/**
 * The charging lock screen: armed by power connected, opened on screen off, its charging page,
 * swipe-up unlock, the on/off panel, and the game list with the bundled 2048 player.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    /**
     * Created only by the tests that fetch content and null otherwise; tearDown stops it so it
     * does not keep running into the next test.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Offline, so the ads and the game list take their local paths.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        // Null for tests that never started a server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Sends a plain broadcast and runs the main looper until idle, so every registered receiver
     * has handled it before the method returns.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screen off, then the receiver's 400 ms wait; returns the activity started, if any. */
    private Intent screenOff() {
        broadcast(Intent.ACTION_SCREEN_OFF);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // getNextStartedActivity hands back and removes the oldest recorded start, so each call
        // sees only the starts since the previous one; null means none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffWhileChargingOpensTheLockScreen() {
        PreferenceHelper.setShowLockScreen(app, true);
        // Both the setting and power connected come before screen off; the next test shows that
        // each one is needed.
        broadcast(Intent.ACTION_POWER_CONNECTED);

        Intent started = screenOff();

        assertNotNull(started);
        assertEquals(LockScreenRootActivity.class.getName(), started.getComponent().getClassName());
        // The start is recorded on the application rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an
        // activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void noLockScreenWhenSwitchedOffDuringACallOrAfterUnplugging() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // Power is connected, but the setting has never been written, so nothing starts.
        assertNull("the setting is off on a fresh install", screenOff());

        PreferenceHelper.setShowLockScreen(app, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull("a ringing call", screenOff());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Setting and power are the same as in the ringing check and only the call state has
        // changed, so this start shows that the call alone blocked it.
        assertNotNull("the call is over", screenOff());

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // The setting is still on and the call is idle; only the power has been removed.
        assertNull("power is gone", screenOff());
    }

    /**
     * Builds the battery intent with the status, level and plugged extras under the key names
     * ACTION_BATTERY_CHANGED uses.
     */
    private static Intent battery(int status, int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", status)
                .putExtra("level", level).putExtra("plugged", plugged);
    }

    /**
     * Casts the view to TextView, so the id must name a text view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chargingPageShowsLevelStageAndTimeToFull() {
        // Sticky, as the system keeps it: the page reads it when it registers.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 40, BatteryManager.BATTERY_PLUGGED_USB));
        // setup() takes the activity through create, start and resume, so its receiver is
        // registered and the sticky intent is delivered to it at once.
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("40", text(a, R.id.tv_level));
        // Charging on USB at 40 % shows the charge_speed stage.
        assertEquals(a.getString(R.string.charge_speed), text(a, R.id.tv_stage));
        // Robolectric's power profile: 1000 mAh; 600 mAh at 800 mA = 0.75 h, + 0.16 h = 0 h 54 min.
        assertEquals("0", text(a, R.id.tv_charge_time_hour));
        assertEquals("54", text(a, R.id.tv_charge_time_min));
        // The time row is visible while the battery charges short of full.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_charge_time).getVisibility());
    }

    @Test
    public void chargingStagesFollowLevelAndStatus() {
        // No sticky intent is sent here, so the later plain broadcasts set the page, one after
        // another in the order sent.
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();

        // 90 % on AC: 100 mAh at 1600 mA = 0.0625 h, + 0.16 h = 0 h 13 min.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 90, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.charge_continuous), text(a, R.id.tv_stage));
        assertEquals("13", text(a, R.id.tv_charge_time_min));

        // Full at 100 % shows the charge_full stage and makes the time row INVISIBLE, which keeps
        // its space in the layout.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 100, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.charge_full), text(a, R.id.tv_stage));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_charge_time).getVisibility());

        // A plugged value of 0 means no power source; discharging also hides the progress row.
        app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_charge), text(a, R.id.tv_stage));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void swipingUpClosesTheLockScreen() {
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // All points are window coordinates of the pager: x sits at its centre, and the finger
        // moves from 80 % to 10 % of its height.
        View pager = a.findViewById(R.id.vertical_view_pager);
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float x = at[0] + pager.getWidth() / 2f;
        float bottom = at[1] + pager.getHeight() * 0.8f;
        float top = at[1] + pager.getHeight() * 0.1f;
        View decor = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();

        // Events go to the decor view, so they pass through the normal dispatch down to the pager,
        // as real touches would.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves split the 70 % path evenly: for a 1000 px pager at y 0 they land at 660,
            // 520, 380, 240 and 100, and the up event follows at 100.
            float y = bottom + (top - bottom) * i / 5;
            // The moves are 10 ms apart and all share downTime t, so the gesture spans 60 ms in
            // all.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, top, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // isFinishing being true shows that the swipe ended the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsPanelSwitchWritesTheSetting() {
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();
        // The option icon opens a PopupWindow; getLatestPopupWindow returns the last one the app
        // showed.
        a.findViewById(R.id.iv_option).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The extend-battery entry in the popup reveals the settings panel inside the activity
        // itself.
        popup.getContentView().findViewById(R.id.textview_extend_battery).performClick();
        View panel = a.findViewById(R.id.foto_battery_settingview);
        assertEquals(View.VISIBLE, panel.getVisibility());

        CompoundButton sw = (CompoundButton) panel.findViewById(R.id.btn_switch);
        // The switch is unchecked on a fresh install, matching the setting's off default.
        assertFalse(sw.isChecked());
        // performClick toggles the switch, and the change must reach PreferenceHelper.
        sw.performClick();

        assertTrue(PreferenceHelper.isShowLockSceen(app));
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Whether the row's icon shows a loaded picture rather than its placeholder colour. */
    private static boolean iconShown(RecyclerView list, int row) {
        Drawable icon = ((ImageView) list.getChildAt(row).findViewById(R.id.img)).getDrawable();
        // A null drawable also counts as not shown.
        return icon != null && !(icon instanceof ColorDrawable);
    }

    /**
     * Replaces setUp's offline state with a connected Wi-Fi network, so content is fetched.
     */
    private void online() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void gameListShowsTheServedGamesAndOpensThemInThePlayer() throws Exception {
        online();
        // Answers the app's requests from the files under the given directory while the test runs.
        server = new ContentServer(new File("stubs/server/files"));
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The hint at the left edge turns to the game list.
        a.findViewById(R.id.icon_game_tip_left_long).performClick();
        // Lets a second of main-looper time pass after the tap, so delayed work started by the
        // page change can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Up to 1000 rounds: a real 10 ms sleep lets background image loads progress, then 100 ms
        // of looper time delivers their results; the loop stops once three rows show loaded icons.
        for (int i = 0; i < 1000 && !(list.getChildCount() == 3 && iconShown(list, 0) && iconShown(list, 1) && iconShown(list, 2)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("2048, a portrait and a landscape web game", 3, list.getChildCount());
        assertTrue(iconShown(list, 0) && iconShown(list, 1) && iconShown(list, 2));
        // Row 0 is 2048; its tap is recorded on the activity as a start of GameDetailActivity.
        list.getChildAt(0).findViewById(R.id.img).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), started.getComponent().getClassName());

        // The player is built from the exact intent the list sent, so its extras choose the game.
        Activity player = Robolectric.buildActivity(GameDetailActivity.class, started).setup().get();
        WebView web = findWebView(player.getWindow().getDecorView());
        assertNotNull(web);
        // 2048 loads from the app's assets, and the player registers a JSHandler under the name
        // two048.
        assertEquals("file:///android_asset/2048/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("two048") instanceof JSHandler);
        assertFalse(player.isFinishing());

        list.getChildAt(1).findViewById(R.id.img).performClick();   // the portrait web game
        player = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        web = findWebView(player.getWindow().getDecorView());
        // The served rows load their own remote pages, not the asset page.
        assertEquals("http://cdn.games.example/games/pianotiles/index.html", shadowOf(web).getLastLoadedUrl());

        list.getChildAt(2).findViewById(R.id.img).performClick();   // the landscape one
        player = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The view's own 100 ms rotation runs when the game opens; the load follows its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        web = findWebView(player.getWindow().getDecorView());
        assertEquals("http://cdn.games.example/games/racing/index.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFetchedGameListShowsOnlyItsOwnAdWhereTheCachedListHadAnother() throws Exception {
        // Both lists share one local game; the cached list has a type 3 item at ad_index 1, and
        // the served list has one with another ad_id at ad_index 2.
        String game = "{\"name\":\"2048\",\"icon_rec\":\"\",\"url\":\"file:///android_asset/2048/index.html\"}";
        // Stored in AppSettings as if from an earlier fetch, so the page starts from this list.
        AppSettings.setLockerGames("[" + game + ",{\"type\":3,\"ad_id\":\"cached\",\"ad_index\":1}]");   // an earlier fetch
        String served = "[" + game + ",{\"type\":3,\"ad_id\":\"served\",\"ad_index\":2}]";
        online();
        // The server answers the game config path with the served list.
        server = new ContentServer(ImeHost.served("battery/EmojiKeyboard/new_config/game_ver_1.json", served));
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.icon_game_tip_left_long).performClick();

        // Waits until the fetched list has replaced the stored one, then runs the looper so the
        // page redraws from it.
        ImeHost.waitFor(() -> served.equals(AppSettings.getLockerGames()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView games = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Row 1's ad container holds exactly one child, so the cached ad does not appear beside
        // the served one.
        assertEquals(1, ((ViewGroup) games.getChildAt(1).findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text and image sizes: the stand-in's ad is tall
    public void chargingInfoKeepsItsSpaceAboveALoadedAdWhoseButtonIsTappable() {
        // A connected Wi-Fi network, so an ad is requested; one second of looper time then lets it
        // load and lay out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity a = Robolectric.buildActivity(LockScreenRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View info = a.findViewById(R.id.charing_view_container), ad = a.findViewById(R.id.adViewContainer);
        // A child and a nonzero height show that an ad was loaded and laid out.
        assertTrue(((ViewGroup) ad).getChildCount() > 0 && ad.getHeight() > 0);
        assertTrue(info.getHeight() > 0);
        // The ad container starts at or below the bottom edge of the charging info, so the two do
        // not overlap.
        assertTrue(ad.getTop() >= info.getBottom());

        // The ad's button, its click area, lies whole inside the container and on screen, and a tap reaches the ad.
        View button = ad.findViewById(R.id.btn_in_bigadview_type);
        int[] at = new int[2], box = new int[2];
        button.getLocationInWindow(at);
        ad.getLocationInWindow(box);
        assertTrue(button.isShown() && button.getHeight() > 0);
        // The button's vertical span lies within the container's span, with both measured in
        // window coordinates.
        assertTrue(at[1] >= box[1] && at[1] + button.getHeight() <= box[1] + ad.getHeight());
        // The button's bottom edge is within the decor view's height, so it is on screen.
        assertTrue(at[1] + button.getHeight() <= a.getWindow().getDecorView().getHeight());
        // Clears earlier log lines, so only what this tap logs is searched.
        ShadowLog.clear();
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        boolean clicked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The |= keeps the flag set once any log line holds the text.
            clicked |= item.msg.contains("fb onAdClicked");
        }
        assertTrue("the tap reaches the ad", clicked);
    }
}
