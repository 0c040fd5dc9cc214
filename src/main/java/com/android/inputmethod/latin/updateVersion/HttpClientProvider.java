package com.android.inputmethod.latin.updateVersion;

import android.os.Looper;

import com.loopj.android.http.a_2;
import com.loopj.android.http.u;

public class HttpClientProvider
{
    private static a_2 syncClient = new u();
    private static a_2 asyncClient = new a_2();

    public static a_2 getClient()
    {
        // Threads without a Looper, such as Timer threads, get syncClient; others get asyncClient.
        if (Looper.myLooper() == null)
        {
            return syncClient;
        }
        return asyncClient;
    }
}
