/*
 * Keeps one shared instance that holds the sets of supported emoji codes, a map of emoji packages
 * keyed by id, the currently chosen package and a list of recently used codes. The constructor
 * splits the code strings into sets and fills the map from the bundled JSON asset.
 * registerEmojiPack hands the asset list to a callback at once. When the network is available it
 * also fetches a remote list with OkHttp, swaps that list into the map and posts it back on the
 * caller's thread. The current package is loaded lazily from the map using the id saved in shared
 * preferences, and it falls back to the system default when its external app is gone.
 */
package com.brinedor.keyboard.emoji.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;
import com.brinedor.keyboard.emoji.utils.PackageUtil;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class EmojiPackageManager {

    /**
     * Both PRE strings are merged into mPreEmojiCodes; codes are split on ';' and compared as
     * plain strings in containsEmoji.
     */
    private final static String PRE_AVAILABLE_EMOJIS = "263a;1f60a;1f601;1f602;1f603;1f604;1f60c;1f616;1f609;1f620;1f621;1f622;1f614;1f62a;1f625;1f628;1f60f;1f630;1f631;1f613;1f633;1f635;1f637;1f61e;1f612;1f60d;1f61c;1f61d;1f62b;1f618;1f61a;1f62d";
    private static final String PRE_AVAILABLE_EMOJIS_PART_TWO = "1f60e;1f61b;1f636;1f632;1f61f;1f629;1f60b;1f617;1f619;1f626;1f627;1f62c;1f634;1f62e;1f623;1f624;1f62f;1f610;1f611;1f615;1f605;1f606;1f607;1f608;1f600;1f64b;1f64c;1f64d;1f645;1f646;1f647";

    /**
     * The wider code set; containsEmoji uses it alone whenever the narrower rule for older
     * packages does not apply.
     */
    private final static String AVAILABLE_EMOJIS = "263a;1f60a;1f601;1f602;1f603;1f604;1f609;1f620;1f621;1f622;1f625;1f628;"
            + "1f630;1f631;1f633;1f635;1f637;1f61e;1f612;1f60d;1f61c;1f61d;1f618;1f61a;1f62d;1f60c;1f616;1f614;1f62a;1f60f"
            + ";1f613;1f62b;1f60e;1f61b;1f636;1f632;1f61f;1f629;1f60b;1f617;1f619;1f626;1f627;1f62c;1f634;1f62e;1f623;1f624"
            + ";1f62f;1f610;1f611;1f615;1f605;1f606;1f607;1f608;1f600;1f64b;1f64c;1f64d;1f645;1f646;1f647;1f64e;1f64f;1f63a"
            + ";1f63c;1f638;1f639;1f63b;1f63d;1f63f;1f63e;1f640;1f648;1f649;1f64a;1f4a9;1f476;1f466;1f467;1f468;1f469;1f474"
            + ";1f475;1f48f;1f491;1f46a;1f46b;1f46c;1f46d;1f464;1f465;1f46e;1f477;1f481;1f482;1f46f;1f470;1f478;1f385;1f47c;"
            + "1f471;1f472;1f473;1f483;1f486;1f487;1f485;1f47b;1f479;1f47a;1f47d;1f47e;1f47f;1f480;1f4aa;1f440;1f442;1f443;"
            + "1f463;1f444;1f445;1f48b;2764;1f499;1f49a;1f49b;1f49c;1f493;1f494;1f495;1f496;1f497;1f498;1f49d;1f49e;1f49f;"
            + "1f44d;1f44e;1f44c;270a;270c;270b;1f44a;261d;1f446;1f447;1f448;1f449;1f44b;1f44f;1f450";

    private final Set<String> mCurrEmojiCodes = new HashSet<>();
    private final Set<String> mPreEmojiCodes = new HashSet<>();
    /**
     * Newest first, and each code appears at most once because addToHistoryEmojis moves a repeated
     * code to the front; it lives only in memory.
     */
    private final List<String> mHistoryEmojiCodes = new ArrayList<>();

    private static EmojiPackageManager mInstance;

    /**
     * volatile because the network callback thread replaces the whole map while the main thread
     * reads it.
     */
    private volatile HashMap<Integer, EmojiPackageBean> mEmojiMap;
    /**
     * Cached current package; null means either the system default or not yet loaded from
     * preferences.
     */
    private EmojiPackageBean mCurentEmoji;


    /**
     * The first call builds the instance, and that reads the asset through FotoApplication, so the
     * application object must already exist.
     */
    public static EmojiPackageManager getInstance() {
        if (mInstance == null) {
            mInstance = new EmojiPackageManager();
        }
        return mInstance;
    }

    private EmojiPackageManager() {
        mCurrEmojiCodes.addAll(Arrays.asList(AVAILABLE_EMOJIS.split(";")));
        mPreEmojiCodes.addAll(Arrays.asList(PRE_AVAILABLE_EMOJIS.split(";")));
        mPreEmojiCodes.addAll(Arrays.asList(PRE_AVAILABLE_EMOJIS_PART_TWO.split(";")));
        if (mEmojiMap == null) {
            mEmojiMap = new HashMap<>();
        }

        //默认加载assets下的表情列表
        List<EmojiPackageBean> emojiPackageDbList = getEmojiPacksLocal();
        // If the asset cannot be opened or parsed, the list is null and the map starts empty.
        updateHashMap(emojiPackageDbList);

    }

    private void updateHashMap(List<EmojiPackageBean> emojiPackageDbList) {
        // Filled aside and then swapped in whole, so a reader on another thread never sees it
        // half built.
        HashMap<Integer, EmojiPackageBean> emojiMap = new HashMap<>();
        // A null or empty list gives an empty map that replaces the current one.
        if (emojiPackageDbList != null && emojiPackageDbList.size() > 0) {
            for (EmojiPackageBean bean : emojiPackageDbList) {
                // If two beans share an id, the later one in the list wins.
                emojiMap.put(bean.getId(), bean);
            }
        }
        mEmojiMap = emojiMap;
    }

    /**
     * Returns null on any failure, such as a missing file or bad JSON; each call reads and parses
     * the asset again.
     */
    private List<EmojiPackageBean> getEmojiPacksLocal() {
        List<EmojiPackageBean> emojiPackageDbList = null;
        AssetManager assetManager = FotoApplication.getInstance().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("keyboard_emojis_config.json");
            Type collectionType = new TypeToken<List<EmojiPackageBean>>() {
            }.getType();

            emojiPackageDbList =
                    new Gson().fromJson(new InputStreamReader(inputStream), collectionType);
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return emojiPackageDbList;
    }


    //获取远程表情列表且注册更新接口
    private void getEmojiPacksRemote(final EmojiCallBack callback) {
        // The Handler binds to the calling thread's Looper, so registerEmojiPack must run on a
        // thread with a Looper; onRemoteResponse is later delivered on that thread.
        final Handler handler = new Handler();
        String url = "https://dl.vendor.example/battery/EmojiKeyboard/new_config/keyboard_emojis_config_114.json";
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(new CacheControl.Builder().maxAge(24, TimeUnit.HOURS).build())
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-success status goes to the catch below, which only logs it, so the map
                    // and the callback are left untouched.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    Gson gson = new Gson();
                    final Type collectionType = new TypeToken<List<EmojiPackageBean>>() {
                    }.getType();

                    final List<EmojiPackageBean> emojiPackageDbList = gson.fromJson(response.body().string(), collectionType);
                    // The map is replaced here, on OkHttp's background thread, before the result
                    // is posted to the callback.
                    updateHashMap(emojiPackageDbList);

                    if (callback != null) {
                        // Posted so the callback can touch views on the Handler's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRemoteResponse(emojiPackageDbList);
                            }
                        });
                    }

                    if (response.body() != null) {
                        response.body().close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public interface EmojiCallBack {
        void onLocalResponse(List<EmojiPackageBean> emojiPackageDbList);

        void onRemoteResponse(List<EmojiPackageBean> emojiPackageDbList);
    }

    public void registerEmojiPack(EmojiCallBack callback, Context context) {

        // The local list arrives synchronously, before any network request, so the UI has content
        // right away.
        callback.onLocalResponse(getEmojiPacksLocal());

        //check network
        if (NetWorkUtils.isNetWorkAvailable(context)) {
            getEmojiPacksRemote(callback);
        }

    }

    /**
     * A type 1 package with an id below 11, or a type 2 package with an id below 1020, accepts
     * only codes that are in both sets. Anything else, including no current package, accepts the
     * whole AVAILABLE set. For example, with a type 2 package of id 1005, a code that is only in
     * AVAILABLE gives false; with id 1020 the same code gives true.
     */
    public boolean containsEmoji(String emoji) {
        //id较小的表情包只支持两组表情编码中都有的表情
        if (mCurentEmoji != null) {
            if (mCurentEmoji.getType() == 1) {
                if (mCurentEmoji.getId() < 11) {
                    return mPreEmojiCodes.contains(emoji) && mCurrEmojiCodes.contains(emoji);
                }
            } else if (mCurentEmoji.getType() == 2) {
                if (mCurentEmoji.getId() < 1020) {
                    return mPreEmojiCodes.contains(emoji) && mCurrEmojiCodes.contains(emoji);
                }
            }
        }

        return mCurrEmojiCodes.contains(emoji);
    }

    public EmojiPackageBean getCurEmojiPackage() {

        // Runs first, so an external package whose app has been removed is reset to the default
        // before it can be returned.
        checkCurEmojiIsUninstall();

        if (mCurentEmoji == null) {
            int curEmojiId = SharedPreferenceHelper.getCurEmojiPackageId();
            // An id of 0 or less, which setSystemDefaultEmoji stores, means the default and
            // returns null. An id not found in the map also returns null, and the lookup is tried
            // again on the next call.
            if (curEmojiId <= 0) {
                return null;
            }
            mCurentEmoji = mEmojiMap.get(curEmojiId);
        }

        return mCurentEmoji;
    }

    public void setCurEmojiPackage(EmojiPackageBean emojiPackageBean) {
        // Keeps a new bean holding only the id, type, name, package name and preview URL of the
        // one passed in.
        mCurentEmoji = new EmojiPackageBean(emojiPackageBean.getId(), emojiPackageBean.getType(), emojiPackageBean.getName(),
                emojiPackageBean.getPackageName());
        mCurentEmoji.setPreviewUrl(emojiPackageBean.getPreviewUrl());

        // Only the id is persisted; after a restart the package is found again through mEmojiMap.
        SharedPreferenceHelper.saveCurEmojiPackageId(emojiPackageBean.getId());
    }

    public void setSystemDefaultEmoji() {
        mCurentEmoji = null;

        // 0 is what getCurEmojiPackage treats as "no package chosen".
        SharedPreferenceHelper.saveCurEmojiPackageId(0);
    }

    //检查当前表情是否被卸载，被卸载则使用默认表情
    public void checkCurEmojiIsUninstall() {
        // Only type 2 packages depend on an installed app; type 1 packages are never checked.
        if (mCurentEmoji != null && mCurentEmoji.getType() == 2) {

            boolean isInstalled = PackageUtil.isApkInstalled(FotoApplication.getInstance(), mCurentEmoji.getPackageName());
            if (!isInstalled) {
                setSystemDefaultEmoji();
            }
        }
    }


    /**
     * Inserts the code at index 0 or moves it there. contains and remove scan the list, and the
     * method returns true in every case.
     */
    public boolean addToHistoryEmojis(String emoji) {
        if (!mHistoryEmojiCodes.contains(emoji)) {
            mHistoryEmojiCodes.add(0, emoji);
        } else {
            mHistoryEmojiCodes.remove(emoji);
            mHistoryEmojiCodes.add(0, emoji);
        }
        return true;

    }

    /**
     * Returns the live list, so callers see later changes and their own edits affect it.
     */
    public List<String> getHistoryEmojis() {
        return mHistoryEmojiCodes;
    }

}
