/*
 * Stand-in for com.altamob.sdk.AD, a native ad of the Altamob SDK (ad service; the SDK is not served
 * here and would need the network). Only the getters the app calls.
 */
package com.altamob.sdk;

public class AD {
    private final String title, desc, iconUrl, coverUrl, packageName;

    AD(String title, String desc, String iconUrl, String coverUrl, String packageName) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon_url() {
        return iconUrl;
    }

    public String getCover_url() {
        return coverUrl;
    }

    public String getPackage_name() {
        return packageName;
    }
}
