// Stand-in for Fresco's imagepipeline-okhttp OkHttpImagePipelineConfigFactory: part of the
// project's replacement of Fresco, which cannot run here (0.9 fails at initialize on SDK 35; later
// versions need native code or androidx).
package com.facebook.imagepipeline.backends.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

public class OkHttpImagePipelineConfigFactory {
    /** A config builder whose network downloads go through the given client. */
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient) {
        return ImagePipelineConfig.newBuilder(context).setOkHttpClient(okHttpClient);
    }
}
