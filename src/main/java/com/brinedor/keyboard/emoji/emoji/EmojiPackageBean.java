/*
 * Holds one emoji package entry: id, type, name and package name fixed by the constructor, plus
 * preview URLs. Only previewUrl has a setter.
 */
package com.brinedor.keyboard.emoji.emoji;

/**
 * One emoji package of keyboard_emojis_config.json. Type 1 is built in, type 2 an emoji APK.
 */
public class EmojiPackageBean {

    private int id;
    private int type;
    private String name;
    private String packageName;
    private String previewUrl;
    private String samplePreviewUrl;

    /**
     * The constructor leaves both preview URLs null; previewUrl can be set afterwards through
     * setPreviewUrl.
     */
    public EmojiPackageBean(int id, int type, String name, String packageName) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * Assigned as given, with no check, so passing null clears the preview URL.
     */
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getSamplePreviewUrl() {
        return samplePreviewUrl;
    }
}
