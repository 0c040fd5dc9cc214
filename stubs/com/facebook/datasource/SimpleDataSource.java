// Stand-in for Fresco's SimpleDataSource: part of the project's replacement of Fresco, which
// cannot run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A DataSource whose producer sets progress, then a result or a failure, once. */
public class SimpleDataSource<T> implements DataSource<T> {
    private enum Event { RESULT, FAILURE, CANCELLATION, PROGRESS }

    private final List<DataSubscriber<T>> mSubscribers = new ArrayList<DataSubscriber<T>>();
    private final List<Executor> mExecutors = new ArrayList<Executor>();
    private T mResult;
    private Throwable mFailure;
    private float mProgress;
    private boolean mFinished;
    private boolean mClosed;

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<T>();
    }

    @Override
    public synchronized boolean isFinished() {
        return mFinished;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    @Override
    public synchronized T getResult() {
        return mResult;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return mFailure;
    }

    @Override
    public synchronized float getProgress() {
        return mProgress;
    }

    /**
     * Unlike Fresco, whose close also releases the result and drops the subscribers, this keeps
     * both, so getResult still gives the result after close.
     */
    @Override
    public boolean close() {
        boolean notify;
        synchronized (this) {
            if (mClosed) {
                return false;
            }
            mClosed = true;
            notify = !mFinished;
        }
        if (notify) {
            notifyAll(Event.CANCELLATION);
        }
        return true;
    }

    /**
     * Fresco's subscribe rejects a null subscriber or executor at once; here a null is taken, and
     * it fails only when an event is dispatched to it.
     */
    @Override
    public void subscribe(DataSubscriber<T> dataSubscriber, Executor executor) {
        Event replay;
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mSubscribers.add(dataSubscriber);
            mExecutors.add(executor);
            replay = !mFinished ? null : (mFailure != null ? Event.FAILURE : Event.RESULT);
        }
        if (replay != null) {
            dispatch(dataSubscriber, executor, replay);
        }
    }

    public void setProgress(float progress) {
        synchronized (this) {
            if (mFinished || mClosed) {
                return;
            }
            mProgress = progress;
        }
        notifyAll(Event.PROGRESS);
    }

    /**
     * Like setProgress and setFailure, this returns nothing, where Fresco's versions return
     * whether the value was taken.
     */
    public void setResult(T result) {
        synchronized (this) {
            if (mFinished || mClosed) {
                return;
            }
            mResult = result;
            mProgress = 1f;
            mFinished = true;
        }
        notifyAll(Event.RESULT);
    }

    public void setFailure(Throwable failure) {
        synchronized (this) {
            if (mFinished || mClosed) {
                return;
            }
            mFailure = failure;
            mFinished = true;
        }
        notifyAll(Event.FAILURE);
    }

    private void notifyAll(Event event) {
        List<DataSubscriber<T>> subscribers;
        List<Executor> executors;
        synchronized (this) {
            subscribers = new ArrayList<DataSubscriber<T>>(mSubscribers);
            executors = new ArrayList<Executor>(mExecutors);
        }
        for (int i = 0; i < subscribers.size(); i++) {
            dispatch(subscribers.get(i), executors.get(i), event);
        }
    }

    private void dispatch(final DataSubscriber<T> subscriber, Executor executor, final Event event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case RESULT:
                        subscriber.onNewResult(SimpleDataSource.this);
                        break;
                    case FAILURE:
                        subscriber.onFailure(SimpleDataSource.this);
                        break;
                    case CANCELLATION:
                        subscriber.onCancellation(SimpleDataSource.this);
                        break;
                    default:
                        subscriber.onProgressUpdate(SimpleDataSource.this);
                }
            }
        });
    }
}
