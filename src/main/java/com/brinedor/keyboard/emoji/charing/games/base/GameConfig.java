/*
 * Contract for one entry in the game panel: what to show, which page to load and how, and how to
 * attach and detach a WebView bridge. It extends Parcelable so entries can be put into Bundles and
 * Intents.
 */
package com.brinedor.keyboard.emoji.charing.games.base;

import android.os.Parcelable;
import android.webkit.WebView;

public interface GameConfig extends Parcelable {

    int getType();

    String getIcon();

    String getIconRec();

    String getName();

    String getUrl();

    String getAdId();

    int getAdIndex();

    boolean isLandscape();

    void configJSHandler(WebView webView);

    void removeJSHandler(WebView webView);
}
