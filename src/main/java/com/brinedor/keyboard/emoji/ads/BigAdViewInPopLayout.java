/*
 * Inflates the gift popup's big ad card into this layout once, in the constructor, and fills it
 * from a native ad on each updateLayout. The title, body and button texts are set directly, while
 * the badge, media container, icon image and click area are handed to the ad object through its
 * setters. The base class's updateLayout runs only after all of these views have been given to the
 * ad.
 */
package com.brinedor.keyboard.emoji.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

/**
 * Big ad card of the gift popup: AdChoices badge, media, icon, title, body and button; the whole
 * card is the click area.
 */
public class BigAdViewInPopLayout extends AdViewBaseLayout {

    private ImageView mNativeAdIconIndex;

    private LinearLayout mNativeAdMediaView;

    private ImageView mNativeAdIconImage;

    private TextView mNativeAdTitle;

    private TextView mNativeAdBody;

    private Button mNativeAdBtn;

    private LinearLayout mNativeAdClickArea;

    public BigAdViewInPopLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the
     * findViewById calls below can find them; updateLayout relies on these fields being set here.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kb_big_adview_in_pop_layout, this, true);
        mNativeAdIconIndex = (ImageView) findViewById(R.id.ad_adview_icon_index);
        mNativeAdMediaView = (LinearLayout) findViewById(R.id.ad_adview_mediaview);
        mNativeAdIconImage = (ImageView) findViewById(R.id.ad_adview_image);
        mNativeAdTitle = (TextView) findViewById(R.id.ad_adview_title);
        mNativeAdBody = (TextView) findViewById(R.id.ad_adview_body);
        mNativeAdBtn = (Button) findViewById(R.id.ad_adview_btn);
        mNativeAdClickArea = (LinearLayout) findViewById(R.id.ad_adview_click_area);
    }

    @Override
    public void updateLayout(BaseNativeAd nativeAd) {
        // The three texts come straight from the ad; only these views are filled by this class
        // itself.
        mNativeAdTitle.setText(nativeAd.getTitle());
        mNativeAdBody.setText(nativeAd.getBody());
        mNativeAdBtn.setText(nativeAd.getButtonText());

        // These four views are passed to the ad rather than filled here, and the click area is the
        // card's outer container.
        nativeAd.setIconIndexView(mNativeAdIconIndex);
        nativeAd.setMediaViewContainer(mNativeAdMediaView);
        nativeAd.setImageView(mNativeAdIconImage);
        nativeAd.setClickArea(mNativeAdClickArea);

        // Called last, so the base class's update runs after every view has been handed to the ad.
        super.updateLayout(nativeAd);
    }
}
