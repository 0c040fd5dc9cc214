/*
 * Shows a native banner ad that adds an index icon to the usual icon, title, body and button. The
 * constructor inflates the layout and caches six views. updateLayout copies the ad's text into the
 * text views, passes the ad the index icon, image and click area, and then calls the base class's
 * updateLayout.
 */
package com.brinedor.keyboard.emoji.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

/**
 * banner ad with index icon, image, title, body and button
 */
public class BannerAdViewTypeLayout extends AdViewBaseLayout {

    private ImageView mNativeAdIconIndex;

    private ImageView mNativeAdIconImage;

    private TextView mNativeAdBody;

    private TextView mNativeAdTitle;

    private Button mNativeAdBtn;

    private RelativeLayout mNativeAdClickArea;

    public BannerAdViewTypeLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Every field that updateLayout uses is assigned only here. If an id is missing from the
     * layout, findViewById returns null, and the failure then shows up later as a
     * NullPointerException in updateLayout rather than here.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.kb_theme_bottom_banner_adview_type_layout, this, true);
        mNativeAdIconIndex = (ImageView) findViewById(R.id.ad_adview_icon_index);
        mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdClickArea = (RelativeLayout) findViewById(R.id.ad_adview_click_area);
    }


    /**
     * Unlike the theme-detail and transparent banners, this one also gives the ad an index icon
     * view. The click area it registers is the RelativeLayout found by id, not the Button.
     */
    @Override
    public void updateLayout(BaseNativeAd baseNativeAd) {
        mNativeAdTitle.setText(baseNativeAd.getTitle());
        mNativeAdBody.setText(baseNativeAd.getBody());
        mNativeAdBtn.setText(baseNativeAd.getButtonText());

        baseNativeAd.setIconIndexView(mNativeAdIconIndex);
        baseNativeAd.setImageView(mNativeAdIconImage);
        baseNativeAd.setClickArea(mNativeAdClickArea);

        super.updateLayout(baseNativeAd);
    }
}
