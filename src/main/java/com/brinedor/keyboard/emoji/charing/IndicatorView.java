/*
 * Shows a row of small dot images that mark a position. The constructor adds initCount (2) equally
 * weighted 20x20 image children, gives the last one the selected drawable and stores its index in
 * selected, which getSelected returns. setSelect sets the unselected drawable as the background of
 * the previous dot and the selected one on the dot at index. setChildCount appends more dots.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.emojikeyboard.R;

public class IndicatorView extends LinearLayout{

    private int selected, initCount;

    private Context context;
    private Resources res;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.res = context.getResources();
        this.context = context;

        initView();
    }

    private void initView() {
        initCount = 2;

        for (int i = 0; i < initCount; i ++) {
            ImageView imageView = new ImageView(context);
            // Sizes and margins are raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.weight = 1;
            lp.setMargins(5, 0, 5, 5);
            imageView.setLayoutParams(lp);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Only the last dot starts selected; with two dots that is index 1.
            if (i == initCount - 1) {
                selected = i;
                imageView.setImageDrawable(res.getDrawable(R.drawable.indicator_selected));
            }else {
                imageView.setImageDrawable(res.getDrawable(R.drawable.indicator_unselected));
            }
            addView(imageView);
        }
    }

    /**
     * index must be a valid child position, because getChildAt returns null otherwise and
     * setBackground then throws.
     */
    private void setSelect(int index) {
        getChildAt(selected).setBackground(res.getDrawable(R.drawable.indicator_unselected));
        getChildAt(index).setBackground(res.getDrawable(R.drawable.indicator_selected));

        selected = index;
    }

    /**
     * Adds count new dots after the existing ones without removing any.
     */
    private void setChildCount(int count) {
        for (int i = 0; i < count; i ++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.weight = 1;
            lp.setMargins(5, 0, 5, 5);
            imageView.setLayoutParams(lp);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (i == initCount - 1) {
                selected = i;
                imageView.setImageDrawable(res.getDrawable(R.drawable.indicator_selected));
            }else {
                imageView.setImageDrawable(res.getDrawable(R.drawable.indicator_unselected));
            }
            addView(imageView);
        }
    }

    public int getSelected() {
        return selected;
    }
}
