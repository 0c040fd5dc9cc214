/*
 * Shows a large native ad with a title, body, button and a content area that the ad uses as its
 * media container. The constructor inflates the layout and caches four views. updateLayout fills
 * the texts, hands the ad the container and the button, and then calls the base class's
 * updateLayout.
 */
package com.brinedor.keyboard.emoji.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

public class BigAdViewInLockScreen extends AdViewBaseLayout {

    private TextView mNativeTitle;

    private TextView mNativeBody;

    private Button mBtnAdView;

    private LinearLayout mllContent;

    public BigAdViewInLockScreen(Context context) {
        super(context);
        initView();
    }


    /**
     * The ids here follow a different naming scheme from the other ad layouts. Each one must exist
     * in this layout with the type it is cast to.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.kb_bigadview_in_lockscreen, this, true);
        mNativeTitle = (TextView) findViewById(R.id.txt_adview_title_in_bigadviewtype);
        mNativeBody = (TextView) findViewById(R.id.text_native_body);
        mBtnAdView = (Button) findViewById(R.id.btn_in_bigadview_type);
        mllContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    /**
     * Only the button is passed to setClickArea, so the title and body are not registered as click
     * areas here. No image view is given to the ad.
     */
    @Override
    public void updateLayout(BaseNativeAd baseNativeAd) {
        mNativeTitle.setText(baseNativeAd.getTitle());
        mNativeBody.setText(baseNativeAd.getBody());
        mBtnAdView.setText(baseNativeAd.getButtonText());

        baseNativeAd.setMediaViewContainer(mllContent);
        baseNativeAd.setClickArea(mBtnAdView);

        super.updateLayout(baseNativeAd);
    }
}
