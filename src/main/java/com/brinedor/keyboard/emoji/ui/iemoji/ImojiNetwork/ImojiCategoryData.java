package com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork;

import android.content.Context;

import com.brinedor.keyboard.emoji.FotoApplication;

import io.imoji.sdk.a_2;
import io.imoji.sdk.b.b_2;
import io.imoji.sdk.objects.c_2;

import java.util.List;

/**
 * Fetches the Imoji categories of the request's classification on the global executor. The result is
 * kept in the shared container list and handed to onPostExecute on the UI thread; onRefresh fetches
 * again and onCancel drops the running fetch.
 */
public abstract class ImojiCategoryData implements ImojiBaseData {

    private Context mContext;
    private List mContainer;
    private RequestInfo mRequestInfo;
    private a_2.b_2<b_2> mTask;

    public ImojiCategoryData(Context context, List container) {
        mContext = context;
        mContainer = container;
    }

    @Override
    public void startRequest(RequestInfo requestInfo) {
        mRequestInfo = requestInfo;
        onCancel();
        mTask = new a_2.b_2<b_2>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(b_2 result) {
                mContainer.clear();
                mContainer.addAll(result.a());
                ImojiCategoryData.this.onPostExecute(mContainer);
            }
        };
        io.imoji.sdk.b_2.c().a(mContext).a(new c_2(requestInfo.getClassification())).a(mTask, FotoApplication.getGlobelExector());
    }

    @Override
    public void onRefresh() {
        if (mRequestInfo != null) {
            startRequest(mRequestInfo);
        }
    }

    @Override
    public void onCancel() {
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }
    }
}
