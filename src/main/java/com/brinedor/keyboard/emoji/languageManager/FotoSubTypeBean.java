package com.brinedor.keyboard.emoji.languageManager;

/**
 * An enabled keyboard language and the time it was enabled.
 */
public class FotoSubTypeBean {

    private final String local;
    private final long time;

    public FotoSubTypeBean(String local, long time) {
        this.local = local;
        this.time = time;
    }

    public String getLocal() {
        return local;
    }

    public long getTime() {
        return time;
    }
}
