/*
 * Fetches a list of sticker API entries from a given URL into a static list that all instances
 * share. It then reports success or failure to the instance's NetCallback on the thread that built
 * the instance. getStickerApiBean looks entries up by id in that shared list.
 */
package com.brinedor.keyboard.emoji.stickers;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StickerServer {

    private NetCallback mCallback;
    /**
     * The Handler is bound to the constructing thread's Looper, and both callback methods are
     * posted there.
     */
    private Handler mHandler = new Handler();
    /**
     * The list is static, so once any instance has loaded a non-empty list, later requests from
     * every instance reuse it.
     */
    public static List<StickerApiBean> mStickerApiBeanList;

    public StickerServer(NetCallback callback) {
        mCallback = callback;
    }

    public void request(String url) {
        // In that case the method returns without running either callback method.
        if (mStickerApiBeanList != null && mStickerApiBeanList.size() > 0) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(new CacheControl.Builder().maxAge(30, TimeUnit.MINUTES).build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onFailure();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // This is thrown into the catch below, which reports it as a failure.
                        throw new IOException("Unexpected code " + response);
                    } else {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<StickerApiBean>>() {}.getType();
                        // A body holding JSON null sets the list to null, so the next request
                        // fetches again.
                        mStickerApiBeanList = gson.fromJson(response.body().string(), type);

                        if (mCallback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onResponse();
                                }
                            });
                        }

                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-success status and parse errors both end here, and they are reported
                    // through onFailure with no exception attached.
                    onFailure(response.request(), null);
                }
            }
        });
    }

    public static StickerApiBean getStickerApiBean(int stickerId) {
        if (mStickerApiBeanList == null || mStickerApiBeanList.size() == 0) {
            return null;
        }

        for (StickerApiBean stickerApiBean : mStickerApiBeanList) {
            // The first entry with a matching id wins. The method returns null if the list is not
            // loaded, is empty or has no match.
            if (stickerApiBean.getId() == stickerId) {
                return stickerApiBean;
            }
        }

        return null;
    }

    public interface NetCallback {
        void onResponse();

        void onFailure();
    }
}
