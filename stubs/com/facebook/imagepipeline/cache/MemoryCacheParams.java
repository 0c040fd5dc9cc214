// Stand-in for Fresco's MemoryCacheParams: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.cache;

/** Limits of the decoded-image memory cache; maxCacheSize sizes Glide's memory cache. */
public class MemoryCacheParams {
    public final int maxCacheSize;
    public final int maxCacheEntries;
    public final int maxEvictionQueueSize;
    public final int maxEvictionQueueEntries;
    public final int maxCacheEntrySize;

    public MemoryCacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
            int maxEvictionQueueEntries, int maxCacheEntrySize) {
        this.maxCacheSize = maxCacheSize;
        this.maxCacheEntries = maxCacheEntries;
        this.maxEvictionQueueSize = maxEvictionQueueSize;
        this.maxEvictionQueueEntries = maxEvictionQueueEntries;
        this.maxCacheEntrySize = maxCacheEntrySize;
    }
}
