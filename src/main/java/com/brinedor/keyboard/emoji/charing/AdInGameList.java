/*
 * Shows a native ad in an in-game list. The constructor inflates the layout into this view.
 * updateLayout then copies the ad's title and call-to-action text, binds the image area and the
 * root container to the ad, and finally hands the ad to the base layout.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AdViewBaseLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.emojikeyboard.R;

public class AdInGameList extends AdViewBaseLayout {

    private LinearLayout llAdBigImage;

    private Button btnClick;

    private TextView tvTitle;

    private RelativeLayout rootView;


    public AdInGameList(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated children to this view, so the findViewById calls
        // below can find them; they must run after inflation.
        LayoutInflater.from(getContext())
                .inflate(R.layout.ad_in_game_list_layout, this, true);
        llAdBigImage = (LinearLayout) findViewById(R.id.kb_theme_bottom_ad_adview_body);
        tvTitle = (TextView) findViewById(R.id.kb_theme_bottom_ad_adview_title_head);
        btnClick = (Button) findViewById(R.id.kb_theme_bottom_ad_adview_footer);
        rootView = (RelativeLayout) findViewById(R.id.rl_root_view);
    }

    @Override
    public void updateLayout(BaseNativeAd mNativeAd) {
        tvTitle.setText(mNativeAd.getTitle());
        btnClick.setText(mNativeAd.getCallToAction());

        // Both the image body and the whole root container are bound, after the text fields are
        // filled and before the base class handles the ad.
        mNativeAd.bindView(llAdBigImage);
        mNativeAd.bindView(rootView);
        super.updateLayout(mNativeAd);
    }
}
