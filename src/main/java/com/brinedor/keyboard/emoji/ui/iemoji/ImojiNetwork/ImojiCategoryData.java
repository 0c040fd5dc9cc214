package com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork;

import android.content.Context;

import com.brinedor.keyboard.emoji.FotoApplication;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.CategoriesResponse;
import io.imoji.sdk.objects.CategoryFetchOptions;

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
    private ApiTask.WrappedAsyncTask<CategoriesResponse> mTask;

    public ImojiCategoryData(Context context, List container) {
        mContext = context;
        mContainer = container;
    }

    @Override
    public void startRequest(RequestInfo requestInfo) {
        mRequestInfo = requestInfo;
        onCancel();
        mTask = new ApiTask.WrappedAsyncTask<CategoriesResponse>() {
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(CategoriesResponse result) {
                mContainer.clear();
                mContainer.addAll(result.getCategories());
                ImojiCategoryData.this.onPostExecute(mContainer);
            }
        };
        ImojiSDK.getInstance().createSession(mContext).getImojiCategories(new CategoryFetchOptions(requestInfo.getClassification())).executeAsyncTaskOnExecutor(mTask, FotoApplication.getGlobelExector());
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
