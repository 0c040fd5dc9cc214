// Stand-in for Fresco's CacheKey: part of the project's replacement of Fresco, which cannot run
// here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.cache.common;

/** Names one image in the disk cache; equal keys name the same cache file. */
public interface CacheKey {
    String getUriString();
}
