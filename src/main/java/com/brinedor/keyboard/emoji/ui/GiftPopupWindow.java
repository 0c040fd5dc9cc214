/*
 * Shows a full-screen popup with a native ad over a given panel, through one shared instance whose
 * popupWindow field holds the latest popup. Each show call dismisses a popup still showing, builds
 * an AnimateNativeAdViewLayout in a freshly inflated layout, and creates a new PopupWindow. A
 * Timer then clears waitingAdLoadFlag after 3 seconds, and until then a tap on the popup
 * background does not dismiss it. The close icon, an ad click, or a background tap after the wait
 * dismisses the popup.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinedor.adloadhelper.ads.AdViewListener;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ads.BigAdViewInPopLayout;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GiftPopupWindow {


    private GiftPopupWindow(){}

    private static final GiftPopupWindow giftPopupWindow = new GiftPopupWindow();

    public static GiftPopupWindow getInstance(){

        return giftPopupWindow;
    }


    /**
     * Replaced by each show call; hidePopupWindowView, the ad listener and the click handlers all
     * act on whichever popup was made last.
     */
    PopupWindow popupWindow = null;

    public void hidePopupWindowView(){

        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Written by Timer threads and read by click handlers, hence volatile. A value of true means a
     * background tap must not dismiss yet.
     */
    private volatile boolean waitingAdLoadFlag = true;

    public  void showPopupWindowPanel(View panel, Context mContext, String placementId, int delta_H) {
        // The ad view and the inflated layout get the application context, so they hold no
        // reference to the caller's activity.
        final   Context context = mContext.getApplicationContext();

        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

            final AnimateNativeAdViewLayout mAnimateNativeAdViewLayout = new AnimateNativeAdViewLayout(context, new BigAdViewInPopLayout(context), placementId, adViewListener);

            View contentView = LayoutInflater.from(context).inflate(R.layout.foto_gift_pop_view, null);

            RelativeLayout adContainer = (RelativeLayout) contentView.findViewById(R.id.gift_content_adview);
            // A view can have only one parent, so any parent the ad layout already has is emptied
            // before the layout is added to adContainer.
            ViewGroup parent = (ViewGroup)mAnimateNativeAdViewLayout.getParent();
            if( parent != null){
                parent.removeAllViews();
            }
            adContainer.addView(mAnimateNativeAdViewLayout);
            ImageView ad_close = (ImageView) contentView.findViewById(R.id.ad_close_index);
            ad_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hidePopupWindowView();
                }
            });


            // Reset for each new popup so the 3-second wait starts over.
            waitingAdLoadFlag = true;

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            // Being focusable, touchable outside and backed by the drawable set next lets the back
            // key or an outside touch dismiss the popup.
            popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Each call makes its own Timer, whose task fires once, 3000 ms later.
        final Timer timer = new Timer();
        final PopupWindow shown = popupWindow;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only the popup this timer was made for: a later popup has its own wait.
                if (popupWindow == shown) {
                    waitingAdLoadFlag = false;
                    timer.cancel();
                }
            }
        }, 3000);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During the wait, a tap dismisses only if the ad has loaded. For example, a tap
                // at 1 s with a loaded ad closes the popup, and the same tap without a loaded ad
                // is ignored.
                if (waitingAdLoadFlag && !mAnimateNativeAdViewLayout.getIsLoadSuccessed()) {
                    return;
                }
                timer.cancel();

                if (popupWindow != null && popupWindow.isShowing()) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception ex) {

                    }
                }
            }
        });


        // Set while this popup is up and reset to false by the dismiss listener attached below;
        // showPopupWindowActivity changes neither.
        Constants.truncateBackKeydown = true;

        int[] location = new int[2];
        panel.getLocationOnScreen(location);

        // Positions at the panel's on-screen coordinates with Gravity.TOP.
        popupWindow.showAtLocation(panel, Gravity.TOP, location[0], location[1]);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Constants.truncateBackKeydown = false;
                }
            });

    }

    /**
     * Shared by the ad view of every popup; only a click acts, dismissing the current popup.
     */
    AdViewListener adViewListener = new AdViewListener() {

        @Override
        public void adviewLoadError(BaseNativeAd ad) {
        }

        @Override
        public void adviewLoad(BaseNativeAd ad) {

        }


        @Override
        public void adviewClick(BaseNativeAd ad) {

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }


        }
    };


    /**
     * Does nothing for a null context. Otherwise builds the same kind of popup with a fixed
     * placement id, and background taps wait the full 3 seconds even if the ad has loaded.
     */
    public void showPopupWindowActivity (View panel,Context mContext) {

        if (mContext !=null) {

            Context context = mContext.getApplicationContext();

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }


            AnimateNativeAdViewLayout mAnimateNativeAdViewLayout = new AnimateNativeAdViewLayout(context, new BigAdViewInPopLayout(context), "YOUR_FACEBOOK_PLACEMENT_ID", adViewListener);

            View contentView = LayoutInflater.from(context).inflate(R.layout.foto_gift_pop_view, null);

            RelativeLayout adContainer = (RelativeLayout) contentView.findViewById(R.id.gift_content_adview);

            ImageView ad_close = (ImageView) contentView.findViewById(R.id.ad_close_index);
            ad_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hidePopupWindowView();

                }
            });

            ViewGroup parent = (ViewGroup) mAnimateNativeAdViewLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            adContainer.addView(mAnimateNativeAdViewLayout);
            waitingAdLoadFlag = true;

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            final Timer timer = new Timer();
            final PopupWindow shown = popupWindow;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only the popup this timer was made for: a later popup has its own wait.
                    if (popupWindow == shown) {
                        waitingAdLoadFlag = false;
                        timer.cancel();
                    }
                }
            }, 3000);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waitingAdLoadFlag) {
                        return;
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        try {
                            popupWindow.dismiss();
                        } catch (Exception ex) {

                        }
                    }

                }
            });


            int[] location = new int[2];
            panel.getLocationOnScreen(location);

            // Uses NO_GRAVITY and lifts the popup 10 dp above the panel's top, converted to pixels
            // through MobileUtil.dpToPx.
            popupWindow.showAtLocation(panel, Gravity.NO_GRAVITY, location[0], location[1] - MobileUtil.dpToPx(10));

        }
    }

}
