package com.brinedor.keyboard.emoji.stickers;

/**
 * One sticker pack of keyboard_stickers_config.json (and of its remote update), read by Gson. Ids below
 * 1000 are built-in packs (type 1, no APK); the others are sticker APKs named by packageName. A pack
 * with a tunnelLink only promotes its app or link.
 */
public class StickerModel {

    private int id;
    private String name;
    private String packageName;
    private int type;
    private String previewUrl;
    private String tunnelLink;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getTunnelLink() {
        return tunnelLink;
    }

    @Override
    public String toString() {
        return "StickerModel{id=" + id + ", name=" + name + ", packageName=" + packageName + ", type=" + type
                + ", previewUrl=" + previewUrl + ", tunnelLink=" + tunnelLink + "}";
    }
}
