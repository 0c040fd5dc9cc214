/*
 * Keeps one process-wide holder for a native ad view and a flag that records whether it loaded, so
 * different screens can share the same ad. The holder is created lazily on the first getInstance
 * call.
 */
package com.brinedor.keyboard.emoji;

import android.support.v4.app.Fragment;

import com.brinedor.adloadhelper.ads.NativeAdViewLayout;

import java.util.ArrayList;

public class ThemeTopAdNotify {


    private static ThemeTopAdNotify mInstance = null;
    private ArrayList<Fragment> mNotifyItems = new ArrayList<Fragment>();
    private NativeAdViewLayout mTopAdView;


    private boolean mTopAdViewLoadSuccessFlag = false;


    /**
     * Rechecks under the class lock, so concurrent first calls still create only one instance.
     */
    private synchronized static void initInstance() {
        if (mInstance == null) {
            mInstance = new ThemeTopAdNotify();
        }
    }

    public static ThemeTopAdNotify getInstance() {
        if (mInstance == null) {
            initInstance();
        }

        return mInstance;
    }

    public void setTopView(NativeAdViewLayout topView) {
        mTopAdView = topView;
    }

    public NativeAdViewLayout getTopAdView() {
        return mTopAdView;
    }

    public void setTopAdViewLoadSuccessFlag(boolean topAdViewLoadSuccessFlag) {
        mTopAdViewLoadSuccessFlag = topAdViewLoadSuccessFlag;
    }

    public boolean getTopAdViewLoadSuccessFlag() {
        return mTopAdViewLoadSuccessFlag;
    }
}
