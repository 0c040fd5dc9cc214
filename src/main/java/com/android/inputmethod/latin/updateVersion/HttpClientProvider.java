/*
 * Returns the shared blocking client when the calling thread has no Looper, and the shared
 * asynchronous client otherwise, because asynchronous responses are delivered through the caller's
 * Looper.
 */
package com.android.inputmethod.latin.updateVersion;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

public class HttpClientProvider
{
    private static AsyncHttpClient syncClient = new SyncHttpClient();
    private static AsyncHttpClient asyncClient = new AsyncHttpClient();

    public static AsyncHttpClient getClient()
    {
        if (Looper.myLooper() == null)
        {
            return syncClient;
        }
        return asyncClient;
    }
}
