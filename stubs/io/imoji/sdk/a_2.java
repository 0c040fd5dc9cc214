// Stand-in for the Imoji SDK's ApiTask: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue. Names are those the code calls (obfuscated ones included).
package io.imoji.sdk;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the Imoji SDK's ApiTask (obfuscated here as io.imoji.sdk.a_2): the Imoji SDK is not served
 * and its server is not reachable here. One call of the local Session; a(task, executor) is
 * executeAsyncTaskOnExecutor, a() is executeImmediately.
 */
public class a_2<V> {

    private final Callable<V> mCall;

    a_2(Callable<V> call) {
        mCall = call;
    }

    /** executeAsyncTaskOnExecutor: runs the call on the executor, the result comes to task.onPostExecute. */
    @SuppressWarnings("unchecked")
    public b_2<V> a(b_2<V> task, ExecutorService executor) {
        task.executeOnExecutor(executor, mCall);
        return task;
    }

    /** executeImmediately: runs the call on the calling thread. */
    public V a() {
        try {
            return mCall.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * WrappedAsyncTask: callers override onPostExecute(V). A call that fails cancels the task, so
     * onPostExecute is not called with a missing result.
     */
    public static abstract class b_2<V> extends AsyncTask<Callable<V>, Void, V> {
        @Override
        protected V doInBackground(Callable<V>... calls) {
            try {
                return calls[0].call();
            } catch (Exception e) {
                Log.e("ImojiApiTask", "call failed", e);
                cancel(false);
                return null;
            }
        }
    }
}
