/*
 * Sends GET and POST requests through one of two shared clients, picked per call by whether the
 * calling thread has a Looper. Both clients get the same 20-second connect and response timeouts
 * once, when the class is loaded.
 */
package com.brinedor.keyboard.emoji.network;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

public class FotoRestClient {

    private static final int FOTO_TIME_OUT = 20000;
    /**
     * The asynchronous client runs the request on its own pool and delivers handler callbacks
     * through the calling thread's Looper, so it is only used when that thread has one.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static AsyncHttpClient syncHttpClient = new SyncHttpClient(); // synchronous, for threads without a Looper

    static
    {
        client.setConnectTimeout(FOTO_TIME_OUT);
        syncHttpClient.setConnectTimeout(FOTO_TIME_OUT);
        client.setResponseTimeout(FOTO_TIME_OUT);
        syncHttpClient.setResponseTimeout(FOTO_TIME_OUT);
    }

    private FotoRestClient() {

    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // With no Looper, the synchronous client is used instead, and the call blocks until the
        // response handler has run on this same thread.
        boolean noLooper = Looper.myLooper() == null;
        if (noLooper) {
            syncHttpClient.get(url, params, responseHandler);
        } else {
            client.get(url, params, responseHandler);
        }
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        boolean noLooper = Looper.myLooper() == null;
        if (noLooper) {
            syncHttpClient.post(url, params, responseHandler);
        } else {
            client.post(url, params, responseHandler);
        }
    }
}
