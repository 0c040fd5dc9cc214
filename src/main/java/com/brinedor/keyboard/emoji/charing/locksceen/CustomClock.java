/*
 * Builds a two-line clock from a pair of TextViews made in code, one for the time and one for the
 * date, with no layout file. The constructor fills both lines at once, and updateTime redraws them
 * whenever the receiver fires. The receiver is registered in onAttachedToWindow and unregistered
 * in onDetachedFromWindow, so each attach must be matched by a detach.
 */
package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * Lock-screen clock: the time over the date. It refreshes itself each minute and when the time,
 * time zone or locale changes, while it is attached to a window.
 */
public class CustomClock extends LinearLayout {

    private final TextView timeView;
    private final TextView dateView;

    /**
     * Every broadcast the filter admits triggers the same full redraw; the action is not checked.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public CustomClock(Context context) {
        this(context, null);
    }

    public CustomClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 64);
        dateView = new TextView(context);
        dateView.setTextColor(Color.WHITE);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(timeView);
        addView(dateView);
        // Filled here too, so the clock shows the current time before it is first attached.
        updateTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // TIME_TICK arrives once a minute; the other three actions cover manual clock changes,
        // time zone changes and locale changes that alter the date text.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        getContext().registerReceiver(timeReceiver, filter);
        // Time may have passed while the view was detached and not listening, so it is refreshed
        // on each attach.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors the registration in onAttachedToWindow; the receiver is registered once per
        // attach, so this releases it.
        getContext().unregisterReceiver(timeReceiver);
    }

    private void updateTime() {
        Context context = getContext();
        Date now = new Date();
        // The 24-hour setting is read on every update, so a change shows at the next tick: 14:05
        // shows as "14:05" in 24-hour mode and as "2:05" otherwise, without an AM/PM marker.
        String timePattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
        timeView.setText(DateFormat.format(timePattern, now));
        // The date always uses the full weekday name, the full month name and the day of month
        // without a leading zero.
        dateView.setText(DateFormat.format("EEEE, MMMM d", now));
    }
}
