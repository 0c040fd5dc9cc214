// Stand-in for Fresco's DataSubscriber: part of the project's replacement of Fresco, which cannot
// run here (0.9 fails at initialize on SDK 35; later versions need native code or androidx).
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);

    void onCancellation(DataSource<T> dataSource);

    void onProgressUpdate(DataSource<T> dataSource);
}
