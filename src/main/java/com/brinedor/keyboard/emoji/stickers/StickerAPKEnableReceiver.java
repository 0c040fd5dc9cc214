/*
 * Handles a broadcast saying a sticker package was enabled. If the sticker id is in the loaded
 * config, it resets the emoji views, reloads the keyboard and records the sticker in preferences.
 * It then tells listeners through an "add_sticker_action" broadcast and opens MainActivity.
 */
package com.brinedor.keyboard.emoji.stickers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

public class StickerAPKEnableReceiver extends BroadcastReceiver {

    private static final String TAG = StickerAPKEnableReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String stickerPkgName = intent.getStringExtra(StickerConstant.APK_STICKER_PACKAGE_NAME);
        String stickerName = intent.getStringExtra(StickerConstant.APK_STICKER_NAME);
        // A missing id reads as 0, which only goes ahead if the config holds a sticker with id 0.
        int stickerId = intent.getIntExtra(StickerConstant.APK_STICKER_ID, 0);
        if (StickerManager.getInstance().getStickersMap().containsKey(stickerId)) {
            Log.i(TAG, "onReceive stickerId: "+ stickerId);
            EmojiViewManager.getInstance().clear();
            KeyboardReloader.reload();
            SharedPreferenceHelper.addImojiSticks(PreferenceManager.getDefaultSharedPreferences(context), stickerId);
            Intent addStickerIntent = new Intent("add_sticker_action");
            // The extra named stickerIndex carries the sticker id, not a list position.
            addStickerIntent.putExtra("stickerIndex", stickerId);
            context.sendBroadcast(addStickerIntent);

            Intent mainIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an Activity from a receiver's context.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }
}
