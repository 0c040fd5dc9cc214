// Stand-in for Fresco's DiskCacheConfig: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.cache.disk;

import android.content.Context;

import com.facebook.common.util.ByteConstants;

import java.io.File;

/** Where the main disk cache keeps its files and how large it may grow. */
public class DiskCacheConfig {
    private final File mBaseDirectoryPath;
    private final String mBaseDirectoryName;
    private final long mMaxCacheSize;

    private DiskCacheConfig(Builder builder) {
        mBaseDirectoryPath = builder.mBaseDirectoryPath;
        mBaseDirectoryName = builder.mBaseDirectoryName;
        mMaxCacheSize = builder.mMaxCacheSize;
    }

    public File getBaseDirectory() {
        return new File(mBaseDirectoryPath, mBaseDirectoryName);
    }

    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private File mBaseDirectoryPath;
        private String mBaseDirectoryName = "image_cache";
        private long mMaxCacheSize = 40 * ByteConstants.MB;

        private Builder(Context context) {
            mBaseDirectoryPath = context.getApplicationContext().getCacheDir();
        }

        public Builder setBaseDirectoryPath(File path) {
            mBaseDirectoryPath = path;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            mBaseDirectoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long maxCacheSize) {
            mMaxCacheSize = maxCacheSize;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
