// Stand-in for Fresco's ImagePipelineFactory: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.DiskStorageCache;

/** Holds the pipeline and its main disk cache built from the config given to Fresco.initialize. */
public class ImagePipelineFactory {
    private static ImagePipelineFactory sInstance;

    private final ImagePipelineConfig mConfig;
    private final DiskStorageCache mMainDiskStorageCache;
    private final ImagePipeline mImagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        mConfig = config;
        mMainDiskStorageCache = new DiskStorageCache(config.getMainDiskCacheConfig());
        mImagePipeline = new ImagePipeline(config, mMainDiskStorageCache);
    }

    public static ImagePipelineFactory getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return sInstance;
    }

    public static void initialize(ImagePipelineConfig config) {
        sInstance = new ImagePipelineFactory(config);
    }

    public ImagePipelineConfig getConfig() {
        return mConfig;
    }

    public DiskStorageCache getMainDiskStorageCache() {
        return mMainDiskStorageCache;
    }

    public ImagePipeline getImagePipeline() {
        return mImagePipeline;
    }
}
