/*
 * Runs the lock-screen charging page: onCreate gets the charge-time calculator, onCreateView
 * inflates and binds the views, and onViewCreated registers a battery receiver that onDestroyView
 * unregisters. Each battery-changed broadcast picks a stage: fast up to 80%, continuous to 99%,
 * full once the status reports it, otherwise trickle at 100%. The stage sets the progress bars and
 * an hour and minute estimate. Trickle starts a handler that counts ten minutes down once a
 * minute. On resume a native ad is refreshed, a sliding tip plays on its first three runs, and an
 * option popup opens a settings panel that slides away on back or finish.
 */
package com.brinedor.keyboard.emoji.charing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ads.BigAdViewInLockScreen;
import com.brinedor.keyboard.emoji.charing.games.utils.TCommonUtils;
import com.brinedor.keyboard.emoji.charing.locksceen.CustomClock;
import com.brinedor.keyboard.emoji.charing.locksceen.SaverPowerCalculator;
import com.brinedor.keyboard.emoji.charing.locksceen.ScreenLockLayout;
import com.brinedor.keyboard.emoji.charing.view.BatterySettingView;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

/**
 * Deprecation is suppressed for the Activity-taking onAttach, Resources.getDrawable(int) and the
 * no-argument Handler constructor used below.
 */
@SuppressWarnings("deprecation")
public class ChargingFragment extends BaseFragment implements View.OnClickListener,CharingFragmentHandler,FinishListener,BatterySettingView.BatterySettingLisener {

    /**
     * 记录左侧游戏提示动画已展示的次数，少于3次时播放提示动画
     */
    public static final String KEY_FIRST_ACTIVE_CHARING_INTEGER = "KEY_FIRST_ACTIVE_CHARING_INTEGER";

    private SharedPreferences mSharePre;

    /**
     * Gives the estimated remaining charge time in hours for a level and a USB flag; fetched once
     * in onCreate.
     */
    private SaverPowerCalculator mTimeCalculator;

    private BatteryReceiver receiver;

    private TextView mLevelView;

    private ImageView mOptionView;

    private String TAG = getClass().getSimpleName();

    private CustomClock mCustomClock;

    private RelativeLayout chargingView_container;
    private ScreenLockLayout container;

    public static ChargingFragment newInstance() {
        Bundle args = new Bundle();
        ChargingFragment fragment = new ChargingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the application context through the Facebook SDK, so the SDK must be initialized
        // before this fragment is created.
        mSharePre = FacebookSdk.getApplicationContext().getSharedPreferences(
                "com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // Using the application context keeps the singleton from holding on to the hosting
        // activity.
        mTimeCalculator = SaverPowerCalculator.getInstance(getContext().getApplicationContext());

        Log.i(TAG, "onCreate");
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself; initView
        // must run after this assignment since it reads from view.
        view = inflater.inflate(R.layout.activity_lock_sceen, container,false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts that implement OnPagerInterface get tip clicks forwarded; for any other host
        // the field stays null and the taps do nothing.
        if(activity instanceof OnPagerInterface) {
            onPagerInterface = (OnPagerInterface) activity;
        }
    }

    @Override
    public void onTipsViewVisibleState(boolean visible) {
        // May be called before onCreateView binds the icon, in which case the call is ignored.
        if(icon_game_tip_left_long != null)
            icon_game_tip_left_long.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so tip taps after detach never reach the old activity.
        onPagerInterface = null;
    }

    private OnPagerInterface onPagerInterface;

    private ScaleAnimation animation_disappear, animation_reappear;

    private AnimateNativeAdViewLayout nativeAdViewLayout;
    private ViewStub stub;
    private ProgressBar mProgressSpeedView, mProgressContinuView, mProgressTrickleView;
    private ProgressBar mChargeSpeedView, mChargeContinuView, mChargeTrickleView;
    private TextView mTvStage;
    private ImageView mUnlockIv;

    private LinearLayout mProgessLayout;

    private LinearLayout mNoticeLayout;

    private LinearLayout mTimeLayout;

    private TextView mHourTextView,mMinTextView;

    private PopupWindow mPopupWindows;

    /**
     * Built in onViewCreated, which runs before onStart calls start on it.
     */
    private SlideUpUnlockStub slideUnlock;

    private BatterySettingView batterySettingView;
    private LinearLayout lockscreen_root_layout;

    private int itemHeight;

    private LinearLayout linelayoutLeftTip;

    private ImageView icon_game_tip_left_long;

    private void initView() {
        container = (ScreenLockLayout) view.findViewById(R.id.container);
        container.setFinishListener(this);
        mCustomClock = (CustomClock) view.findViewById(R.id.custom_clock);
        chargingView_container = (RelativeLayout) view.findViewById(R.id.charing_view_container);
        lockscreen_root_layout = (LinearLayout) view.findViewById(R.id.lockscreen_root_layout);
        lockscreen_root_layout.setBackgroundResource(R.drawable.main_color_bg);
        itemHeight = chargingView_container.getMeasuredHeight();
        mLevelView = (TextView) view.findViewById(R.id.tv_level);
        mTvStage = (TextView) view.findViewById(R.id.tv_stage);
        mUnlockIv = (ImageView) view.findViewById(R.id.iv_unlock);
        mOptionView = (ImageView) view.findViewById(R.id.iv_option);
        mOptionView.setOnClickListener(this);
        mProgessLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        mNoticeLayout = (LinearLayout) view.findViewById(R.id.ll_notice);
        mTimeLayout = (LinearLayout) view.findViewById(R.id.ll_charge_time);
        mHourTextView = (TextView) view.findViewById(R.id.tv_charge_time_hour);
        mMinTextView = (TextView) view.findViewById(R.id.tv_charge_time_min);
        mChargeSpeedView = (ProgressBar) view.findViewById(R.id.pb_charge_speed);
        mChargeContinuView = (ProgressBar) view.findViewById(R.id.pb_charge_continuous);
        mChargeTrickleView = (ProgressBar) view.findViewById(R.id.pb_charge_trickle);
        mProgressSpeedView = (ProgressBar) view.findViewById(R.id.pb_progress_speed);
        mProgressContinuView = (ProgressBar) view.findViewById(R.id.pb_progress_continuous);
        mProgressTrickleView = (ProgressBar) view.findViewById(R.id.pb_progress_trickle);
        stub = (ViewStub) view.findViewById(R.id.view_stub);
        // Scale-out (1 to 0) and scale-in (0 to 1) pair, both pivoting on the view's centre.
        animation_disappear = new ScaleAnimation(1, 0, 1, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        animation_reappear = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);


        batterySettingView = (BatterySettingView) view.findViewById(R.id.foto_battery_settingview);
        batterySettingView.setBgImageResource(R.drawable.main_color_bg);
        batterySettingView.setLisener(this);
        linelayoutLeftTip = ((LinearLayout) view.findViewById(R.id.linelayout_left_tip));

        icon_game_tip_left_long = (ImageView) view.findViewById(R.id.icon_game_tip_left_long);


        // Tapping either the icon or the tip strip asks the host to select pager page 0.
        icon_game_tip_left_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onPagerInterface != null){
                    onPagerInterface.onPagerSelectCurrent(0);
                }
            }
        });

        linelayoutLeftTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onPagerInterface != null){
                    onPagerInterface.onPagerSelectCurrent(0);
                }
            }
        });

        // Pulses opacity between 0.8 and 0.2, 1.5 s per pass, reversing at each end and never
        // stopping.
        alphaAnimation = new AlphaAnimation(0.8f, 0.2f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slideUnlock = new SlideUpUnlock(stub);
        // Battery-changed is a sticky broadcast, so the receiver gets the current state right
        // after registering and the stage views fill in without waiting for a change.
        initEvent();

        // Delayed by 500 ms, which is why initTipAnim checks isDestory first.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTipAnim();
            }
        },500);
    }

    private long lastTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Asks for an ad on every resume; setAdView drops resumes within 1 s of the last accepted
        // one.
        setAdView();
    }

    /**
     * Returns true while fewer than timeint ms have passed since lastTime; only a false result
     * moves lastTime to now. With 1000 ms and an accepted call at T, a call at T+400 returns true
     * and leaves lastTime at T, and one at T+1200 returns false and sets lastTime to T+1200.
     */
    private boolean  intervalLessThanTime(long timeint){
        long nowTime = (System.currentTimeMillis()) ;
        if((nowTime - lastTime) < timeint){
            return  true;
        }else {
            lastTime = nowTime;
            return false;
        }
    }

    private void setAdView() {

        if(intervalLessThanTime(1000)){
            return;
        }

        if (adViewContainer == null){
            return;
        }

        // Offline, no ad is requested and the container keeps its space but shows nothing.
        if (!NetWorkUtils.isNetWorkAvailable(getContext())) {
            adViewContainer.setVisibility(View.INVISIBLE);
            return ;
        }

        // The ad layout is built once with the stored lock-screen placement id and reused; later
        // resumes only call refreshAd.
        if(nativeAdViewLayout == null){
            String adId = SharedPreferenceHelper.getLockScreenFid(getContext());
            nativeAdViewLayout = new AnimateNativeAdViewLayout(getContext(),new BigAdViewInLockScreen(getContext()),adId, false);
            nativeAdViewLayout.refreshAd();
        }else {
            nativeAdViewLayout.refreshAd();
        }

        // A view can have only one parent and addView throws if it is still attached;
        // removeAllViews empties that whole parent, not just the ad.
        if(nativeAdViewLayout.getParent() != null){
            ((ViewGroup)nativeAdViewLayout.getParent()).removeAllViews();
        }

        adViewContainer.addView(nativeAdViewLayout);
        adViewContainer.setVisibility(View.VISIBLE);

    }

    private AlphaAnimation alphaAnimation;

    private LinearLayout adViewContainer;

    private final int MESSAGE_TRICKLE = 1;

    /**
     * Each MESSAGE_TRICKLE paints trickleMin, then, if it is above 0, schedules the next tick 60 s
     * later and decrements. Starting at 10, the first tick shows bar 0 and 10 min; the eleventh,
     * at trickleMin 0, shows bar 100 and 0 min and schedules nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TRICKLE:
                    mProgressTrickleView.setProgress((10 - trickleMin) * 10);
                    mHourTextView.setText("0");
                    mMinTextView.setText(""+trickleMin);

                   if (trickleMin > 0) {
                       mHandler.sendEmptyMessageDelayed(MESSAGE_TRICKLE,60 * 1000);
                       trickleMin --;
                   }
            }
        }
    };

    private void initTipAnim(){
        try{
            // Skips work if the view was destroyed during the 500 ms delay or the strip was never
            // bound.
            if(isDestory || linelayoutLeftTip == null){
                return;
            }

            // Persisted count of tip animations already played. With stored values 0, 1 and 2 the
            // animation plays and the count becomes 1, 2 and 3; from the fourth run on the icon is
            // only shown.
            int activecharing = SharedPreferencesUitl.getUserDefaultInteger(KEY_FIRST_ACTIVE_CHARING_INTEGER, 0);
            int show_frequency = 3;

            if(activecharing < show_frequency){
                if(icon_game_tip_left_long != null){
                    // The icon is kept transparent during the swing; onAnimationEnd restores full
                    // opacity.
                    icon_game_tip_left_long.setAlpha(0f);
                }

                linelayoutLeftTip.setVisibility(View.VISIBLE);
                icon_game_tip_left_long.setVisibility(View.VISIBLE);
                startTipAnimation(linelayoutLeftTip,icon_game_tip_left_long, 1000,true);

                activecharing ++;

                SharedPreferencesUitl.setUserDefaultInteger(KEY_FIRST_ACTIVE_CHARING_INTEGER, activecharing);
            }else {
                icon_game_tip_left_long.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void startTipAnimation(final View view, final View imgView, long duration, boolean isLeft) {
        // 50 dp in pixels; a left swing runs from -25 dp to +25 dp and a right swing is the
        // mirror.
        int dpW = TCommonUtils.dip2px(getContext(),50);
        int xFrom = 0;
        int xTo = 0;
        if(isLeft) {
            xFrom = -dpW / 2;
            xTo = dpW / 2;
        } else {
            xFrom = dpW / 2;
            xTo = -dpW / 2;
        }
        TranslateAnimation translateX = new TranslateAnimation(xFrom, xTo, 0, 0);
        translateX.setDuration(duration);
        translateX.setRepeatMode(Animation.REVERSE);
        // Without fill-after the view returns to its laid-out position when the swing ends.
        translateX.setFillAfter(false);
        // Five repeats in reverse mode make six passes, so a 1000 ms duration swings back and
        // forth for about 6 s before onAnimationEnd.
        translateX.setRepeatCount(5);
        translateX.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // initTipAnim passes the icon as imgView, so the icon is hidden here and then
                // shown again at full opacity just below.
                if(imgView != null)
                    imgView.setVisibility(View.GONE);
                if(view != null)
                    view.setVisibility(View.GONE);
                if(icon_game_tip_left_long != null) {
                    icon_game_tip_left_long.setVisibility(View.VISIBLE);
                    icon_game_tip_left_long.setAlpha(1f);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(translateX);
    }

    @Override
    public void onStart() {
        super.onStart();
        // slideUnlock runs only between onStart and onStop.
        slideUnlock.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        slideUnlock.stop();
    }

    private void initEvent() {
        // 注册电量变化和断开电源的广播接收者
        IntentFilter filter = new IntentFilter();
        // Power-disconnected is registered too, but onReceive acts only on battery-changed.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BatteryReceiver();
        getContext().registerReceiver(receiver, filter);
    }

    class BatteryReceiver extends BroadcastReceiver {

        /**
         * Level last painted by parseBatteryIntent; 0 means nothing painted yet.
         */
        private int mLevel;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored; the not-charging view appears on the next
            // battery-changed whose status is neither charging nor full.
            if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                return;
            }

            // A missing status reads as 0, which matches neither charging nor full, so it shows
            // the not-charging view.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            if (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL) {
                // The layouts are made visible first so parseBatteryIntent fills views that are
                // shown.
                switchChargeView(true);
                parseBatteryIntent(intent);
            } else {
                switchChargeView(false);
            }


        }

        public void parseBatteryIntent(Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            // Repaints only when the level changes, except at 100, where every broadcast is
            // handled so a switch from charging to full is caught at an unchanged level.
            if (level >= 100 || mLevel != level) {
                mLevel = level;
                mLevelView.setText(level + "");

                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

                // Shown again on every repaint because the full branch hides it.
                mTimeLayout.setVisibility(View.VISIBLE);

                mChargeSpeedView.setVisibility(View.GONE);
                mChargeContinuView.setVisibility(View.GONE);
                mChargeTrickleView.setVisibility(View.GONE);

                // Stage order: at most 80 is fast; 81 to 99 and not full is continuous; full
                // status above 80 is full; what remains, 100 while still charging, is trickle.
                if (level <= 80) {
                    mTvStage.setText(R.string.charge_speed);
                    mChargeSpeedView.setVisibility(View.VISIBLE);
                    // Maps 0 to 80 onto 0 to 100, so level 40 gives 40 * 100 / 80 = 50.
                    mProgressSpeedView.setProgress(level * 100 / 80);
                    // A missing plugged extra reads 0, which counts as not USB.
                    double chargingTime = mTimeCalculator.getChargeTime(level, plugged == BatteryManager.BATTERY_PLUGGED_USB);
                    // Adds 0.16 h, about 9.6 min. Both parts are truncated: 1.5 h becomes 1.66, so
                    // 1 h and 0.66 * 60 = 39.6, shown as 39 min.
                    chargingTime = chargingTime + 0.16;
                    int h = (int) chargingTime;
                    mHourTextView.setText(h + "");
                    int m = (int) ((chargingTime - h) * 60);
                    mMinTextView.setText(m + "");
                } else if ( level < 100  && status != BatteryManager.BATTERY_STATUS_FULL){
                    mTvStage.setText(R.string.charge_continuous);
                    mChargeContinuView.setVisibility(View.VISIBLE);
                    mProgressSpeedView.setProgress(100);
                    // Maps 80 to 100 onto 0 to 100 in steps of 5, so level 90 gives 50 and 99
                    // gives 95.
                    mProgressContinuView.setProgress((level - 80) * 5);
                    double chargingTime = mTimeCalculator.getChargeTime(level, plugged == BatteryManager.BATTERY_PLUGGED_USB);
                    chargingTime = chargingTime + 0.16;
                    int h = (int) chargingTime;
                    mHourTextView.setText(h + "");
                    int m = (int) ((chargingTime - h) * 60);
                    mMinTextView.setText(m + "");
                } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                    mTvStage.setText(R.string.charge_full);
                    mProgressTrickleView.setProgress(100);
                    mProgressSpeedView.setProgress(100);
                    mProgressContinuView.setProgress(100);
                    mHourTextView.setText("0");
                    mMinTextView.setText("0");
                    // Cancels any running trickle countdown before the time row is hidden.
                    mHandler.removeCallbacksAndMessages(null);
                    mTimeLayout.setVisibility(View.INVISIBLE);
                } else {
                    mTvStage.setText(R.string.charge_trickle);
                    mChargeTrickleView.setVisibility(View.VISIBLE);
                    mProgressSpeedView.setProgress(100);
                    mProgressContinuView.setProgress(100);
                    // startTrickle is only ever set to true, so the countdown starts on the first
                    // trickle broadcast and later ones leave it alone.
                    if (!startTrickle) {
                        startTrickle = true;
                        mHandler.sendEmptyMessage(MESSAGE_TRICKLE);
                    }
                }
            }
        }

        /**
         * 切换充电视图
         */
        private void switchChargeView(boolean isCharge) {
            // INVISIBLE rather than GONE keeps the layout from shifting when charging stops.
            mProgessLayout.setVisibility(isCharge ? View.VISIBLE : View.INVISIBLE);
            mNoticeLayout.setVisibility(isCharge ? View.VISIBLE : View.INVISIBLE);
            mTimeLayout.setVisibility(isCharge ? View.VISIBLE : View.INVISIBLE);
            if (!isCharge) {
                // Resetting the level makes the next charging broadcast repaint, even at the same
                // level.
                mLevel = 0;
                mTvStage.setText(R.string.no_charge);
            }
        }
    };

    private boolean isAnimationDisappear = true;
    private boolean isAnimationReappear = true;
    private boolean isFirstTime = true;
    private boolean startTrickle = false;
    /**
     * Minutes left in the trickle countdown; the handler takes it from 10 down to 0.
     */
    private int trickleMin = 10;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // The popup opens only while the settings panel is hidden; isShowSetting stays
                // true from the extend-battery item until back or finish.
                if(!isShowSetting)
                    showPopupWindow(v);
                break;
            // The popup's item, which showPopupWindow wires to this same listener.
            case R.id.textview_extend_battery:
                if (mPopupWindows != null)
                    mPopupWindows.dismiss();
                isShowSetting = true;
                if(batterySettingView != null){
                    batterySettingView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void showPopupWindow(View anchor) {
        // A new popup is inflated on each open; passing focusable true lets it take key events
        // and, with a background set, close on an outside touch.
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_window, null);
        popupView.findViewById(R.id.textview_extend_battery).setOnClickListener(this);
        mPopupWindows = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindows.setTouchable(true);
        mPopupWindows.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_screen_popup_bg));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // An unspecified measure gives the popup's natural width before it is shown, which the x
        // offset needs.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Puts the popup's right edge at the anchor's centre: anchor at x 900 with width 60 and a
        // popup 400 wide gives 900 - 400 + 30 = 530, so the popup ends at 930.
        int x = location[0] - popupView.getMeasuredWidth() + anchor.getWidth() / 2;
        // Places the popup 2 dp below the anchor's bottom edge.
        int y = location[1] + anchor.getHeight() + MobileUtil.dp2px(getContext(), 2);
        mPopupWindows.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private boolean isShowSetting = false;

    @Override
    public void destory() {
            // Slides the settings panel right by one screen width over 300 ms, which ends with it
            // INVISIBLE; the flag is reset at once so the option button works again.
            if(batterySettingView != null){
                makeTransXAnimation(batterySettingView, 0, MobileUtil.getScreenWidth(getActivity()), 300, false);
                isShowSetting = false;
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the delayed initTipAnim skip a view that is gone.
        isDestory = true;
        // Pending trickle ticks would keep running for the dead view.
        mHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws if the receiver is not registered; that is caught and printed
        // here.
        try {
            if (receiver != null)
                getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        if(batterySettingView != null){
            // Same slide-out as destory, run on a back press.
            makeTransXAnimation(batterySettingView, 0, MobileUtil.getScreenWidth(getContext()), 300, false);
            isShowSetting = false;
        }
    }

    /**
     * Slides tagView from fromX to toX pixels with deceleration, but only when it is visible. No
     * fill-after is set, so at the end the view snaps back to its place and is left VISIBLE or
     * INVISIBLE by isVisible.
     */
    private void makeTransXAnimation(final View tagView, int fromX, int toX,
                                     long duration, final boolean isVisible) {
        try {
            if(tagView != null) {
                if(tagView != null&&tagView.getVisibility()!=View.VISIBLE){
                    return;
                }
                TranslateAnimation transAnimation = new TranslateAnimation(
                        fromX, toX, 0, 0);
                transAnimation.setDuration(duration);
                transAnimation.setInterpolator(new DecelerateInterpolator());
                transAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isVisible && tagView != null) {
                            tagView.setVisibility(View.VISIBLE);
                        } else {
                            tagView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                tagView.startAnimation(transAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in onDestroyView and read by initTipAnim.
     */
    private boolean isDestory = false;

}
