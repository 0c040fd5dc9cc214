package com.brinedor.keyboard.emoji.charing.games.base;

import android.os.Parcel;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the game list JSON (game_ver_1.json or the server's copy), filled by Gson. An entry
 * without "type" is a game; "screen" 1 is landscape, 2 portrait.
 */
public class GameModel implements GameConfig {

    public static final int SCREEN_LANDSCAPE = 1;

    private String icon;

    @SerializedName("icon_rec")
    private String iconRec;

    private String name;

    private String url;

    private int screen;

    /** 1 game, 2 store link, 3 ad row (GameListFragment's row types). */
    private int type = GamesApi.TYPE_DEFAULT;

    /** Ad placement id of an ad row. */
    @SerializedName("ad_id")
    private String adId;

    /** Which of the list's two ad views an ad row shows: 1 or 2. */
    @SerializedName("ad_index")
    private int adIndex;

    public GameModel() {
    }

    @Override
    public int getType() {
        return type;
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
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public int getAdIndex() {
        return adIndex;
    }

    @Override
    public boolean isLandscape() {
        return screen == SCREEN_LANDSCAPE;
    }

    /** Web games talk to no Java object. */
    @Override
    public void configJSHandler(WebView webView) {
    }

    @Override
    public void removeJSHandler(WebView webView) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(iconRec);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(screen);
        dest.writeInt(type);
        dest.writeString(adId);
        dest.writeInt(adIndex);
    }

    protected GameModel(Parcel in) {
        icon = in.readString();
        iconRec = in.readString();
        name = in.readString();
        url = in.readString();
        screen = in.readInt();
        type = in.readInt();
        adId = in.readString();
        adIndex = in.readInt();
    }

    public static final Creator<GameModel> CREATOR = new Creator<GameModel>() {
        @Override
        public GameModel createFromParcel(Parcel source) {
            return new GameModel(source);
        }

        @Override
        public GameModel[] newArray(int size) {
            return new GameModel[size];
        }
    };
}
