/*
 * Shows a large native ad for the themes tab with an icon, title, description, media area and
 * button. The constructor inflates the layout and caches six views. updateLayout copies the ad's
 * title, body and button text, gives the ad the icon, the media container and the root layout as
 * its click area, and then calls the base class's updateLayout.
 */
package com.brinedor.keyboard.emoji.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

public class BigAdViewInTabThemes extends AdViewBaseLayout {
    private ImageView mIconAdImage;

    private LinearLayout mAdMediaView;

    private TextView mAdHeadTitle;

    private TextView mAdHeadContent;        //description

    private Button mAdLearnMore;

    private RelativeLayout mAllLayout;

    public BigAdViewInTabThemes(Context context) {
        super(context);
        initView();
    }

    /**
     * The root RelativeLayout is looked up by its id inside the inflated layout. This view is not
     * the same object as this view itself.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.kb_big_adview_in_tab_themes_layout, this, true);
        mIconAdImage = (ImageView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_lefttop_icon);
        mAdMediaView = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        mAdHeadTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        mAdHeadContent = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_head_title_body);
        mAdLearnMore = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        mAllLayout = (RelativeLayout) findViewById(R.id.rl_root_view);
    }


    /**
     * The click area is the root layout rather than the Button, so the registered area covers the
     * whole inflated card, button included. This differs from the lock-screen layout, which
     * registers only its button.
     */
    @Override
    public void updateLayout(BaseNativeAd baseNativeAd) {
        mAdHeadTitle.setText(baseNativeAd.getTitle());
        mAdHeadContent.setText(baseNativeAd.getBody());
        mAdLearnMore.setText(baseNativeAd.getButtonText());

        baseNativeAd.setImageView(mIconAdImage);
        baseNativeAd.setMediaViewContainer(mAdMediaView);
        baseNativeAd.setClickArea(mAllLayout);

        super.updateLayout(baseNativeAd);
    }
}
