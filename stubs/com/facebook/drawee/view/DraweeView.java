// Stand-in for Fresco's DraweeView: part of the project's replacement of Fresco, which cannot run
// here (0.9 fails at initialize on SDK 35; later versions need native code or androidx). This one
// is a plain ImageView that loads its controller's image itself.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Shows its controller's image: res:// drawables (by id, from the app's resources) directly;
 * http(s):// images once the pipeline has them in its disk cache, and file:// images, decoded by
 * Glide (animated GIFs play when the controller says so); other schemes straight through Glide.
 * The placeholder shows while loading and when loading fails.
 */
public class DraweeView<DH> extends ImageView {
    private static final String TAG = "DraweeView";
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Executor sUiExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                sMainHandler.post(command);
            }
        }
    };

    private DH mHierarchy;
    private AbstractDraweeController mController;
    private DataSource<File> mPendingFetch;
    private DraweeTarget mTarget;

    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike Fresco, where setting a hierarchy also puts its drawable in the view, this only
     * stores it; the view's image does not change until setController runs.
     */
    public void setHierarchy(DH hierarchy) {
        mHierarchy = hierarchy;
    }

    /**
     * Gives null when no hierarchy has been set, where Fresco's getHierarchy throws.
     */
    public DH getHierarchy() {
        return mHierarchy;
    }

    public AbstractDraweeController getController() {
        return mController;
    }

    /**
     * The load starts here whether or not the view is attached to a window, unlike Fresco, which
     * loads on attach and releases on detach; this view has no attach or detach handling. Setting
     * the same non-null controller again does nothing, so an unchanged image is not reloaded.
     */
    public void setController(final AbstractDraweeController controller) {
        if (controller != null && controller == mController) {
            return;
        }
        mController = controller;
        if (mPendingFetch != null) {
            mPendingFetch.close();
            mPendingFetch = null;
        }
        if (mTarget != null) {
            Glide.clear(mTarget);
        }
        setImageDrawable(getPlaceholder());
        final Uri uri = controller == null ? null : controller.getUri();
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if ("res".equals(scheme)) {
            showResource(uri);
        } else if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            final DataSource<File> fetch = ImagePipelineFactory.getInstance().getImagePipeline()
                    .fetchLocalFile(ImageRequest.fromUri(uri), null);
            mPendingFetch = fetch;
            fetch.subscribe(new DataSubscriber<File>() {
                @Override
                public void onNewResult(DataSource<File> dataSource) {
                    if (dataSource == mPendingFetch) {
                        mPendingFetch = null;
                        startGlide(dataSource.getResult(), null, controller.isAutoPlayAnimations());
                    }
                }

                @Override
                public void onFailure(DataSource<File> dataSource) {
                    if (dataSource == mPendingFetch) {
                        mPendingFetch = null;
                        Log.w(TAG, "cannot load " + uri + ": " + dataSource.getFailureCause());
                    }
                }

                @Override
                public void onCancellation(DataSource<File> dataSource) {
                }

                @Override
                public void onProgressUpdate(DataSource<File> dataSource) {
                }
            }, sUiExecutor);
        } else {
            startGlide(null, uri, controller.isAutoPlayAnimations());
        }
    }

    private Drawable getPlaceholder() {
        return mHierarchy instanceof GenericDraweeHierarchy
                ? ((GenericDraweeHierarchy) mHierarchy).getPlaceholderImage() : null;
    }

    /** Like Fresco, the id is the URI's path and the authority (package) is not looked at. */
    private void showResource(Uri uri) {
        try {
            setImageDrawable(getResources().getDrawable(Integer.parseInt(uri.getLastPathSegment())));
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot load " + uri + ": " + e);
        }
    }

    private void startGlide(File file, Uri uri, boolean autoPlay) {
        if (mTarget == null) {
            mTarget = new DraweeTarget(this);
        }
        mTarget.autoPlay = autoPlay;
        mTarget.downsample = ImagePipelineFactory.getInstance().getConfig().isDownsampleEnabled();
        RequestManager glide = Glide.with(getContext().getApplicationContext());
        DrawableRequestBuilder<?> request = file != null ? glide.load(file) : glide.load(uri);
        request.dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(mTarget);
    }

    /** Keeps its request in a field rather than the view's tag, which the app's code may use. */
    private static class DraweeTarget extends ViewTarget<ImageView, GlideDrawable> {
        boolean autoPlay;
        boolean downsample;
        private Request mRequest;

        DraweeTarget(ImageView view) {
            super(view);
        }

        @Override
        public void setRequest(Request request) {
            mRequest = request;
        }

        @Override
        public Request getRequest() {
            return mRequest;
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            if (downsample) {
                super.getSize(cb);
            } else {
                cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
            }
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            view.setImageDrawable(resource);
            if (autoPlay && resource.isAnimated()) {
                resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                resource.start();
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Log.w(TAG, "cannot decode image: " + e);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            view.setImageDrawable(null);
        }
    }
}
