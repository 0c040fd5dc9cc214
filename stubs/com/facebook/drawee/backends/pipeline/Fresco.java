// Stand-in for Fresco's entry point: Fresco cannot run here (0.9 with the OkHttp-2 backend and
// getMainDiskStorageCache fails at initialize on SDK 35; 1.x needs SoLoader's native init, 2.x
// androidx). This replacement shows images in DraweeViews through Glide 3.7 and keeps downloaded
// files in its own disk cache (see README, "stand-ins").
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
        ImagePipelineFactory.initialize(imagePipelineConfig);
        Supplier<MemoryCacheParams> params = imagePipelineConfig.getBitmapMemoryCacheParamsSupplier();
        if (params != null && !Glide.isSetup()) {
            Glide.setup(new GlideBuilder(context.getApplicationContext())
                    .setMemoryCache(new LruResourceCache(params.get().maxCacheSize)));
        }
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }
}
