/*
 * Holds the sticker configuration as a list and as a map keyed by id. The eager singleton fills
 * both from the bundled keyboard_stickers_config.json, and updateStickerConfig can replace them
 * with a list fetched over the network. The caller is then notified on the thread that started the
 * update. After construction this class only replaces the two references and never edits them in
 * place.
 */
package com.brinedor.keyboard.emoji.stickers;

import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;

import com.brinedor.keyboard.emoji.FotoApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StickerManager {

    private final static String TAG = "StickerManager";
    /**
     * The fields are volatile because updateStickerConfig assigns them from the HTTP callback
     * thread.
     */
    private volatile List<StickerModel> mStickerList;
    private volatile HashMap<Integer, StickerModel> mStickerMap;
    /**
     * The instance is created during class initialization. So the first use of the class reads the
     * asset file on the calling thread and needs FotoApplication's instance to exist already.
     */
    private static StickerManager mInstance = new StickerManager();

    private StickerManager() {
        AssetManager assetManager = FotoApplication.getInstance().getAssets();
        try {
            InputStream is = assetManager.open("keyboard_stickers_config.json");
            Type type = new TypeToken<List<StickerModel>>() {}.getType();
            mStickerList = new Gson().fromJson(new InputStreamReader(is), type);
            // An empty or unreadable asset leaves the map null, and the error is only printed.
            if (mStickerList != null && mStickerList.size() > 0) {
                mStickerMap = new HashMap<>();
                for (StickerModel item : mStickerList) {
                    // With duplicate ids, the later entry replaces the earlier one in the map,
                    // while the list keeps both.
                    mStickerMap.put(item.getId(), item);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static StickerManager getInstance() {
        return mInstance;
    }

    public List<StickerModel> getStickersList() {
        return mStickerList;
    }

    public HashMap<Integer, StickerModel> getStickersMap() {
        return mStickerMap;
    }

    public void updateStickerConfig(final StickerUpdateCallback callback) {
        // The no-arg Handler binds to the calling thread's Looper. So this method must be called
        // on a Looper thread, and the callback runs there.
        final Handler mHandler = new Handler();
        Request request = new Request.Builder()
                .url("http://downloads.example/battery/EmojiKeyboard/new_config/keyboard_stickers_config_version_2_test.json")
                .cacheControl(new CacheControl.Builder().maxAge(24, TimeUnit.HOURS).build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-success status is thrown into the catch below, so the callback is not
                    // notified.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    } else {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<StickerModel>>() {
                        }.getType();
                        List<StickerModel> stickerList = gson.fromJson(response.body().string(), type);
                        // A null or empty remote list keeps the current config, yet the callback
                        // below still runs.
                        if (stickerList != null && stickerList.size() > 0) {
                            // The new map is filled aside and swapped in whole, so the main thread
                            // never reads it half built.
                            HashMap<Integer, StickerModel> stickerMap = new HashMap<>();
                            for (StickerModel item : stickerList) {
                                Log.i(TAG, "StickerModel: " + item.toString());
                                stickerMap.put(item.getId(), item);
                            }
                            mStickerList = stickerList;
                            mStickerMap = stickerMap;
                        }

                        if (callback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse();
                                }
                            });
                        }

                        // The body is closed once the callback has been posted, not once it has
                        // run.
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface StickerUpdateCallback {
        void onResponse();
    }
}
