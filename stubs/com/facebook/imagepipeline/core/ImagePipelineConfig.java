// Stand-in for Fresco's ImagePipelineConfig: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.listener.RequestListener;
import com.squareup.okhttp.OkHttpClient;

import java.util.Collections;
import java.util.Set;

/**
 * Collects the pipeline settings in a Builder and fixes them in an immutable config at build(),
 * where a missing disk cache config, listener set or OkHttpClient gets a default; unlike Fresco,
 * which fills in a default memory cache supplier, a missing one stays null here, and the
 * OkHttpClient is held by the config itself rather than wrapped in a network fetcher as Fresco's
 * okhttp factory does.
 */
public class ImagePipelineConfig {
    private final Context mContext;
    private final Supplier<MemoryCacheParams> mBitmapMemoryCacheParamsSupplier;
    private final DiskCacheConfig mMainDiskCacheConfig;
    private final boolean mDownsampleEnabled;
    private final Set<RequestListener> mRequestListeners;
    private final OkHttpClient mOkHttpClient;

    private ImagePipelineConfig(Builder builder) {
        mContext = builder.mContext;
        mBitmapMemoryCacheParamsSupplier = builder.mBitmapMemoryCacheParamsSupplier;
        mMainDiskCacheConfig = builder.mMainDiskCacheConfig != null
                ? builder.mMainDiskCacheConfig : DiskCacheConfig.newBuilder(mContext).build();
        mDownsampleEnabled = builder.mDownsampleEnabled;
        mRequestListeners = builder.mRequestListeners != null
                ? builder.mRequestListeners : Collections.<RequestListener>emptySet();
        mOkHttpClient = builder.mOkHttpClient != null ? builder.mOkHttpClient : new OkHttpClient();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    /** Null when the builder was given none (Glide keeps its own default then). */
    public Supplier<MemoryCacheParams> getBitmapMemoryCacheParamsSupplier() {
        return mBitmapMemoryCacheParamsSupplier;
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mMainDiskCacheConfig;
    }

    /** True: images are decoded at the size of their view; false: at their full size. */
    public boolean isDownsampleEnabled() {
        return mDownsampleEnabled;
    }

    public Set<RequestListener> getRequestListeners() {
        return mRequestListeners;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static class Builder {
        private final Context mContext;
        private Supplier<MemoryCacheParams> mBitmapMemoryCacheParamsSupplier;
        private DiskCacheConfig mMainDiskCacheConfig;
        private boolean mDownsampleEnabled;
        private Set<RequestListener> mRequestListeners;
        private OkHttpClient mOkHttpClient;

        private Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            mBitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig mainDiskCacheConfig) {
            mMainDiskCacheConfig = mainDiskCacheConfig;
            return this;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            mDownsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setRequestListeners(Set<RequestListener> requestListeners) {
            mRequestListeners = requestListeners;
            return this;
        }

        /** Set by OkHttpImagePipelineConfigFactory; without it a default OkHttpClient is used. */
        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            mOkHttpClient = okHttpClient;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
