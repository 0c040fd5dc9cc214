// Stand-in for Fresco's DataSource: part of the project's replacement of Fresco, which cannot run
// here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.datasource;

import java.util.concurrent.Executor;

/** The outcome of one image request, delivered to subscribers on the executor they give. */
public interface DataSource<T> {
    boolean isFinished();

    T getResult();

    Throwable getFailureCause();

    float getProgress();

    /** Cancels the request; subscribers of an unfinished request get onCancellation. */
    boolean close();

    void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);
}
