/*
 * Draws an on/off toggle itself instead of using a drawable: a rounded track whose color follows
 * the checked state and a white round thumb at the right end when checked, at the left when not.
 * Toggling on a tap comes from CompoundButton, and onDraw reads isChecked each time it runs.
 */
package com.brinedor.keyboard.emoji.charing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off toggle drawn as a rounded track with a round thumb; a tap flips it and reports through
 * OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#09BF87");
    private static final int COLOR_OFF = Color.parseColor("#66FFFFFF");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable so that CompoundButton's click handling flips the checked
        // state.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize lets an exact or at-most size from the parent override the 52 by 28 dp
        // default; at density 2 the default is 104 by 56 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height gives the track semicircular ends and is also the thumb's center line.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The thumb is inset by a tenth of the height: for h = 56 the radius is 28 and the thumb's
        // radius 22.4, centered at 28 from the left or from the right edge.
        float inset = h * 0.1f;
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
