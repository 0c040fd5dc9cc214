/*
 * Shows a web game in a WebView inside this frame, with a native ad placed in adContainer and a
 * close button. toOpen records play statistics in AppSettings and refuses a second open while
 * isShowing is set. It compares the URL with the stored gameConfig to decide whether the page must
 * be reloaded, tells the StateListener, and builds the WebView lazily through setupGame. toLoad
 * then refreshes the ad and re-attaches the WebView to web_container. toClose adds the time spent
 * on screen to a stored total and stops the timer. Detaching from the window destroys the WebView,
 * and the next open rebuilds it.
 */
package com.brinedor.keyboard.emoji.charing.games.container;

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
import android.view.ViewGroup;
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
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.AppSettings;
import com.brinedor.keyboard.emoji.charing.BannerAdViewInGameDetail;
import com.brinedor.keyboard.emoji.charing.SharedPreferencesUitl;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.utils.ScreenUtil;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class GamesPortraitView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = GamesPortraitView.class.getSimpleName();
    /**
     * Real screen size in pixels, read once during construction by setupView.
     */
    private int screenWidth;
    private int screenHeight;

    private RelativeLayout view_container;
    private FrameLayout    web_container;
    private ProgressWheel  web_progress;


    /**
     * Config of the game opened last. Its URL decides whether a reopen reloads the page, and it
     * attaches the JS handler to the WebView and later removes it.
     */
    private GameConfig  gameConfig;
    private LayoutInflater inflater;
    private WebView        webView;

    private StateListener stateListener;

    /**
     * Each Timer is created once per open cycle: toClose and onDetachedFromWindow cancel it and
     * set it to null, and toOpen then makes a new one.
     */
    private Timer     mTimer     = new Timer();
    /**
     * True when the next toLoad must load gameConfig's URL. toClose clears it, so reopening the
     * same game keeps its page.
     */
    private boolean   isNewGame  = false;
    private boolean   isGameInitialized = false;
    /**
     * Network state seen at the last page start, page finish or toLoad. While it is false, toLoad
     * reloads even the same game, so a page that failed while offline gets another try.
     */
    private boolean   isNetWorkOk       = false;
    /**
     * Set by toOpen and cleared by toClose. While it is set, further opens return early.
     */
    private boolean   isShowing         = false;
    private boolean   isRotated         = false;
    /**
     * While true, toClose records the time on screen and returns without hiding anything or
     * stopping the timer.
     */
    private boolean   isAnimating       = false;
    private ImageButton btn_close;
    /**
     * Timer period in milliseconds: 180000 ms is 3 minutes.
     */
    private long        refreshTime = 180000;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int what = msg.what;
        }
    };
    /**
     * Posts message 1 to mHandler. toOpen schedules it at once and then every refreshTime.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    private LinearLayout      adContainer;
    private NativeAdViewLayout mNativeAdViewLayout;
    /**
     * Milliseconds between the last toOpen and the toClose that follows it.
     */
    private long               timeAdGamepage;
    /**
     * Set at the start of every toOpen call, including calls that return early.
     */
    private long toOpenTime;


    public GamesPortraitView(Context context) {
        this(context, null);
    }

    public GamesPortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this frame first, because setupView looks its children up by id
     * and setupListener needs btn_close.
     */
    public GamesPortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflate(context, R.layout.view_games_container, this);
        setupView() ;
        setupListener();

    }

    private void setupView() {
        Point size = ScreenUtil.getRealSize(getContext());
        screenWidth  = size.x;
        screenHeight = size.y;
        view_container = (RelativeLayout)findViewById(R.id.view_container);
        web_container = (FrameLayout)findViewById(R.id.web_container);
        web_progress  = (ProgressWheel) findViewById(R.id.web_progress);
        btn_close  = (ImageButton) findViewById(R.id.btn_close);
        adContainer = (LinearLayout) findViewById(R.id.adview_parent);
    }

    private void setupListener(){

        btn_close.setOnClickListener(this);
    }

    /**
     * Creates the WebView on the first open and after releaseWebView. isGameInitialized becomes
     * true only if every setting below succeeds. On an exception it stays false, so the next toOpen
     * tries again.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    public void setupGame(){
        try{
            webView = new WebView(getContext());
            // A new WebView holds no page yet, so the open that builds it loads the game.
            isNewGame = true;

            // Hardware layers from API 19 (KitKat) on, software rendering before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            // getDir creates or returns an app-private directory named "cache", which serves as
            // the AppCache location.
            String cacheDir = getContext().getApplicationContext().getDir("cache",
                    Context.MODE_PRIVATE).getPath();
            settings.setAppCachePath(cacheDir);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB AppCache limit.
            settings.setAppCacheMaxSize(1024 * 1024 * 10);
            settings.setAllowFileAccess(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            //设置开启数据库存储权限
            settings.setDatabaseEnabled(true);
            // The same "database" directory holds both the web databases and the geolocation
            // database.
            String dir = getContext().getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            //设置数据库缓存路径
            settings.setDatabasePath(dir);
            // 设置定位的数据库路径
            settings.setGeolocationEnabled(false);
            settings.setGeolocationDatabasePath(dir);
            //设置可以被显示的屏幕控制
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);//自适应屏幕大小
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each page start refreshes the network flag and shows the progress wheel. The
                    // analytics call is wrapped so that a failure in it cannot break page loading.
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
                    web_progress.setVisibility(VISIBLE);
                        try {
                            FlurryAgent.logEvent("游戏加载时间");
                        } catch (Exception e) {
                        }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
                    web_progress.setVisibility(GONE);
                    web_container.setVisibility(VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    web_progress.setVisibility(GONE);

                }
            });

            isGameInitialized = true;
        }catch(Exception e){
        }

    }

    public boolean isShowing(){
        return isShowing;
    }

    /**
     * Play statistics are written before the isShowing check, so a call while the game is showing
     * still counts as a play.
     */
    public void toOpen(GameConfig config,boolean isRotated){
        try {
        this.toOpenTime = System.currentTimeMillis();
        // An empty config or URL returns before anything is recorded.
        if (config == null || TextUtils.isEmpty(config.getUrl())) return;
        AppSettings.setGamePlayCount(config.getName());
            String lastPlayGameName = AppSettings.getLastPlayGameName();

            if (TextUtils.isEmpty(lastPlayGameName)) {
                AppSettings.setPlayGameStatus(true);
        } else {
                // The status is true when the game differs from the last one played. For example,
                // last "A" and opening "A" gives false, while opening "B" gives true.
                AppSettings.setPlayGameStatus(!lastPlayGameName.equals(config.getName()));
            }

            AppSettings.setLastPlayGame(new Gson().toJson(config));
            AppSettings.setLastPlayGameName(config.getName());
            AppSettings.setLastPlayTime();
        if (isShowing) return;
        isShowing = true;
            // isNewGame is set when the URL differs from the stored config (or by setupGame).
            // Reopening the same URL reuses the loaded page.
            if (gameConfig == null || !config.getUrl().equals(gameConfig.getUrl())) {
                gameConfig = config;
            isNewGame = true;
        }

        // The listener hears onOpen before the WebView is built or loaded.
        if (stateListener != null) stateListener.onOpen();
        // This must run before toLoad, because toLoad dereferences webView.
        if (!isGameInitialized) setupGame();
        toLoad(isRotated);

        try {
            if (mTimer == null) mTimer = new Timer();
            if (mTimerTask != null) {
                mTimerTask.run();
            } else {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                };
            }
            // Delay 0 and period refreshTime, so the task fires immediately and then every 3
            // minutes.
            mTimer.schedule(mTimerTask, 0, refreshTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument overload, this one records no play statistics and calls the
     * no-argument toLoad.
     */
    public void toOpen(GameConfig config){

        try {


        this.toOpenTime = System.currentTimeMillis();

        // Here the isShowing guard is part of the early return, so a repeated call only updates
        // toOpenTime.
        if (config == null || TextUtils.isEmpty(config.getUrl()) || isShowing) return;

        isShowing = true;

        if (gameConfig == null || !config.getUrl().equals(gameConfig.getUrl()) ) {
            this.gameConfig = config;
            isNewGame = true;
        }

            if (stateListener != null) stateListener.onOpen();
            if (!isGameInitialized) setupGame();
            toLoad();

            try {
                if (mTimer == null) mTimer = new Timer();
                if (mTimerTask != null) {
                    mTimerTask.run();
                } else {
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    };
                }
                mTimer.schedule(mTimerTask, 0, refreshTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * Refreshes the ad, then either loads the game URL or only makes the already-loaded page
     * visible again.
     */
    private void toLoad(boolean rotate) {
        Log.e(TAG, "========toLoad ad========== boolean");
        loadAd();
        // Reopening the same URL after an online load gives isNewGame false and isNetWorkOk true,
        // so the else branch just shows the container.
        if (isNewGame ||  !isNetWorkOk) {
            // Clears the previous page, its back history and its child views before loading the
            // new URL.
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.loadUrl(gameConfig.getUrl());
            // Binds the game's JS handler to this WebView; releaseWebView removes it again.
            gameConfig.configJSHandler(webView);

        } else {
            web_container.setVisibility(VISIBLE);
        }

        // The flag is read after the branch has been chosen, so it only affects the next toLoad.
        isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
        // A View can have only one parent, so the container is emptied before the WebView is added
        // back at index 0.
        web_container.removeAllViews();
        web_container.addView(webView, 0);
    }


    /**
     * One NativeAdViewLayout is kept across opens and refreshed after the first. It is detached
     * from any current parent, which also clears that parent's other children, because addView
     * throws for a view that still has a parent.
     */
    private void loadAd() {
        if (mNativeAdViewLayout != null) {
            mNativeAdViewLayout.refreshAd();
        } else {
            mNativeAdViewLayout = new NativeAdViewLayout(getContext().getApplicationContext(),
                    new BannerAdViewInGameDetail(getContext().getApplicationContext()),
                    "YOUR_FACEBOOK_PLACEMENT_ID" , true);
        }
        ViewGroup parent = (ViewGroup) mNativeAdViewLayout.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        adContainer.addView(mNativeAdViewLayout);
    }

    private void toLoad() {
        Log.e(TAG, "========toLoad ad==========");
    }

    /**
     * Opening at 10,000 ms and closing at 70,000 ms adds 60,000 to the stored total. This happens
     * even when isAnimating makes the method return early.
     */
    public void toClose(){

        timeAdGamepage = System.currentTimeMillis() - toOpenTime;
        long storedTime = SharedPreferencesUitl.getUserDefaultLong("ShowGameInsertAdTimeAtGamePage", 0);
        SharedPreferencesUitl.setUserDefaultLong("ShowGameInsertAdTimeAtGamePage", storedTime+timeAdGamepage);
        if(isAnimating) return;
        isShowing = false;
        isNewGame = false;
        if(web_container != null) web_container.setVisibility(GONE);

        try {
            // A cancelled Timer cannot schedule again, so both the Timer and the task are set to
            // null for toOpen to recreate.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:{
                if(stateListener != null) stateListener.onClose();
                break;}
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    /**
     * Resumes the WebView, then asks the page to play its first audio element. The reflective call
     * invokes the public onResume again.
     */
    public void playAudio(){
        try {
            if (webView != null) {
                webView.onResume();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].play();");
                Method mPlay = webView.getClass().getMethod("onResume");
                mPlay.invoke(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of playAudio: pauses the WebView, pauses the first audio element, and calls onPause
     * again by reflection.
     */
    public void stopAudio(){
        try {
            if (webView != null) {
                webView.onPause();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
                Method mStop = webView.getClass().getMethod("onPause");
                mStop.invoke(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * The webView field still points to the destroyed instance until setupGame replaces it on the
     * next open.
     */
    public void releaseWebView(){
        //解除依赖：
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

    // Sets the window manager of the static config callback inside older WebView internals
    public void setConfigCallback(WindowManager windowManager) {
        try {
            // Each lookup uses the declared type of the previous field, so all three fields must
            // exist. A missing one throws into the empty catch, and the method then does nothing.
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            // With no callback instance there is nothing to update.
            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {

        }
    }

    /**
     * Holds a single listener, and each call replaces it. Null is allowed, because every call site
     * checks for it.
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

}
