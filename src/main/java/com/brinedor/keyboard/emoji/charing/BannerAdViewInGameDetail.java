/*
 * Shows a native ad as a banner on a game detail screen. The constructor inflates the layout. Each
 * updateLayout call copies the ad's title, body and call-to-action, binds the button and icon to
 * the ad, and starts the pulsing button animation before delegating to the base layout. The
 * animation object is created once and reused on later updates.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

public class BannerAdViewInGameDetail extends AdViewBaseLayout {

    private TextView mNativeBody;
    private Button mBtnAdView;
    private TextView mNativeTitle;
    private ImageView mImgAdIcon;
    /**
     * Built lazily on the first update and kept, so later updates restart this same animation
     * instead of building a new one.
     */
    private ScaleAnimation actionBtnAnimator;

    public BannerAdViewInGameDetail(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.ad_in_game_detail_layout, this, true);
        mNativeBody = (TextView) findViewById(R.id.text_native_body);
        mNativeTitle = (TextView) findViewById(R.id.txt_adview_title_in_bigadviewtype);
        mImgAdIcon = (ImageView) findViewById(R.id.img_adview_icon);
        mBtnAdView = (Button) findViewById(R.id.btn_bander_adview);
    }

    @Override
    public void updateLayout(BaseNativeAd mNativeAd) {
        mNativeTitle.setText(mNativeAd.getTitle());
        mNativeBody.setText(mNativeAd.getBody());
        mBtnAdView.setText(mNativeAd.getCallToAction());

        mNativeAd.bindView(mBtnAdView);
        mNativeAd.bindView(mImgAdIcon);
        // Runs on every update, and starting it again replaces any pulse still in progress on the
        // button.
        setAnimator();
        super.updateLayout(mNativeAd);
    }

    private void setAnimator() {
        if (actionBtnAnimator == null) {
            actionBtnAnimator = AdAnimatorUtil.getActionBtnAnimator();
        }
        mBtnAdView.startAnimation(actionBtnAnimator);

    }
}
