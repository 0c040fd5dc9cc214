/*
 * Builds two lazily created image-pipeline configurations, a default one and one whose network
 * loads go through an OkHttpClient. Each getter builds its configuration once, stores it in a
 * static field and returns that same instance afterwards, ignoring the context passed on later
 * calls. Both share the same cache sizing and request logging; only the OkHttp one turns on
 * downsampling.
 */
package com.brinedor.keyboard.emoji.ui.gif;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Sets;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.squareup.okhttp.OkHttpClient;

import java.util.Set;

public class ImagePipelineConfigFactory {

    private static final String IMAGE_PIPELINE_CACHE_DIR = "brinedor_cache";

    private static ImagePipelineConfig sOkHttpImagePipelineConfig;
    private static ImagePipelineConfig sImagePipelineConfig;

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (sImagePipelineConfig == null) {
            ImagePipelineConfig.Builder configBuilder =
                    ImagePipelineConfig.newBuilder(context); //使用ImagePipelineConfig.Builder处理
            // The caches and listeners must be set on the builder before build(); later changes
            // would not reach the stored configuration.
            configureCaches(configBuilder, context);
            configureLoggingListeners(configBuilder);
            sImagePipelineConfig = configBuilder.build();//创建ImagePipelineConfig
        }
        return sImagePipelineConfig;
    }

    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context) {
        if (sOkHttpImagePipelineConfig == null) {
            ImagePipelineConfig.Builder configBuilder =
                    OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient());
            configureCaches(configBuilder, context);
            configureLoggingListeners(configBuilder);
            // Downsampling lets decoded images be reduced toward their target size, which lowers
            // memory use in the bitmap cache.
            configBuilder.setDownsampleEnabled(true);
            sOkHttpImagePipelineConfig = configBuilder.build();//创建ImagePipelineConfig
        }
        return sOkHttpImagePipelineConfig;
    }

    /**
     * Disk cache lives in the app cache directory under brinedor_cache and is capped at 40 MB.
     */
    private static void configureCaches(ImagePipelineConfig.Builder builder, Context context) {
        // Both count limits are Integer.MAX_VALUE, so only the byte limits bound the cache. With a
        // 192 MB heap, for example, those limits are 32 MB.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                ConfigConstants.MAX_MEMORY_CACHE_SIZE,// 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,// 内存缓存中图片的最大数量。
                ConfigConstants.MAX_MEMORY_CACHE_SIZE,// 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,// 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE// 内存缓存中单个图片的最大大小。
        );
        // The supplier hands back the same params object on every call, so the limits stay fixed
        // for the process's lifetime.
        builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        }).setMainDiskCacheConfig(
                DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(context.getCacheDir())//缓存图片基路径
                        .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)//文件夹名
                        .setMaxCacheSize(ConfigConstants.MAX_DISK_CACHE_SIZE)//默认缓存的最大大小。
                        .build());

    }

    /**
     * 缓存图片的请求监听
     */
    private static void configureLoggingListeners(ImagePipelineConfig.Builder builder) {
        // The set replaces any request listeners already given to the builder;
        // RequestLoggingListener logs each request's timing through Fresco's logger.
        Set<RequestListener> requestListeners = Sets.newHashSet();
        requestListeners.add(new RequestLoggingListener());
        builder.setRequestListeners(requestListeners);
    }

}
