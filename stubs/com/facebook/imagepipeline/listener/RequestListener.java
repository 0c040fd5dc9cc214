// Stand-in for Fresco's RequestListener: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.listener;

import com.facebook.imagepipeline.request.ImageRequest;

/** Told of every pipeline request (display or prefetch), on the pipeline's worker thread. */
public interface RequestListener {
    void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch);

    void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch);

    void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch);
}
