/*
 * Shows trending sticker categories from the Imoji SDK in a grid with pull-to-refresh.
 * onCreateView turns the spinner on and starts a request through an anonymous ImojiCategoryData.
 * Its onPostExecute copies the categories into mCategoryList, binds the adapter and turns the
 * spinner off. Tapping a category opens ImojiSingleActivity for it. onDestroy marks the fragment
 * destroyed, cancels the request and drops the views.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.ImojiCategoryData;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.ImojiDataContainer;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.RequestInfo;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.CategoryStickAdapterNew;

import io.imoji.sdk.objects.Category;

import java.util.ArrayList;
import java.util.List;

public class ImojiFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private CategoryStickAdapterNew myAdapter;
    private GridView mGridView;

    /**
     * Created on the first result, then cleared and refilled on later ones, so the adapter keeps
     * the same list instance.
     */
    private ArrayList<Category> mCategoryList;

    private ImojiCategoryData remoteData;
    private boolean isDestroy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imoji_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mGridView = (GridView) view.findViewById(R.id.gif_gridview);
        int color = getResources().getColor(R.color.colorPrimary);
        refreshLayout.setColorSchemeColors(color, color, color, color);

        refreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is switched on after the layout has been attached.
        refreshLayout.post(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        loadRemoteData();
        return view;
    }

    private void loadRemoteData() {

        // Asks for the Trending classification, with ImojiCategoryData seeded from
        // ImojiDataContainer's category list.
        RequestInfo requestInfo = new RequestInfo(Category.Classification.Trending);
        remoteData = new ImojiCategoryData(getContext().getApplicationContext(), ImojiDataContainer.getCategoryList()) {

            @Override
            public void onPostExecute(List mCategories) {
                Log.e("remoteDate", "remote data size is" + mCategories.size());

                // A result arriving after onDestroy is dropped, since mGridView has been nulled
                // there.
                if (isDestroy) {
                    return;
                }
                if (mCategoryList == null) {
                    mCategoryList = new ArrayList<>();
                } else {
                    mCategoryList.clear();
                }
                mCategoryList.addAll(mCategories);

                // The adapter is built once; later results reuse it and rely on the
                // notifyDataSetChanged call below.
                if (myAdapter == null) {
                    myAdapter = new CategoryStickAdapterNew(getContext().getApplicationContext(), mCategoryList);
                }
                mGridView.setAdapter(myAdapter);

                mGridView.setOnItemClickListener(ImojiFragment.this);
                refreshLayout.post(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        };

        remoteData.startRequest(requestInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes mCategoryList directly, which matches because the adapter was
        // built over this same list.
        Category category = mCategoryList.get(position);

        Intent intent = new Intent(getContext(), ImojiSingleActivity.class)  ;
        intent.putExtra("title", category.getTitle());
        // "title" and "id" are the keys ImojiSingleActivity reads in onCreate.
        intent.putExtra("id", category.getIdentifier());
        startActivity(intent);

        FlurryAgent.logEvent("imoji_fragment_click_view_sub");
    }

    @Override
    public void onRefresh() {
        // Delegates to the request object created in loadRemoteData.
        remoteData.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ImojiFragment", "ondestory");
        // Set before cancelling, so an onPostExecute that still runs returns early.
        isDestroy = true;

        remoteData.onCancel();
        mGridView.setAdapter(null);
        if (myAdapter != null) {
            myAdapter = null;
        }

        mGridView = null;
        remoteData = null;
    }

}
