/*
 * Shows a large native ad that has a media area as well as an image, index icon, title, body and
 * button. The constructor inflates the layout and caches seven views. updateLayout copies the ad's
 * text, then hands the ad four views (index icon, media container, image and click area) before
 * calling the base class's updateLayout.
 */
package com.brinedor.keyboard.emoji.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

/**
 * big ad layout
 */
public class BigAdInThemeIndexLayout extends AdViewBaseLayout {

    private ImageView mNativeAdImage;

    private TextView mNativeAdTitle;

    private TextView mNativeAdBody;

    private FrameLayout mNativeAdClickArea;

    private Button mNativeAdBtn;

    private LinearLayout mNativeAdMediaView;

    private ImageView mNativeAdIconIndex;

    public BigAdInThemeIndexLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Here the click area is cast as a FrameLayout and the media container as a LinearLayout.
     * These types differ from the banner layouts, so each cast must match this layout file.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.kb_bigadview_theme_ad_in_settingindex, this, true);
        mNativeAdImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdClickArea = (FrameLayout) findViewById(R.id.ad_adview_click_area);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_adview_mediaview);
        mNativeAdIconIndex = (ImageView) findViewById(R.id.ad_adview_icon_index);
    }

    /**
     * The Button only receives the button text. It is not itself passed to the ad; clicks are
     * registered only through the FrameLayout click area.
     */
    @Override
    public void updateLayout(BaseNativeAd nativeAd) {
        mNativeAdTitle.setText(nativeAd.getTitle());
        mNativeAdBody.setText(nativeAd.getBody());
        mNativeAdBtn.setText(nativeAd.getButtonText());

        nativeAd.setIconIndexView(mNativeAdIconIndex);
        nativeAd.setMediaViewContainer(mNativeAdMediaView);
        nativeAd.setImageView(mNativeAdImage);
        nativeAd.setClickArea(mNativeAdClickArea);

        super.updateLayout(nativeAd);
    }
}
