// Stand-in for Fresco's DefaultCacheKeyFactory: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

/** Keys the encoded (downloaded) image by its source URI, as the disk cache stores it. */
public class DefaultCacheKeyFactory {
    private static final DefaultCacheKeyFactory sInstance = new DefaultCacheKeyFactory();

    public static DefaultCacheKeyFactory getInstance() {
        return sInstance;
    }

    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(request.getSourceUri().toString());
    }
}
