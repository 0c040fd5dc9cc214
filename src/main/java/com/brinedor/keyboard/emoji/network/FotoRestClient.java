package com.brinedor.keyboard.emoji.network;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.c_2;

public class FotoRestClient {

    private static final int FOTO_TIME_OUT = 20000;
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static AsyncHttpClient syncHttpClient = new SyncHttpClient(); // synchronous, for threads without a Looper

    static
    {
        client.b(FOTO_TIME_OUT);
        syncHttpClient.b(FOTO_TIME_OUT);
        client.a(FOTO_TIME_OUT);
        syncHttpClient.a(FOTO_TIME_OUT);
    }

    private FotoRestClient() {

    }

    public static void get(String url, RequestParams params, c_2 responseHandler) {
        boolean noLooper = Looper.myLooper() == null;
        if (noLooper) {
            syncHttpClient.a(url, params, responseHandler);
        } else {
            client.a(url, params, responseHandler);
        }
    }

    public static void post(String url, RequestParams params, c_2 responseHandler) {
        boolean noLooper = Looper.myLooper() == null;
        if (noLooper) {
            syncHttpClient.b(url, params, responseHandler);
        } else {
            client.b(url, params, responseHandler);
        }
    }
}
