/*
 * Opens the theme detail screen for a tapped custom theme or emoji package. Both downloadHandle
 * overloads first ask clickDoubleEventHandler, which shares the static lastClick timestamp, so a
 * second tap within 500 ms is dropped. They then derive a large preview URL by replacing "photo"
 * with "bigPreview", pick a download URL, pack both into a Bundle and start ThemeDetailActivity
 * with it. A missing preview URL ends the call without opening anything.
 */
package com.brinedor.keyboard.emoji.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinedor.keyboard.emoji.ThemeDetailActivity;
import com.brinedor.keyboard.emoji.emoji.EmojiPackageBean;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;

/**
 * Description 下载theme的逻辑处理
 */
public class DownloadThemeUtil {
    private static final String TAG = DownloadThemeUtil.class.getSimpleName();

    public static void downloadHandle(Context context, CustomThemeItem customThemeItem) {

        if (clickDoubleEventHandler() == true) {
            return;
        }

        Bundle mdata = new Bundle();

        String bigPreViewURL = customThemeItem.getPreviewPhotoPath();
        if (bigPreViewURL != null) {
            // replace swaps every occurrence, so ".../photo/a_photo.jpg" becomes
            // ".../bigPreview/a_bigPreview.jpg".
            bigPreViewURL = bigPreViewURL.replace("photo", "bigPreview");
        } else {
            // Without a preview URL the detail screen is not opened, even when a download URL
            // exists.
            return;
        }
        mdata.putString("theme_big_image_url", bigPreViewURL);

        String downLoadURL = customThemeItem.getDownloadUrl();
        if (downLoadURL != null) {
            mdata.putString("theme_download_url", downLoadURL);
        } else {
            return;
        }

        Intent intent = new Intent(context, ThemeDetailActivity.class);
        // The Bundle travels as a single extra under "bundle_data_name", so a reader fetches that
        // key first and then the two inner keys.
        intent.putExtra("bundle_data_name", mdata);
        context.startActivity(intent);
    }

    public static void downloadHandle(Context context, EmojiPackageBean emojiItemModel) {

        if (clickDoubleEventHandler() == true) {
            return;
        }

        Bundle mdata = new Bundle();

        String bigPreViewURL = emojiItemModel.getSamplePreviewUrl();
        if (bigPreViewURL != null) {
            bigPreViewURL = bigPreViewURL.replace("photo", "bigPreview");
        } else {
            return;
        }
        mdata.putString("theme_big_image_url", bigPreViewURL);

        String packageID = emojiItemModel.getPackageName();
        // The download link is the fixed store-details prefix followed by the package name, so
        // package "a.b" ends the URL with "id=a.b".
        String googlePlayDownLoadUrl = "https://play.google.com/store/apps/details?id=" + packageID;
        if (googlePlayDownLoadUrl != null) {
            mdata.putString("theme_download_url", googlePlayDownLoadUrl);
        } else {
            return;
        }

        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("bundle_data_name", mdata);
        context.startActivity(intent);
    }

    /**
     * Shared by both overloads and by any other caller of clickDoubleEventHandler; it moves only
     * when a click is accepted.
     */
    public static long lastClick;

    // 500毫秒内的重复点击返回 true
    public static boolean clickDoubleEventHandler() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClick;
        // A click is rejected only when it falls strictly between 0 and 500 ms after the last
        // accepted one, and a rejected click leaves lastClick unchanged. With lastClick at 1000, a
        // tap at 1300 returns true; a tap at 1500 returns false and sets lastClick to 1500. A zero
        // or negative gap counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClick = time;
        return false;
    }
}
