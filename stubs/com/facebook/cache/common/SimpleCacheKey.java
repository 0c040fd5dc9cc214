// Stand-in for Fresco's SimpleCacheKey: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.cache.common;

public class SimpleCacheKey implements CacheKey {
    private final String mKey;

    public SimpleCacheKey(String key) {
        mKey = key;
    }

    @Override
    public String getUriString() {
        return mKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleCacheKey && mKey.equals(((SimpleCacheKey) o).mKey);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }

    @Override
    public String toString() {
        return mKey;
    }
}
