/*
 * Shows a full-screen popup that holds a native ad view, anchored at a given view, through one
 * shared instance. showPopupWindowPanel dismisses any open popup and destroys the previous ad
 * layout before it builds a new one, so only the newest ad layout is kept. hidePopupWindowView
 * only dismisses the popup and leaves the ad layout alone until the next show.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ads.BigAdViewInPopLayout;
import com.brinedor.keyboard.emoji.utils.Constants;

public class AppAdPopupWindow {


    /**
     * Most recently created popup, replaced on each show and null before the first one.
     */
    PopupWindow popupWindow = null;
    private static final AppAdPopupWindow appAdPopupWindow = new AppAdPopupWindow();

    private AppAdPopupWindow() {
    }

    public static AppAdPopupWindow getInstance() {
        return appAdPopupWindow;
    }


    public void hidePopupWindowView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * Ad layout inside the current popup, kept so the next show can destroy it first.
     */
    private NativeAdViewLayout mNativeAdViewLayout;

    public void showPopupWindowPanel(final View v, final Context mContext, String nativeAD) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (mNativeAdViewLayout != null) {
            mNativeAdViewLayout.destroyAdView();
        }
        mNativeAdViewLayout = new NativeAdViewLayout(mContext, new BigAdViewInPopLayout(mContext), nativeAD, null);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.foto_gift_pop_view, null);
        RelativeLayout adContainer = (RelativeLayout) contentView.findViewById(R.id.gift_content_adview);
        // A view that still has a parent can't be added to another ViewGroup, so any former parent
        // is emptied before adding.
        ViewGroup viewGroup = (ViewGroup) mNativeAdViewLayout.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        adContainer.addView(mNativeAdViewLayout);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Tapping anywhere on the full-screen content closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Resets the shared Constants flag to false before the popup appears.
        Constants.truncateBackKeydown = false;
        int[] location = new int[2];
        // The anchor's on-screen coordinates become the popup offset, with top gravity.
        v.getLocationOnScreen(location);
        popupWindow.showAtLocation(v, Gravity.TOP, location[0], location[1]);
    }
}
