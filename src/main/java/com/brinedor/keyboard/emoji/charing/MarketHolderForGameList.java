/*
 * List item holder with a single image that opens the bound GameConfig's link through MarketHelper
 * when tapped. The constructor finds the image, binds ButterKnife, hides the views and then sets
 * isInitialized and the click listener, so a failure in these steps leaves the item without a
 * listener. bindData stores the config that the listener reads when tapped. Only when the holder
 * is initialized does bindData load the icon with Glide and show the views.
 */
package com.brinedor.keyboard.emoji.charing;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.holder.AbsWeatherItemHolder;

/**
 *
 * 这个holder用在游戏列表中
 *
 * 这个里面只有一个图片，点击该图片打开配置中的链接
 *
 */
public class MarketHolderForGameList extends AbsWeatherItemHolder {

    private boolean isInitialized = false;

    ImageView imageView;
    private GameConfig config;

    public MarketHolderForGameList(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.img);
        try {
            ButterKnife.bind(this, view);
            hideViews();
            isInitialized = true;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // config stays null until bindData runs, so an earlier tap does nothing.
                    if (config != null) {
                        MarketHelper.openToMarket(getContextView().getContext(),config.getUrl());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onAttached() {
        super.onAttached();

    }

    @Override public void onDestory() {

    }

    public View getContextView() {
        return imageView;
    }

    public void bindData(GameConfig item) {

        config = item;

        if (isInitialized) {

            try {
                Glide.with(FotoApplication.getInstance()).load(config.getIconRec()).placeholder(R.color.transparent_black_20).crossFade().into(imageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            showViews();
        }

    }
}
