/*
 * Shows a native banner ad over a transparent layout with an image, title, body, button and click
 * area. The constructor inflates and caches the views. updateLayout fills the three texts from a
 * BaseNativeAd, gives it the image view and click area, and then calls the base class's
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
 * 透明横幅广告布局
 */
public class BannerTransparentAdView extends AdViewBaseLayout {
    private ImageView mNativeAdIconImage;

    private TextView mNativeAdBody;

    private TextView mNativeAdTitle;

    private Button mNativeAdBtn;

    private RelativeLayout mNativeAdClickArea;

    public BannerTransparentAdView(Context context) {
        super(context);
        initView();
    }

    /**
     * The casts must match the view types in the inflated layout: the button is a Button and the
     * click area a RelativeLayout. Changing either type in the layout means changing the cast too.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_transparent_banner_adview_type_layout, this, true);
        mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdClickArea = (RelativeLayout) findViewById(R.id.ad_adview_click_area);
    }


    /**
     * The base updateLayout is called last, after the texts are set and the ad holds its image
     * view and click area.
     */
    @Override
    public void updateLayout(BaseNativeAd baseNativeAd) {
        mNativeAdTitle.setText(baseNativeAd.getTitle());
        mNativeAdBody.setText(baseNativeAd.getBody());
        mNativeAdBtn.setText(baseNativeAd.getButtonText());

        baseNativeAd.setImageView(mNativeAdIconImage);
        baseNativeAd.setClickArea(mNativeAdClickArea);

        super.updateLayout(baseNativeAd);
    }
}
