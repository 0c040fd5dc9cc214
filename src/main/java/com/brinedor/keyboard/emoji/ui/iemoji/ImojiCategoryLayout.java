/*
 * Shows a grid of trending Imoji categories and, when the controller asks, swaps in a second grid
 * that holds one category's search results. The constructor puts the category grid in the
 * container, wires its adapter to this layout and to IemojiLayout's listener, and starts the
 * Trending fetch, whose result refills categoryList. initFullEachCategoryGridView cancels any
 * earlier search, prepares the second grid and returns it at once; the grid is filled only when
 * the search completes. displaySingleCatgoryGridview then shows that grid, and reset puts the
 * category grid back.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.ImojiCategoryData;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.ImojiDataContainer;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.RequestInfo;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.grid.a.SearchResult;
import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the keyboard's sticker panel: the trending "hot tag" categories. Tapping one swaps the
 * category grid for a grid of that category's stickers (IemojiLayout shows its back button meanwhile);
 * reset() puts the category grid back.
 */
public class ImojiCategoryLayout extends FrameLayout implements LayouController {

    private IemojiLayout mIemojiLayout;
    private FrameLayout mContainer;
    private GridView categoryGridview;
    private GridView singleCategoryGridView;
    /**
     * The adapter holds this same list object, so onPostExecute refills it in place and then
     * notifies the adapter.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    private CategoryStickAdapter myAdapter;
    private ImojiCategoryData imojiCategoryData;
    /**
     * Only the latest single-category search is kept, so that cancleRequest can stop it before a
     * new one starts.
     */
    private ApiTask.WrappedAsyncTask<ImojisResponse> apiTask;

    public ImojiCategoryLayout(Context context, IemojiLayout iemojiLayout) {
        super(context);
        mIemojiLayout = iemojiLayout;
        LayoutInflater.from(context).inflate(R.layout.layout_imoji_category, this);
        mContainer = (FrameLayout) findViewById(R.id.fl_category_container);
        categoryGridview = (GridView) inflate(context, R.layout.foto_gif_gridview, null);
        mContainer.addView(categoryGridview);

        myAdapter = new CategoryStickAdapter(context, categoryList, iemojiLayout);
        myAdapter.setController(this);
        myAdapter.setImoJiEventListener(iemojiLayout.getIemojiListener());
        categoryGridview.setAdapter(myAdapter);
        categoryGridview.setOnItemClickListener(myAdapter);

        // ImojiCategoryData clears and refills the keyboard's shared container list first, then
        // passes it here to be copied into categoryList.
        imojiCategoryData = new ImojiCategoryData(context.getApplicationContext(), ImojiDataContainer.getCategoryListForKeyboard()) {
            @Override
            public void onPostExecute(List list) {
                // Clearing before addAll makes a refresh replace the grid's categories instead of
                // appending a second copy.
                categoryList.clear();
                categoryList.addAll(list);
                myAdapter.notifyDataSetChanged();
            }
        };
        imojiCategoryData.startRequest(new RequestInfo(Category.Classification.Trending));
    }

    public void refreshData() {
        refreshData(myAdapter);
    }

    @Override
    public void refreshData(CategoryStickAdapter adapter) {
        // onRefresh re-runs the Trending request stored by startRequest in the constructor, and
        // the result arrives through the same onPostExecute.
        imojiCategoryData.onRefresh();
    }

    @Override
    public GridView initFullEachCategoryGridView(String categoryName) {
        // Cancelling first stops a slower, earlier search from filling the grid with another
        // category's stickers after this one.
        cancleRequest();
        // The second grid is inflated once and then reused; clearing its adapter hides the last
        // category's stickers while the new search runs.
        if (singleCategoryGridView == null) {
            singleCategoryGridView = (GridView) inflate(getContext(), R.layout.foto_gif_gridview, null);
        } else {
            singleCategoryGridView.setAdapter(null);
        }
        apiTask = new ApiTask.WrappedAsyncTask<ImojisResponse>() {
            @Override
            protected void onPostExecute(ImojisResponse result) {
                // Each Imoji is wrapped in a SearchResult, and each finished search gets a fresh
                // MyStickerSearchAdapter.
                ArrayList<SearchResult> list = new ArrayList<>();
                for (Imoji imoji : result.getImojis()) {
                    list.add(new SearchResult(imoji));
                }
                MyStickerSearchAdapter adapter = new MyStickerSearchAdapter(getContext(), list);
                adapter.setIemojiLayout(mIemojiLayout);
                singleCategoryGridView.setAdapter(adapter);
                singleCategoryGridView.setOnItemClickListener(adapter);
            }
        };
        // The category name is used as a search term and runs on the app's global executor; the
        // result goes to the onPostExecute above.
        ImojiSDK.getInstance().createSession(getContext().getApplicationContext()).searchImojis(categoryName).executeAsyncTaskOnExecutor(apiTask, FotoApplication.getGlobelExector());
        // The grid is still empty here; the caller shows it through displaySingleCatgoryGridview.
        return singleCategoryGridView;
    }

    @Override
    public void displaySingleCatgoryGridview(View view) {
        // The container holds one grid at a time, so the old one is removed before the new one is
        // added.
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    public void reset() {
        mContainer.removeAllViews();
        if (singleCategoryGridView != null) {
            // Dropping the adapter releases the category's stickers, and the grid is empty when it
            // is next reused.
            singleCategoryGridView.setAdapter(null);
        }
        mContainer.addView(categoryGridview);
    }

    public void cancleRequest() {
        // cancel(true) may interrupt the running search; a task that is missing or already
        // cancelled is left alone.
        if (apiTask != null && !apiTask.isCancelled()) {
            apiTask.cancel(true);
        }
    }
}
