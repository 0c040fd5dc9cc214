/*
 * App widget provider with no overrides, so every widget broadcast gets the default handling.
 */
package com.brinedor.keyboard.emoji.ui;

import android.appwidget.AppWidgetProvider;

public class AboutUsWidget extends AppWidgetProvider {


    public AboutUsWidget() {
    }
}
