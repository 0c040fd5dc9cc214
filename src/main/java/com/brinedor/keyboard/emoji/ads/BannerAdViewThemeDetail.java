/*
 * Builds the native-ad card for the theme detail page. The constructor inflates a layout with an
 * icon, title, body, button text and click area, and caches those views. updateLayout then copies
 * the ad's title, body and button text into them, hands the ad the icon view and click area, and
 * finishes with the base class's updateLayout.
 */
package com.brinedor.keyboard.emoji.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

/**
 * 主题详情页的广告布局
 * 大标题
 * 描述
 * 点击按钮
 */
public class BannerAdViewThemeDetail extends AdViewBaseLayout {

    private ImageView mNativeAdIconImage;

    private TextView mNativeAdBody;

    private TextView mNativeAdTitle;

    private TextView mNativeAdBtn;

    private LinearLayout mNativeAdClickArea;

    public BannerAdViewThemeDetail(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this view, so
     * the findViewById lookups below can find them. If a view's type differs from its cast, a
     * ClassCastException is thrown here.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.kb_banner_adview_theme_detail, this, true);
        mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBtn = (TextView) findViewById(R.id.ad_adview_btn);
        mNativeAdClickArea = (LinearLayout) findViewById(R.id.ad_adview_click_area);
    }

    /**
     * Relies on initView having run in the constructor, because every cached field starts as null
     * until then.
     */
    @Override
    public void updateLayout(BaseNativeAd baseNativeAd) {
        mNativeAdTitle.setText(baseNativeAd.getTitle());
        mNativeAdBody.setText(baseNativeAd.getBody());
        mNativeAdBtn.setText(baseNativeAd.getButtonText());

        baseNativeAd.setImageView(mNativeAdIconImage);
        // 作为普通View注册点击区域
        baseNativeAd.setClickArea(mNativeAdClickArea);

        super.updateLayout(baseNativeAd);
    }
}
