// Stand-in for Fresco's ImagePipeline: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches images to local files: http(s) images are downloaded (OkHttp) into the main disk
 * cache, file:// images are read in place. Decoding and the memory cache are Glide's (see
 * DraweeView).
 */
public class ImagePipeline {
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FrescoFetch");
            t.setDaemon(true);
            return t;
        }
    });

    private final ImagePipelineConfig mConfig;
    private final DiskStorageCache mMainDiskCache;
    private final AtomicInteger mRequestIds = new AtomicInteger();

    ImagePipeline(ImagePipelineConfig config, DiskStorageCache mainDiskCache) {
        mConfig = config;
        mMainDiskCache = mainDiskCache;
    }

    /** Downloads the image into the disk cache; subscribers hear when it is there (or failed). */
    public DataSource<Void> prefetchToDiskCache(final ImageRequest imageRequest, final Object callerContext) {
        final SimpleDataSource<Void> dataSource = SimpleDataSource.create();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchToFile(imageRequest, callerContext, true, dataSource);
                    dataSource.setResult(null);
                } catch (IOException e) {
                    dataSource.setFailure(e);
                }
            }
        });
        return dataSource;
    }

    /**
     * The local file of the image: the disk-cache file of an http(s) image (downloaded first when
     * missing) or the file of a file:// image; null for other schemes, which need no fetching.
     */
    public DataSource<File> fetchLocalFile(final ImageRequest imageRequest, final Object callerContext) {
        final SimpleDataSource<File> dataSource = SimpleDataSource.create();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dataSource.setResult(fetchToFile(imageRequest, callerContext, false, dataSource));
                } catch (IOException e) {
                    dataSource.setFailure(e);
                }
            }
        });
        return dataSource;
    }

    public void clearMemoryCaches() {
        final Context context = mConfig.getContext();
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        };
        // Glide's clearMemory must run on the main thread, so a call from any other thread only
        // posts the clear, and the memory cache may still hold images when this returns; Fresco
        // instead empties its own bitmap and encoded memory caches before returning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clear);
        }
    }

    public void clearDiskCaches() {
        // Fresco also clears its small-image disk cache here, but this stub has only the main disk
        // cache, which is the one downloads are committed to.
        mMainDiskCache.clearAll();
    }

    public void clearCaches() {
        clearMemoryCaches();
        clearDiskCaches();
    }

    private File fetchToFile(ImageRequest request, Object callerContext, boolean isPrefetch,
            SimpleDataSource<?> progress) throws IOException {
        String requestId = String.valueOf(mRequestIds.incrementAndGet());
        for (RequestListener l : mConfig.getRequestListeners()) {
            l.onRequestStart(request, callerContext, requestId, isPrefetch);
        }
        try {
            File file = null;
            Uri uri = request.getSourceUri();
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, callerContext);
                BinaryResource cached = mMainDiskCache.getResource(key);
                if (cached == null) {
                    cached = download(uri, key, progress);
                }
                file = ((FileBinaryResource) cached).getFile();
            } else if ("file".equals(scheme)) {
                file = new File(uri.getPath());
                if (!file.exists()) {
                    throw new FileNotFoundException(file.getPath());
                }
            }
            for (RequestListener l : mConfig.getRequestListeners()) {
                l.onRequestSuccess(request, requestId, isPrefetch);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            for (RequestListener l : mConfig.getRequestListeners()) {
                l.onRequestFailure(request, requestId, e, isPrefetch);
            }
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }
    }

    private BinaryResource download(Uri uri, CacheKey key, SimpleDataSource<?> progress) throws IOException {
        Response response = mConfig.getOkHttpClient()
                .newCall(new Request.Builder().url(uri.toString()).build()).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful()) {
            body.close();
            throw new IOException("HTTP " + response.code() + " for " + uri);
        }
        long length = body.contentLength();
        File temporary = mMainDiskCache.createTemporary();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(temporary);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    progress.setProgress(Math.min(0.99f, (float) done / length));
                }
            }
        } catch (IOException e) {
            temporary.delete();
            throw e;
        } finally {
            out.close();
            body.close();
        }
        return mMainDiskCache.commit(key, temporary);
    }
}
