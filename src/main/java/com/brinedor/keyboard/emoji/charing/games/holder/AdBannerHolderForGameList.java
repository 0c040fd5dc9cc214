package com.brinedor.keyboard.emoji.charing.games.holder;

import android.view.View;
import android.view.ViewGroup;

import com.brinedor.emojikeyboard.R;

/**
 * Ad row of the game list (layout holder_ad_banner_forgamelist); the list puts its native ad view
 * into adContainer.
 */
public class AdBannerHolderForGameList extends AbsWeatherItemHolder {

    public ViewGroup adContainer;

    public AdBannerHolderForGameList(View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.adContainer);
    }

    /** The ad view is shared between binds, so it is taken out of this row. */
    @Override
    public void onDestory() {
        adContainer.removeAllViews();
    }
}
