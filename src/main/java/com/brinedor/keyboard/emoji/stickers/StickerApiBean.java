package com.brinedor.keyboard.emoji.stickers;

/**
 * One entry of the sticker server's list, read by Gson: the pack id and the URLs of its stickers. Each
 * URL has a sibling ending in ".png" that is shown as its thumbnail.
 */
public class StickerApiBean {

    private int id;
    private String[] urls;

    public int getId() {
        return id;
    }

    public String[] getUrls() {
        return urls;
    }
}
