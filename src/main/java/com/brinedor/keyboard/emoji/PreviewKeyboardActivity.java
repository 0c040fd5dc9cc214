/*
 * Opens as a see-through screen that watches its own root view to tell when the soft keyboard
 * appears and disappears, then closes itself. When the keyboard appears, it sends one broadcast
 * chosen by the starting intent: switch to emojis, or add the sticker at a given index. When the
 * visible bottom returns to its first-measured value, the screen finishes. Unless the emoji toggle
 * started it, it shows a native ad view that is kept in the static AdCache and reused by later
 * instances. It also closes on a root tap, an outside touch, back, or a keyboard-hidden broadcast
 * received while started.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.brinedor.adloadhelper.ads.AdConfigManager;
import com.brinedor.adloadhelper.ads.AdViewListener;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ads.BannerAdViewThemeDetail;
import com.brinedor.keyboard.emoji.utils.AdCache;
import com.brinedor.keyboard.emoji.utils.InterstitialAdUtil;
import com.brinedor.keyboard.emoji.utils.MutableConstants;

public class PreviewKeyboardActivity extends Activity {
    public static final String TAG = PreviewKeyboardActivity.class.getSimpleName();

    private RelativeLayout adContainer;
    private ClosePreviewKeyboardReciver closePreviewKeyboardReciver;
    private View rootView;
    /**
     * Integer.MIN_VALUE means no baseline yet; the first layout pass stores the full-height bottom
     * that later passes compare against.
     */
    private int rootBottom = Integer.MIN_VALUE;
    /**
     * Set once the keyboard is seen to be up; it gates both the one-time action and the finish on
     * the way back down.
     */
    private boolean isShowInputMethod = false;

    /**
     * Defaults to 0 when the intent has no TOGGLE_ACTION extra; it picks the broadcast in
     * initKeyboardAction and whether an ad is shown.
     */
    private int action = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_preview_keyboard_layout);
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getIntExtra(MainActivity.TOGGLE_ACTION, 0);
        }
        adContainer = (RelativeLayout) findViewById(R.id.foto_preview_keyboard_ad);
        closePreviewKeyboardReciver = new ClosePreviewKeyboardReciver();
        rootView = findViewById(R.id.foto_preview_keyboard_rootview);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i(TAG, "onGlobalLayout");
                // The visible bottom shrinks while the keyboard is shown and returns when it hides
                Rect rect = new Rect();
                rootView.getGlobalVisibleRect(rect);
                // Example: the first pass sees bottom 1920 and stores it; the keyboard shows and
                // the bottom drops to 1100, so the action is sent; it hides and the bottom is 1920
                // again, so the screen finishes. A bottom larger than the baseline matches no
                // branch, and only exact equality finishes.
                if (rootBottom == Integer.MIN_VALUE) {
                    rootBottom = rect.bottom;
                } else if (rect.bottom < rootBottom && !isShowInputMethod) {
                    // Later layout passes while the keyboard stays up send nothing more, so the
                    // action goes out once per keyboard showing.
                    initKeyboardAction();
                    isShowInputMethod = true;
                } else if (rect.bottom == rootBottom && isShowInputMethod) {
                    finish();
                }
            }
        });
        // Only the emoji toggle skips the ad; the sticker toggle and the default 0 both show it.
        if (action != MainActivity.TOGGLE_EMOJI) {
            showAdView();
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initKeyboardAction() {
        // Any action other than the two toggles sends nothing, so the keyboard still opens but
        // nothing is asked of it.
        switch (action) {
            case MainActivity.TOGGLE_EMOJI: {
                sendBroadcast(new Intent("switch_emojis_action"));
                break;
            }
            case MainActivity.TOGGLE_STICKER: {
                Intent stickerIntent = new Intent("add_sticker_action");
                // The sticker index comes from the starting intent's TOGGLE_EXTRA and defaults to
                // 0 when the extra is absent.
                stickerIntent.putExtra("stickerIndex", getIntent().getIntExtra(MainActivity.TOGGLE_EXTRA, 0));
                sendBroadcast(stickerIntent);
                break;
            }
        }
    }

    /**
     * There are three paths: a cached view is refreshed and attached at once; a placement that is
     * already loaded gets a new view attached at once; otherwise a new view with a listener
     * attaches on load or hides the container on error. Views are built on the application context
     * so the static cache can outlive this activity.
     */
    private void showAdView() {
        if (AdCache.themeDetailAd != null) {
            AdCache.themeDetailAd.refreshAd();
            addToContainer();
            return;
        }
        if (AdConfigManager.getInstance().isAdLoaded("YOUR_AD_PLACEMENT_ID")) {
            AdCache.themeDetailAd = new NativeAdViewLayout(getApplicationContext(), new BannerAdViewThemeDetail(getApplicationContext()), "YOUR_AD_PLACEMENT_ID", true);
            addToContainer();
        } else {

            AdCache.themeDetailAd = new NativeAdViewLayout(getApplicationContext(), new BannerAdViewThemeDetail(getApplicationContext()), "YOUR_AD_PLACEMENT_ID", new AdViewListener() {
                @Override
                public void adviewLoad(BaseNativeAd baseNativeAd) {
                    addToContainer();
                }

                @Override
                public void adviewClick(BaseNativeAd baseNativeAd) {

                }

                @Override
                public void adviewLoadError(BaseNativeAd baseNativeAd) {
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    private void addToContainer() {
        // The cached view may still sit in an earlier instance's container, and Android refuses to
        // add a view that already has a parent. This clears every child of that old parent, not
        // just the ad.
        ViewGroup parent = (ViewGroup) AdCache.themeDetailAd.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        adContainer.removeAllViews();
        adContainer.addView(AdCache.themeDetailAd);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouch;
        // This local shadows the field of the same name; it holds the motion event's action, not
        // the toggle.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_OUTSIDE) {
            finish();
            isTouch = true;
        } else {
            isTouch = super.onTouchEvent(event);
        }
        return isTouch;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared ad view outlives this activity, so its callback is set to null before the
        // activity goes away.
        if (null != AdCache.themeDetailAd)
            AdCache.themeDetailAd.setIAdViewCallBackListener(null);

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        closePreviewKeyboardReciver = null;

        // Starts an interstitial load on every destroy, whichever way the screen was closed.
        InterstitialAdUtil.loadInterstitialAd(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the hidden broadcast closes the screen
        // only while it is started; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MutableConstants.FOTO_KEYBOARD_HIDDEN);
        registerReceiver(closePreviewKeyboardReciver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(closePreviewKeyboardReciver);
    }

    @Override
    public void onBackPressed() {
        try {
            Log.i(TAG, "onBackPressed");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation for every close path, since they all go through
        // this method.
        overridePendingTransition(0, 0);
    }

    private class ClosePreviewKeyboardReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Log.i(TAG, "ClosePreviewKeyboardReciver");

                // The action is checked again even though the filter admits only this one.
                if (TextUtils.equals(intent.getAction(), MutableConstants.FOTO_KEYBOARD_HIDDEN)) {
                    finish();
                }
            }
        }
    }
}
