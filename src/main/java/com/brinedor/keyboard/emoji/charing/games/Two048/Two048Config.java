/*
 * Describes the bundled 2048 game for the game panel. The name, the asset page address, portrait
 * orientation and the JavaScript bridge are fixed. Only the two icon addresses are set from the
 * downloaded game list. Only those two icons travel through a Parcel; every other value is rebuilt
 * from constants on the receiving side.
 */
package com.brinedor.keyboard.emoji.charing.games.Two048;

import android.os.Parcel;
import android.webkit.WebView;

import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.base.GamesApi;

public class Two048Config implements GameConfig {

    private String icon;

    private String iconRec;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconRec(String iconRec) {
        this.iconRec = iconRec;
    }

    @Override
    public int getType() {
        // Reports the default category from GamesApi, as opposed to TYPE_MARKET.
        return GamesApi.TYPE_DEFAULT;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getIconRec() {
        return iconRec;
    }

    @Override
    public String getName() {
        // Returns the same name GamesDataManager matches when it swaps a downloaded 2048 entry for
        // this class.
        return GamesApi.LOCAL_2048;
    }

    @Override
    public String getUrl() {
        return "file:///android_asset/2048/index.html";
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public int getAdIndex() {
        return 0;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public void configJSHandler(WebView webView) {
        // Registers under "two048", the same name removeJSHandler() drops; page script reaches the
        // handler through that global name.
        webView.addJavascriptInterface( new JSHandler(), "two048" );
    }

    @Override
    public void removeJSHandler(WebView webView) {
        webView.removeJavascriptInterface( "two048" );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, which reads icon and then iconRec.
        dest.writeString( this.icon );
        dest.writeString( this.iconRec );
    }

    public Two048Config() {
    }

    protected Two048Config(Parcel in) {
        this.icon = in.readString();
        this.iconRec = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<Two048Config> CREATOR = new Creator<Two048Config>() {
        @Override
        public Two048Config createFromParcel(Parcel source) {
            return new Two048Config( source );
        }

        @Override
        public Two048Config[] newArray(int size) {
            return new Two048Config[size];
        }
    };
}
