package com.brinedor.keyboard.emoji.font;

/**
 * One font of the font tab. An empty path stands for the system default.
 */
public class FontSelectBean {

    private final String name;
    private final String absolutePath;
    private boolean selected;

    public FontSelectBean(String name, String absolutePath) {
        this.name = name;
        this.absolutePath = absolutePath;
    }

    public String getName() {
        return name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
