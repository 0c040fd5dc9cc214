// Stand-in for Fresco's PipelineDraweeControllerBuilder: part of the project's replacement of
// Fresco, which cannot run here (0.9 fails at initialize on SDK 35; later versions need native
// code or androidx).
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private Uri mUri;
    private boolean mAutoPlayAnimations;
    private AbstractDraweeController mOldController;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mUri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uriString) {
        return setUri(uriString == null ? null : Uri.parse(uriString));
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        return setUri(imageRequest == null ? null : imageRequest.getSourceUri());
    }

    /** An old controller for the same image is kept, so its view does not load it again. */
    public PipelineDraweeControllerBuilder setOldController(AbstractDraweeController oldController) {
        mOldController = oldController;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        mAutoPlayAnimations = autoPlayAnimations;
        return this;
    }

    public AbstractDraweeController build() {
        if (mOldController != null && mUri != null && mUri.equals(mOldController.getUri())
                && mAutoPlayAnimations == mOldController.isAutoPlayAnimations()) {
            return mOldController;
        }
        return new AbstractDraweeController(mUri, mAutoPlayAnimations) {
        };
    }
}
