/*
 * Shows a web game in a WebView inside a container that is rotated 90 degrees by animating its
 * size and margins, so the game fills the screen sideways. toOpen records play statistics and
 * marks the view showing. It builds the WebView when none is ready and defers the page load until
 * the first rotation finishes; later opens load at once. toLoad either reloads the game url or
 * reveals the page kept from the previous open, depending on isNewGame and the last network check.
 * toClose hides the page and stops the refresh timer but keeps the WebView. The WebView is
 * destroyed only when this view is detached from the window.
 */
package com.brinedor.keyboard.emoji.charing.games.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.AppSettings;
import com.brinedor.keyboard.emoji.charing.SharedPreferencesUitl;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.utils.ScreenUtil;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏旋转为横屏展示
 */

@SuppressWarnings("deprecation")
public class GamesLandScapeView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = GamesLandScapeView.class.getSimpleName();

    /**
     * Callback run when a rotation ends, used to hold back the page load until the container has
     * its landscape size.
     */
    private interface AnimListener {
        void onEnd();
    }

    private StateListener stateListener;
    /**
     * A cancelled Timer cannot schedule again, so toClose and onDetachedFromWindow null it and
     * toOpen builds a new one.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;

    private RelativeLayout view_container;
    private FrameLayout web_container;
    private ProgressWheel web_progress;
    private WebView webView;
    private LinearLayout adview_parent;

    private ImageButton btn_close;

    /**
     * isNewGame marks a config whose url differs from the last one, or a newly built WebView, and
     * it forces a full reload in toLoad. It is cleared on close. isNetWorkOk is refreshed on every
     * page start and finish, so a game opened offline reloads on the next open once the network is
     * back.
     */
    private boolean isNewGame = false;
    private boolean isGameInitialized = false;
    private boolean isNetWorkOk = false;
    private boolean isShowing = false;
    /**
     * Set at the end of the first rotation and never cleared, so every later open loads at once
     * without rotating again.
     */
    private boolean isRotated = false;
    /**
     * True from the start to the end of a rotation. It blocks a second rotation, and it makes
     * toClose skip its state reset.
     */
    private boolean isAnimating = false;
    private AnimListener endListener;

    /**
     * Read once in setupView from ScreenUtil.getRealSize. Every rotation uses these values, so a
     * later change in screen size is not picked up.
     */
    private int screenWidth;
    private int screenHeight;

    private GameConfig gameConfig;

    private long timeAdGamepage;
    private long toOpenTime;
    /**
     * 3 * 60 * 1000 = 180000 ms, which is the period of the refresh timer started in
     * toOpen(config, isFromLocker).
     */
    private long refreshTime = 3 * 60 * 1000;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int data = msg.what;
        }

    };

    public GamesLandScapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflater = LayoutInflater.from(context);

        // The layout is inflated before setupView, which looks up its children by id.
        inflate(context, R.layout.view_games_container, this);

        setupView();
        setupListener();
    }

    public GamesLandScapeView(Context context) {
        this(context, null);
    }

    public GamesLandScapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Statistics are written for every config that has a url, before the isShowing check. A call
     * made while a game is already showing still counts as a play, but it changes nothing else.
     */
    public void toOpen(GameConfig config, boolean isFromLocker) {
        toOpenTime = System.currentTimeMillis();

        try {
            if (config != null && !TextUtils.isEmpty(config.getUrl())) {

                AppSettings.setGamePlayCount(config.getName());
                String lastPlayGameName = AppSettings.getLastPlayGameName();
                // Example: with no last name stored the status is true. If the last game was "A"
                // and this one is "A", it is false; if this one is "B", it is true. So true means
                // a different game from the previous play.
                if (TextUtils.isEmpty(lastPlayGameName)) {
                    AppSettings.setPlayGameStatus(true);
                } else {
                    if (lastPlayGameName.equals(config.getName())) {
                        AppSettings.setPlayGameStatus(false);
                    } else {
                        AppSettings.setPlayGameStatus(true);
                    }
                }
                // The whole config is stored as JSON, together with its name and the play time.
                String last_game = new Gson().toJson(config);
                AppSettings.setLastPlayGame(last_game);
                AppSettings.setLastPlayGameName(config.getName());
                AppSettings.setLastPlayTime();

                if (!isShowing) {
                    isShowing = true;

                    // Configs are compared by url only. A config with the same url keeps the old
                    // gameConfig object and does not force a reload.
                    if (gameConfig == null || !config.getUrl().equals(gameConfig.getUrl())) {
                        gameConfig = config;
                        isNewGame = true;
                    }

                    if (stateListener != null) {
                        stateListener.onOpen();
                    }

                    // The WebView is created on the first open and after a release. If setupGame
                    // throws, the flag stays false and the next open tries again.
                    if (!isGameInitialized) {
                        setupGame();
                    }

                    // On the first open, loading waits in the rotation's end callback; if the
                    // rotation started in setupView is still running, this call replaces its null
                    // listener.
                    if (!isRotated) {
                        toRotation90(view_container, new AnimListener() {
                            @Override
                            public void onEnd() {
                                toLoad(isFromLocker);
                            }
                        });
                    } else {
                        toLoad(isFromLocker);
                    }
                    try {
                        // The timer is null after a close or a detach, so it is rebuilt here.
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }

                        if (mTimerTask != null) {
                            mTimerTask.run();
                        } else {
                            // The task posts message 1 to mHandler.
                            mTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    mHandler.sendEmptyMessage(1);
                                }
                            };
                        }
                        // Scheduled with no delay, then every refreshTime (180000 ms). Any failure
                        // here is printed, and the open that already happened stays in effect.
                        mTimer.schedule(mTimerTask, 0, refreshTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A full reload happens for a new url, a newly built WebView, or when the last network check
     * was offline. Otherwise the page kept from the last open is shown again as it was left.
     */
    private void toLoad(boolean isFromLocker) {

        if (isNewGame || !isNetWorkOk) { // 首次或者网络又恢复后打开游戏
            // Old page content, back history and child views are cleared before the game url
            // loads. The container stays hidden until onPageFinished shows it.
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();

            webView.loadUrl(gameConfig.getUrl());
            // The JS handler is attached on every reload. releaseWebView removes it before the
            // WebView is destroyed.
            gameConfig.configJSHandler(webView);

        } else { // 已经进行中的游戏重新打开
            // The page is still loaded, so it only has to be made visible again after toClose hid
            // it.
            web_container.setVisibility(VISIBLE);
        }

        // The network state is sampled again here. If this open is offline, the next open does a
        // full reload.
        isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
        // The WebView may still be inside web_container from an earlier open. Removing all
        // children first makes it the only child and avoids adding a view that already has a
        // parent.
        web_container.removeAllViews();
        web_container.addView(webView, 0);
    }

    private void setupView() {
        Point screen = ScreenUtil.getRealSize(getContext());
        screenWidth = screen.x;
        screenHeight = screen.y;

        view_container = (RelativeLayout) findViewById(R.id.view_container);
        web_container = (FrameLayout) findViewById(R.id.web_container);
        web_progress = (ProgressWheel) findViewById(R.id.web_progress);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        adview_parent = (LinearLayout) findViewById(R.id.adview_parent);

        // The container starts rotating as soon as the view is built. An open during this rotation
        // leaves its load in endListener, which runs when the rotation ends.
        toRotation90(view_container, null);
    }

    private void setupListener() {
        btn_close.setOnClickListener(this);
    }

    /**
     * Builds the WebView and its settings and clients. The WebView is not attached to the layout
     * here; toLoad does that.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupGame() {
        try {
            webView = new WebView(getContext());
            // A new WebView holds no page yet, so the open that builds it loads the game.
            isNewGame = true;
            // 启用硬件加速
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setDomStorageEnabled(true);

            // The app cache lives in the app-private "cache" directory, with a limit of 1024 *
            // 1024 * 10 = 10,485,760 bytes.
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 10);

            webSettings.setAllowFileAccess(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webSettings.setDatabaseEnabled(true);
            // Web databases and the geolocation database share the app-private "database"
            // directory; geolocation itself is turned off.
            String databasePath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasePath);

            webSettings.setGeolocationEnabled(false);
            webSettings.setGeolocationDatabasePath(databasePath);

            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);

            // A wide viewport with overview mode fits the page's width to the view, and zoom is
            // disabled, so the game keeps a fixed scale.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                // Refreshes the network flag and shows the progress wheel at each page start. A
                // failure while logging the event is ignored so that loading is unaffected.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
                    web_progress.setVisibility(VISIBLE);
                    try {
                        FlurryAgent.logEvent("游戏加载时间");
                    } catch (Exception e) {
                    }
                }

                // Every navigation is loaded inside this same WebView; returning true keeps it
                // from being handed to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // This is where a freshly loaded game becomes visible, since toLoad does not show
                // the container on the reload path.
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
                    web_progress.setVisibility(GONE);
                    web_container.setVisibility(VISIBLE);
                }

                // Only the progress wheel is hidden, and the container keeps whatever visibility
                // it had.
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    web_progress.setVisibility(GONE);
                }
            });

            isGameInitialized = true;
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * The same showing, config comparison, listener and WebView setup as the two-argument toOpen,
     * but without play statistics or the refresh timer.
     */
    public void toOpen(GameConfig config) {
        toOpenTime = System.currentTimeMillis();

        if (config != null) {
            try {
                if (!TextUtils.isEmpty(config.getUrl()) && !isShowing) {
                    isShowing = true;
                    if (gameConfig == null || !config.getUrl().equals(gameConfig.getUrl())) {
                        gameConfig = config;
                        isNewGame = true;
                    }

                    if (stateListener != null) {
                        stateListener.onOpen();
                    }

                    if (!isGameInitialized) {
                        setupGame();
                    }

                    if (!isRotated) {
                        toRotation90(view_container, new AnimListener() {
                            @Override
                            public void onEnd() {
                                toLoad();
                            }
                        });
                    } else {
                        toLoad();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private LayoutInflater inflater;

    private void toLoad() {
        Log.e(TAG, "========toLoad ad==========");


    }

    /**
     * Adds the time since the last toOpen to a stored running total. Example: opened at 10,000 ms
     * and closed at 70,000 ms adds 60,000. The time is recorded even during a rotation, but then
     * the state is not reset and the view still counts as showing.
     */
    public void toClose() {

        timeAdGamepage = System.currentTimeMillis() - toOpenTime;
        SharedPreferencesUitl.setUserDefaultLong("ShowGameInsertAdTimeAtGamePage", SharedPreferencesUitl.getUserDefaultLong("ShowGameInsertAdTimeAtGamePage", 0) + timeAdGamepage);

        if (!isAnimating) {
            isShowing = false;
            // Clearing isNewGame means that reopening the same url shows the kept page, unless the
            // last network check was offline.
            isNewGame = false;

            if (web_container != null) {
                web_container.setVisibility(GONE);
            }

            try {
                // Both the timer and the task are cancelled and set to null, so the next toOpen
                // schedules a fresh pair.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rotates target by 90 degrees while swapping its width and height, so a portrait-sized
     * container fills the screen in landscape. While another rotation is running it starts none,
     * and listener runs when the running one ends.
     */
    public void toRotation90(final View target, final AnimListener listener) {
        // The listener is stored before the guard, so a call made during a running rotation
        // replaces any earlier listener, and only the latest one runs at the end.
        endListener = listener;
        if (!isAnimating) {
            target.clearAnimation();

            // Example on a 1080 x 1920 screen: margin = 1920 - 1080 = 840. The height shrinks from
            // 1920 to 1080 while the width grows from 1080 to 1920.
            final int margin = screenHeight - screenWidth;
            ValueAnimator heightAnimator = ValueAnimator.ofFloat(screenHeight, screenWidth);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float value = (Float) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                    // Keeps the shrinking height centred vertically: at value 1080, topMargin =
                    // (1920 - 1080) / 2 = 420, which is margin / 2.
                    layoutParams.topMargin = (int) ((screenHeight - value) / 2);
                    layoutParams.height = (int) (value + 0);
                    target.setLayoutParams(layoutParams);
                }
            });

            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                    // Sets the exact end values, whatever the last animated frame left.
                    layoutParams.topMargin = margin / 2;
                    layoutParams.height = screenWidth;
                    target.setLayoutParams(layoutParams);

                }
            });

            // Rotation uses the view's default pivot, its centre, so the size and margin changes
            // must keep that centre at the screen's centre.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(target, "rotation", 0, 90);

            ValueAnimator widthAnimator = ValueAnimator.ofFloat(screenWidth, screenHeight);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Float value = (Float) valueAnimator.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                    // The left margin grows in step with the top margin. At the end, -(1920 -
                    // 1080) * 420 / 840 = -420. The centre is then at x = -420 + 960 = 540 and y =
                    // 420 + 540 = 960, which is the screen centre, so the rotated 1920 x 1080 box
                    // covers the screen.
                    layoutParams.leftMargin = -(int) ((value - screenWidth) * layoutParams.topMargin / margin);
                    layoutParams.width = (int) (value + 0);
                    target.setLayoutParams(layoutParams);
                }
            });

            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                    layoutParams.leftMargin = -margin / 2;
                    layoutParams.width = screenHeight;
                    target.setLayoutParams(layoutParams);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators run together over 100 ms.
            animatorSet.play(heightAnimator).with(rotationAnimator).with(widthAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // isRotated stays true from here on, and the stored listener (the latest one
                    // passed) runs once.
                    isAnimating = false;
                    isRotated = true;
                    if (endListener != null) {
                        endListener.onEnd();
                    }
                }
            });
            animatorSet.setDuration(100);
            animatorSet.start();
        }
    }

    /**
     * The close button only notifies the listener. GamesContainerView passes the event up, and the
     * view is hidden only when its owner calls updateView(false).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                if (stateListener != null) {
                    stateListener.onClose();
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Resumes the WebView and plays the page's first audio element through a javascript: url. If
     * the page has no audio element, the script fails inside the page and no Java exception is
     * raised.
     */
    public void playAudio() {
        try {
            if (webView != null) {
                webView.onResume();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].play();");
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of playAudio: pauses the WebView and the page's first audio element.
     */
    public void stopAudio() {
        try {
            if (webView != null) {
                webView.onPause();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every detach, so a view that is attached again gets a new WebView on its next open.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseWebView();
        // The timer's thread would outlive the view; the next open builds a new pair.
        if (mTimer != null) mTimer.cancel();
        if (mTimerTask != null) mTimerTask.cancel();
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * The JS handler is removed while the WebView is still alive; then the WebView is paused,
     * hidden, emptied and destroyed.
     */
    public void releaseWebView() {
        try {
            setConfigCallback(null);

            if (webView != null) {

                if (gameConfig != null) {
                    gameConfig.removeJSHandler(webView);
                }

                webView.onPause();
                webView.setVisibility(GONE);
                webView.removeAllViews();
                webView.destroy();
                // A destroyed WebView cannot be used again: the next open builds a new one.
                isGameInitialized = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过反射设置 WebView 内部 sConfigCallback 的 mWindowManager
    public void setConfigCallback(WindowManager windowManager) {
        // Each lookup uses the declared type of the previous field. sConfigCallback is read as a
        // static field, with get(null). If any field does not exist, the exception is ignored and
        // nothing changes. releaseWebView calls this with null.
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null != configCallback) {
                field = field.getType().getDeclaredField("mWindowManager");
                field.setAccessible(true);
                field.set(configCallback, windowManager);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A single listener slot, replaced on each call; GamesContainerView sets it during its own
     * setup.
     */
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

}
