// Stand-in for Fresco's RequestLoggingListener: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.imagepipeline.listener;

import android.os.SystemClock;
import android.util.Log;

import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/** Logs each request's start, and its end with the elapsed time, to logcat (verbose). */
public class RequestLoggingListener implements RequestListener {
    private static final String TAG = "RequestLoggingListener";
    private final Map<String, Long> mStartTimes = new HashMap<String, Long>();

    @Override
    public synchronized void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        mStartTimes.put(requestId, SystemClock.uptimeMillis());
        Log.v(TAG, "request " + requestId + " start: " + request.getSourceUri() + (isPrefetch ? " (prefetch)" : ""));
    }

    @Override
    public synchronized void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        Log.v(TAG, "request " + requestId + " success after " + elapsed(requestId) + " ms");
    }

    @Override
    public synchronized void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        Log.v(TAG, "request " + requestId + " failure after " + elapsed(requestId) + " ms: " + throwable);
    }

    private long elapsed(String requestId) {
        Long start = mStartTimes.remove(requestId);
        return start == null ? -1 : SystemClock.uptimeMillis() - start;
    }
}
