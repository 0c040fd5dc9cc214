/*
 * Builds the list of games for the panel from a JSON game list. It prefers the copy last stored
 * through AppSettings and otherwise falls back to a built-in or asset list. Two fetch paths, one
 * through the Volley-based GamesApi and one through an async HTTP client, download the list from
 * the same address. A body is stored only when it parses to a non-empty list, and the list passed
 * to the caller is read back from storage. Parsing turns a 2048 entry into a Two048Config placed
 * first, so that game leads the list when present.
 */
package com.brinedor.keyboard.emoji.charing.games.base;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.inputmethod.latin.updateVersion.HttpClientProvider;
import com.android.volley.VolleyError;
import com.brinedor.keyboard.emoji.charing.AppSettings;
import com.brinedor.keyboard.emoji.charing.games.Two048.Two048Config;
import com.brinedor.keyboard.emoji.charing.games.utils.FileUtil;
import com.brinedor.keyboard.emoji.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载缓存数据及请求服务器接口获取集合
 */

public class GamesDataManager {

    /**
     * The built-in list of four games that loadCache() uses when nothing is stored; it has the
     * same shape as the downloaded list.
     */
    private String cacheGameJson = "[{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/2048.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/2048_rec.png\",\"name\":\"2048\",\"url\":\"file:\\/\\/\\/android_asset\\/2048\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/piano_tiles.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/piano_rec.png\",\"name\":\"Piano Tiles\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/pianotiles\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/sudoku.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/sudoku_rec.png\",\"name\":\"Sudoku\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/sudoku\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/word_search.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/word_rec.png\",\"name\":\"Word Search\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/wordsearch\\/index.html\",\"screen\":2}]";

    private String TAG = this.getClass().getSimpleName();

    public GamesDataManager(Context context) {
        // Makes sure GamesApi has its request queue, since getData() never calls back without one.
        if (!GamesApi.getInstance().isInitSucceed()) {
            GamesApi.getInstance().init( context );
        }
    }

    public void getData(final DataCallBack dataCallBack) {
        LogUtil.i( TAG, "getData()" );
        GamesApi.getInstance().getData( new GamesApi.CallBack() {
            @Override
            public void onResponse(String json) {
                LogUtil.i( TAG, "onResponse: " + json );
                Log.d( "===锁屏接口游戏数据===", "====" + json );
                // An invalid body is not stored, so the next line still returns the earlier stored
                // or built-in list. Any successful response therefore gives the caller a list,
                // never null.
                if (isGameList( json )) AppSettings.setLockerGames( json );
                List<GameConfig> gameConfigs = loadCache();
                if (dataCallBack != null) {
                    Log.d( "===onResponse==", "===dataCallBack=" + json );
                    dataCallBack.onLoad( gameConfigs );
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i( TAG, "onErrorResponse: " + error.getMessage() );
                if (dataCallBack != null) {
                    // A network failure reports null, which callers can tell apart from an empty
                    // list.
                    dataCallBack.onLoad( null );
                }
            }
        } );
    }

    public void getDataByHttpClient(final DataCallBack dataCallBack) {
        LogUtil.i( TAG, "getDataByHttpClient()" );
        HttpClientProvider.getClient().get( GamesApi.getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String json = new String(bytes);
                LogUtil.i( TAG, "onResponse: " + json );
                // Unlike getData(), an unusable body reports null here instead of falling back to
                // the stored list.
                if (isGameList( json )) {
                    AppSettings.setLockerGames( json );
                    List<GameConfig> gameConfigs = loadCache();
                    if (dataCallBack != null) dataCallBack.onLoad( gameConfigs );
                } else if (dataCallBack != null) {
                    dataCallBack.onLoad( null );
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtil.i( TAG, "onFailure: " + throwable.getMessage() + " -- statusCode:" + statusCode );
                if (dataCallBack != null) dataCallBack.onLoad( null );
            }
        } );
    }

    /**
     * 1.加载缓存文件，每次成功请求服务器接口，都是加载的接口缓存数据
     * 2.如果缓存为空，则加载内置的默认数据
     * <p>
     * 注：每次请求接口都有做同步缓存到本地的动作
     */
    public List<GameConfig> loadCache() {
        // Example: a stored list of Sudoku, 2048 and Piano Tiles yields 2048, Sudoku and Piano
        // Tiles, with the other entries kept in order. If parsing throws, the exception is
        // swallowed and the entries added so far are returned, which is none when Gson itself
        // fails.
        List<GameConfig> gameConfigs = new ArrayList<>();
        String json = AppSettings.getLockerGames();

        if (TextUtils.isEmpty(json)) {
            json = cacheGameJson;
        }

        Log.i( "gameDataX", json );
        if (!TextUtils.isEmpty( json )) {
            try {
                List<GameModel> models = jsonToModel( json );
                for (GameModel model : models) {
                    LogUtil.i( TAG, "loadCache: " + model.getName() + "    " + model.getUrl() + "   " + model.getIcon() + "    " + model.getIconRec() );
                    // Matched by exact name. If several entries are named 2048, each one goes to
                    // the front, so the last one ends up first.
                    if (GamesApi.LOCAL_2048.equals( model.getName() )) {// 2048本地配置
                        // Only the icons come from the downloaded entry; the page address and
                        // everything else stay those of the bundled asset game.
                        Two048Config two048Config = new Two048Config();
                        two048Config.setIcon( model.getIcon() );
                        two048Config.setIconRec( model.getIconRec() );
                        gameConfigs.add( 0, two048Config ); // 2048排在第一位
                    } else {
                        gameConfigs.add( model );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gameConfigs;
    }

    /**
     * 1.加载缓存文件，每次成功请求服务器接口，都是加载的接口缓存数据
     * 2.如果缓存为空，则加载本地assets中的缓存数据
     * <p>
     * 注：每次请求接口都有做同步缓存到本地的动作
     */
    public List<GameConfig> loadCache(Context context) {
        List<GameConfig> gameConfigs = new ArrayList<>();
        String json = AppSettings.getLockerGames();

        // Falls back to the game_ver_1.json asset instead of the built-in string; if that yields
        // nothing, an empty list is returned.
        if (TextUtils.isEmpty( json )) json = FileUtil.getFromAssets( context, "game_ver_1.json" );

        Log.i( "gameDataX", json );
        if (!TextUtils.isEmpty( json )) {
            try {
                List<GameModel> models = jsonToModel( json );
                for (GameModel model : models) {
                    if (GamesApi.LOCAL_2048.equals( model.getName() )) {// 2048本地配置
                        Two048Config two048Config = new Two048Config();
                        two048Config.setIcon( model.getIcon() );
                        two048Config.setIconRec( model.getIconRec() );
                        gameConfigs.add( 0, two048Config ); // 2048排在第一位
                    } else {
                        gameConfigs.add( model );
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gameConfigs;
    }


    /**
     * Only a body that parses to a non-empty game list is cached, so a bad body cannot replace
     * the stored or built-in list.
     */
    private boolean isGameList(String json) {
        try {
            List<GameModel> models = jsonToModel( json );
            return models != null && !models.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private List<GameModel> jsonToModel(String json) {
        // The TypeToken keeps the List<GameModel> element type, which a plain class literal would
        // lose to erasure. Gson returns null for an empty string, which isGameList treats as not a
        // list.
        return new Gson().fromJson( json, new TypeToken<List<GameModel>>() {
        }.getType() );
    }

    /**
     * Receives the built list, or null when a fetch failed.
     */
    public interface DataCallBack {
        void onLoad(List<GameConfig> dataList);
    }
}
