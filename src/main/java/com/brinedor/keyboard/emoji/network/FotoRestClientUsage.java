/*
 * Downloads one language's dictionary file and checks it against the expected MD5. On a match, it
 * renames the file into place and then reports success through IDowloadSucessCallback. Retries
 * share this instance's counter, so each instance serves one download.
 */
package com.brinedor.keyboard.emoji.network;

import cz.msebera.android.httpclient.Header;

import com.brinedor.keyboard.emoji.dicts.DictBean;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

public class FotoRestClientUsage {
    /**
     * Counts the attempts this instance has made, and nothing resets it.
     */
    private int retry = 0;
    public FotoRestClientUsage() {
    }

    public void getDownloadFile(final DictBean dictBean, final IDowloadSucessCallback dowloadSucessCallback) {

        // at most three attempts per instance; a checksum mismatch triggers the next one, and
        // after the third the download is reported failed
        retry++;
        if (retry <= 3) {
            FotoRestClient.get(dictBean.getDownloadUrl(), null,
                    new FileAsyncHttpResponseHandler(new File(MobileUtil.getDictsDir(), "main_" + dictBean.getLanguage() + ".dict")) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            dowloadSucessCallback.downloadFailed(dictBean.getLanguage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {

                            String checkMd5 = MobileUtil.md5sum(file.getAbsolutePath());
                            // The comparison ignores case, so upper-case and lower-case hex
                            // digests both match.
                            if (file != null && checkMd5 != null && checkMd5.equalsIgnoreCase(dictBean.getMd5())) {
                                String fileNameWithExt = file.getName();
                                // The name is cut at its first dot, so main_en.dict becomes
                                // main_en.
                                MobileUtil.renameFile(file.getParent(), fileNameWithExt, fileNameWithExt.substring(0, fileNameWithExt.indexOf(".")));
                                dowloadSucessCallback.downloadSucess(dictBean.getLanguage());
                            } else {
                                // On a mismatch the file is downloaded again. On the fourth call
                                // retry reaches 4, and the else branch reports failure.
                                getDownloadFile(dictBean, dowloadSucessCallback);
                            }
                        }
                    });
        } else {
            dowloadSucessCallback.downloadFailed(dictBean.getLanguage());
        }
    }
}
