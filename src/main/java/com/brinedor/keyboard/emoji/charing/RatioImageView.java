/*
 * Image view whose height always comes from its measured width divided by aspectRatio. The ratio
 * comes from the imageAspectRatio attribute or the default. setAspectRatio changes the ratio and
 * requests a layout so the height is computed again.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinedor.emojikeyboard.R;

public class RatioImageView extends ImageView {

    private static final float DEFAULT_ASPECT_RATIO = 1.910f;

    private float aspectRatio = DEFAULT_ASPECT_RATIO;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // When the attribute is unset the default applies.
        this.aspectRatio = a.getFloat(R.styleable.RatioImageView_imageAspectRatio, DEFAULT_ASPECT_RATIO);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With a width of 382 px and the default ratio, 382 / 1.91 = 200 px; the cast drops any
        // fraction.
        int height = (int) (width / aspectRatio);
        // The height spec is replaced by EXACTLY, so the parent's height constraint is ignored and
        // only the width spec passes through.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
        invalidate();
    }
}
