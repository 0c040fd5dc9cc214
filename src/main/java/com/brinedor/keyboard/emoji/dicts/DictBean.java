package com.brinedor.keyboard.emoji.dicts;

/**
 * One entry of the dictionary list: the language code, where its word list is and its MD5.
 */
public class DictBean {

    private String language;
    private String downloadUrl;
    private String md5;

    public String getLanguage() {
        return language;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
