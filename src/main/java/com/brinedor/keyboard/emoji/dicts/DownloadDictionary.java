/*
 * Tries to have the language's main dictionary file in place without waiting for a download. It
 * first checks for the file, then tries to copy it from the assets and checks again, since success
 * is judged by the file existing rather than by a return value. Only when both checks fail does it
 * fetch the dictionary list, parse it with Gson and pass the first entry whose language matches to
 * FotoRestClientUsage.getDownloadFile. The download is asynchronous, so downloadDict returns
 * before it ends, and its outcome is only logged.
 */
package com.brinedor.keyboard.emoji.dicts;

import android.content.Context;
import android.util.Log;

import com.brinedor.keyboard.emoji.network.FotoRestClient;
import com.brinedor.keyboard.emoji.network.FotoRestClientUsage;
import com.brinedor.keyboard.emoji.network.IDowloadSucessCallback;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Puts the main dictionary of a language in MobileUtil.getDictsDir() as main_<lang>: from the app's
 * own assets when it is bundled there, else downloaded after the dictionary list names it.
 */
public class DownloadDictionary {

    private static final String TAG = "DownloadDictionary";
    public static final String DICT_LIST_URL = "http://dl.keyboard-assets.example/battery/EmojiKeyboard/dicts/dict_list.json";

    public static void downloadDict(Context context, final String dictLocale) {
        // An existing file ends the call, so a dictionary already in place is neither copied nor
        // downloaded again.
        if (new File(MobileUtil.getDictsDir() + "main_" + dictLocale).exists()) {
            return;
        }
        // Whether the copy worked is learned only from the file check that follows.
        MobileUtil.copyAssetDict(context, context.getPackageName(), "main_" + dictLocale);
        if (new File(MobileUtil.getDictsDir() + "main_" + dictLocale).exists()) {
            return;
        }
        FotoRestClient.get(DICT_LIST_URL, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed list request is only logged; the file is still missing, so the next
                // call to downloadDict tries again.
                Log.w(TAG, "dictionary list not loaded for " + dictLocale, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The TypeToken gives Gson the generic List<DictBean> type, which a plain class
                // literal cannot express.
                List<DictBean> dicts = new Gson().fromJson(responseString, new TypeToken<List<DictBean>>() {
                }.getType());
                // Gson returns null for an empty response, which ends the callback with nothing
                // downloaded.
                if (dicts == null) {
                    return;
                }
                for (DictBean dictBean : dicts) {
                    // The language code must equal dictLocale exactly, and the return below means
                    // only the first matching entry is downloaded.
                    if (dictLocale.equals(dictBean.getLanguage())) {
                        new FotoRestClientUsage().getDownloadFile(dictBean, new IDowloadSucessCallback() {
                            @Override
                            public void downloadSucess(String language) {
                                // Success and failure are only logged; nothing else is updated
                                // here.
                                Log.i(TAG, "dictionary ready: " + language);
                            }

                            @Override
                            public void downloadFailed(String language) {
                                Log.w(TAG, "dictionary download failed: " + language);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }
}
