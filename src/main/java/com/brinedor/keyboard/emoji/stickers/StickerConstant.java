/*
 * Holds string keys for the sticker-enable intent extras read by StickerAPKEnableReceiver, plus an
 * action suffix.
 */
package com.brinedor.keyboard.emoji.stickers;

public class StickerConstant {

    public static final String APK_STICKER_ACTION_SUFFIX = ".sticker.action";
    public static final String APK_STICKER_PACKAGE_NAME = "StickerPackageName";
    public static final String APK_STICKER_NAME = "StickerName";
    public static final String APK_STICKER_ID = "StickerId";
}
