// Stand-in for the Imoji SDK's ApiTask: part of the project's working replacement of the Imoji SDK
// (io.imoji.sdk), which is not served here and whose server is not reachable; it answers from a local
// catalogue.
package io.imoji.sdk;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the Imoji SDK's ApiTask: the Imoji SDK is not served and its server is not reachable
 * here. One call of the local Session.
 */
public class ApiTask<V> {

    private final Callable<V> mCall;

    ApiTask(Callable<V> call) {
        mCall = call;
    }

    /** Runs the call on the executor, the result comes to task.onPostExecute. */
    @SuppressWarnings("unchecked")
    public WrappedAsyncTask<V> executeAsyncTaskOnExecutor(WrappedAsyncTask<V> task, ExecutorService executor) {
        task.executeOnExecutor(executor, mCall);
        return task;
    }

    /** Runs the call on the calling thread. */
    public V executeImmediately() {
        try {
            return mCall.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callers override onPostExecute(V). A call that fails cancels the task, so onPostExecute is not
     * called with a missing result.
     */
    public static abstract class WrappedAsyncTask<V> extends AsyncTask<Callable<V>, Void, V> {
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
