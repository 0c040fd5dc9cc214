/*
 * Entry point for fetching the remote game list. A lazily created singleton holds a Volley request
 * queue kept in a static field. init() must succeed before getData(); otherwise getData() returns
 * without calling back. Each request makes a fresh GET to the fixed list address and hands the raw
 * body or the error to the caller's callback.
 */
package com.brinedor.keyboard.emoji.charing.games.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinedor.keyboard.emoji.charing.games.utils.CommonUtils;
import com.brinedor.keyboard.emoji.charing.games.utils.TCommonUtils;

/**
 * 获取游戏数据
 */

public class GamesApi {

    private static final String TAG = GamesApi.class.getSimpleName();

    // 分类
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_MARKET = 2;

    public static final String LOCAL_2048 = "2048";

    private static GamesApi instance = null;

    private static RequestQueue requestQueue;
    /**
     * Set only after every step of init() finishes without throwing.
     */
    private boolean isInitSucceed = false;

    private int versionCode;
    private String packageName;
    private String urlEnd;

    private GamesApi() {
    }

    public boolean isInitSucceed() {
        return isInitSucceed;
    }

    public static GamesApi getInstance() {
        // The class lock is taken only while no instance exists yet, and the second check stops
        // two racing threads from each creating one.
        if (instance == null) {
            synchronized (GamesApi.class) {
                if (instance == null) {
                    instance = new GamesApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Repeat calls do nothing once setup has succeeded with a queue in place; a failed attempt
        // is retried on the next call.
        if (!isInitSucceed || requestQueue == null) {
            try {
                // The application context keeps the queue from holding an Activity.
                requestQueue = Volley.newRequestQueue( context.getApplicationContext() );
                versionCode = CommonUtils.getVersionCode( context.getApplicationContext() );
                packageName = TCommonUtils.getPackageName( context.getApplicationContext() );
                // For version 12 and package a.b this gives ?version=12&package=a.b.
                urlEnd = "?version=" + versionCode + "&package=" + packageName;
                isInitSucceed = true;
            } catch (Exception e) {
                isInitSucceed = false;
                e.printStackTrace();
            }
        }
    }

    public static String getUrl() {
        final String GAME_INTERFACE_URL = "https://dl.games.example/battery/EmojiKeyboard/new_config/game_ver_1.json";

        return GAME_INTERFACE_URL;
    }

    public void getData(final CallBack callBack) {
        // Before a successful init() there is no queue, and the callback is never called.
        if (requestQueue == null) return;
        try {
            Request request = new StringRequest( Request.Method.GET, getUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonArray) {
                    if (callBack != null) {
                        callBack.onResponse( jsonArray );
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callBack != null) {
                        callBack.onErrorResponse( error );
                    }
                }
            } );
            // Bypasses Volley's response cache so each call reaches the server.
            request.setShouldCache( false );
            requestQueue.add( request );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Volley queues built by newRequestQueue deliver both callbacks on the main thread.
     */
    public interface CallBack {
        void onResponse(String json);

        void onErrorResponse(VolleyError error);
    }
}
