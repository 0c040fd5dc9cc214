package com.brinedor.keyboard.emoji.ui.gif;

/**
 * One picture of the picture panel: a name and the URL it is loaded from and shared as.
 */
public class ItemBean {

    private String name;
    private String url;

    public ItemBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
