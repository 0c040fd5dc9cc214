/*
 * Shows trending Imoji sticker categories in a grid inside a pull-to-refresh container, and can
 * swap in a second, header-topped grid that holds one category's stickers. Construction inflates
 * the container, adds the category grid and starts an asynchronous category fetch on the app's
 * shared executor. The fetch callback samples up to 21 categories into categoryList, builds the
 * adapter, and wires up clicks and pull-to-refresh. The category adapter calls back through
 * layoutController, which swaps the container's child, re-samples the same categoryList and fills
 * the sticker grid. isChildTag records whether the sticker grid is being shown, and reset() brings
 * the category grid back.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.CategoriesResponse;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.grid.a.SearchResult;
import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.CategoryFetchOptions;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImojiCategoryLayoutNew extends FrameLayout {
    private Context mContext;

    /**
     * Shows either categoryGridviw or singleCategoryGridView. reset and
     * displaySingleCatgoryGridview remove the current child before adding the other one.
     */
    private SwipeRefreshLayout refresh_container;
    private GridView categoryGridviw;

    /**
     * Shared by the first load and refreshData. refreshData clears and refills this same instance
     * rather than replacing it, then notifies the adapter it was given.
     */
    private ArrayList<Category> categoryList;
    private CategoryStickAdapterNew myAdapter;
    /**
     * Holds the most recent sticker search started by initFullEachCategoryGridView. cancleRequest
     * cancels it, so it should only be called after a category has been opened at least once.
     */
    private ApiTask.WrappedAsyncTask<ImojisResponse> apiTask;
    /**
     * HeaderGridView header
     */
    private View headerView;
    private TextView textView_category_title;
    /**
     * Created on the first category open and reused after that. Its header is added only once, by
     * settingUpGridViewHeader.
     */
    private HeaderGridView singleCategoryGridView;
    //是否在子目录的宫格中
    private boolean isChildTag = false;
    /**
     * Passed into each sticker adapter. When it is set, the grid header also shows the iv_fbm
     * image.
     */
    private boolean isStartFromFBM = false;


    /**
     * In MANNUAL mode the category grid gets the local click listener built in setUpCategory. In
     * AUTO mode the category adapter handles clicks itself.
     */
    public enum MODE {AUTO, MANNUAL}


    public MODE currentMode = MODE.AUTO;

    /**
     * Keeps the AUTO default, since a layout inflated from XML has no mode to pass.
     */
    public ImojiCategoryLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
        this.setUpCategory();
    }

    /**
     * currentMode is set before setUpCategory starts the fetch. The fetch callback reads it only
     * when results arrive, so the chosen mode is always the one used.
     */
    public ImojiCategoryLayoutNew(Context context, MODE mode) {
        super(context);
        this.initView(context);
        this.currentMode = mode;
        this.setUpCategory();
    }

    public void setSmoothProgressBar() {
    }

    private ImageView imageView_fmb;
    public void setStartFromFBM(boolean fb) {
        isStartFromFBM = fb;
    }

    /**
     * Must run after singleCategoryGridView has been inflated. The header carries the category
     * title and the iv_fbm image, which are filled in for each category by
     * initFullEachCategoryGridView.
     */
    private void settingUpGridViewHeader() {
        headerView = View.inflate(getContext(), R.layout.header_view_gridview, null);
        textView_category_title = (TextView) headerView.findViewById(R.id.category_title);
        imageView_fmb = (ImageView) headerView.findViewById(R.id.iv_fbm);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        singleCategoryGridView.addHeaderView(headerView, null, false);
    }


    /**
     * Empties the container, detaches the sticker adapter and re-adds the category grid with
     * pull-to-refresh turned on. It leaves isChildTag unchanged; callers clear it with exitChild.
     */
    public void reset() {
        refresh_container.removeAllViews();
        if (singleCategoryGridView != null) {
            singleCategoryGridView.setAdapter(null);
        }

        if (categoryGridviw != null) {

            refresh_container.addView(categoryGridviw);
            refresh_container.setEnabled(true);

        }
    }

    public void cancleRequest() {
        apiTask.cancel(true);
    }

    public void enterChild() {
        this.isChildTag = true;
    }

    public void exitChild() {
        this.isChildTag = false;
    }

    public boolean isInChild() {
        return this.isChildTag;
    }

    /**
     * Pull-to-refresh starts disabled and is only enabled after the first category load. This
     * keeps a pull from reaching refreshData before myAdapter exists.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.new_layout_imoji_category, this);
        refresh_container = (SwipeRefreshLayout) findViewById(R.id.fl_category_container);
        refresh_container.setEnabled(false);
        refresh_container.setColorSchemeResources(R.color.colorPrimary,R.color.white,R.color.colorPrimaryDark);
    }


    private void setUpCategory() {
        // The category grid is added to the container right away, so it is visible but empty until
        // the fetch below completes.
        categoryGridviw = (GridView) View.inflate(getContext(), R.layout.foto_imoji_gridview, null);
        refresh_container.addView(categoryGridviw);
        //Get Category Data
        CategoryFetchOptions categoryFilter = new CategoryFetchOptions(Category.Classification.Trending);
        // The rest of the setup runs in the callback once trending categories arrive.
        ImojiSDK.getInstance().createSession(getContext().getApplicationContext()).
                getImojiCategories(
                        categoryFilter
                ).executeAsyncTaskOnExecutor(new ApiTask.WrappedAsyncTask<CategoriesResponse>() {
            @Override
            protected void onPostExecute(CategoriesResponse result) {
                Log.e("SetupCategory", "" + result.getCategories().size());
                // Each draw picks from the first (size - 20) entries and then removes the pick.
                // With 50 categories, the first pick comes from indices 0–29 and the 21st from
                // 0–9. With fewer than 41 the later picks take the first entry, and a result of
                // 21 or fewer is shown whole.
                categoryList = new ArrayList<>(21);
                List<Category> list = result.getCategories();
                for (int i = 0; i < 21 && !list.isEmpty(); i++) {
                    categoryList.add(list.remove(new Random().nextInt(Math.max(list.size() - 20, 1))));
                }
                myAdapter = new CategoryStickAdapterNew(mContext, categoryList);
                // Gives the adapter layoutController, its route back into this layout for opening
                // a category or refreshing.
                myAdapter.setController(layoutController);
                categoryGridviw.setAdapter(myAdapter);
                if (currentMode == MODE.MANNUAL) {
                    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A position equal to getCount() is past the adapter's own items. A
                            // click there refreshes only if more than 5000 ms have passed since
                            // the last accepted click, and it spins that view's iv_refresh image;
                            // otherwise a toast is shown. lastClick starts at 0, so the first
                            // click always gets through.
                            if (position == myAdapter.getCount()) {
                                if ((System.currentTimeMillis() - lastClick) > 5000) {
                                    lastClick = System.currentTimeMillis();
                                    layoutController.refreshData(myAdapter);
                                    initAnimation(view.findViewById(R.id.iv_refresh));
                                } else {
                                    Toast.makeText(mContext, R.string.toast_timeout, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Category categoty = (Category) parent.getAdapter().getItem(position);
                            }

                        }
                    };
                    categoryGridviw.setOnItemClickListener(itemClickListener);
                } else {
                    // In AUTO mode the adapter acts as its own click listener.
                    categoryGridviw.setOnItemClickListener(myAdapter);
                }
                // Enabled only now, because myAdapter exists. Each pull re-samples categories into
                // the same list.
                refresh_container.setEnabled(true);
                refresh_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        layoutController.refreshData(myAdapter);
                    }
                });
            }
        }, FotoApplication.getGlobelExector());
    }


    /**
     * Callbacks the adapters use to drive this layout. Every method acts on the enclosing view's
     * fields.
     */
    private LayouControllerNew layoutController = new LayouControllerNew() {
        @Override
        public void displaySingleCatgoryGridview(View v) {
            Log.e("display","begining");
            // Always removes the first child. v only decides whether singleCategoryGridView
            // replaces it, so initFullEachCategoryGridView must have run first. With a null v the
            // container is left empty.
            refresh_container.removeViewAt(0);
            if (v != null) {
                Log.e("display","v is not null");
                refresh_container.addView(singleCategoryGridView);
                isChildTag = true;
            }

        }


        @Override
        public void refreshData(final BaseAdapter myAdapter) {
            refresh_container.setRefreshing(true);
            CategoryFetchOptions categoryFilter = new CategoryFetchOptions(Category.Classification.Trending);
            ImojiSDK.getInstance().createSession(getContext().getApplicationContext()).
                    getImojiCategories(
                            categoryFilter
                    ).executeAsyncTaskOnExecutor(new ApiTask.WrappedAsyncTask<CategoriesResponse>() {
                @Override
                protected void onPostExecute(CategoriesResponse result) {
                    Log.e("Refreshdate", "" + result.getCategories().size());
                    if (categoryList != null) {
                        categoryList.clear();
                        List<Category> list = result.getCategories();
                        for (int i = 0; i < 21; i++) {
                            // nextInt needs a positive bound, so each of the 21 draws needs more
                            // than 20 entries left. The result must therefore hold at least 41
                            // categories. With 41, the first pick comes from indices 0–20 and the
                            // last is always index 0.
                            categoryList.add(list.remove(new Random().nextInt(list.size() - 20)));
                        }
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                        refresh_container.setRefreshing(false);
                    }
                }
            }, FotoApplication.getGlobelExector());


        }

        // Returns the sticker grid immediately, with no adapter. Stickers appear later, when the
        // search for uid completes and a fresh adapter is installed. On reuse, the old adapter is
        // detached first so the previous category's stickers are not shown with the new title.
        public GridView initFullEachCategoryGridView(String uid, String categoryTitle) {

            if (singleCategoryGridView == null) {
                singleCategoryGridView = (HeaderGridView) View.inflate(getContext(), R.layout.foto_imoji_header_gridview, null);
                settingUpGridViewHeader();
            } else {
                singleCategoryGridView.setAdapter(null);
            }

            textView_category_title.setText(categoryTitle);

            if (isStartFromFBM ) {
                imageView_fmb.setVisibility(View.VISIBLE);
            } else {
                imageView_fmb.setVisibility(View.GONE);
            }

            // Stored in apiTask so cancleRequest can stop it. Each Imoji in the result is wrapped
            // in a SearchResult. The new adapter keeps its default AUTO mode, so it skips clicks
            // at positions 0–2 and shifts the rest by 3.
            apiTask = new ApiTask.WrappedAsyncTask<ImojisResponse>() {
                @Override
                protected void onPostExecute(ImojisResponse result) {
                    MyStickerSearchAdapterNew adapter;
                    ArrayList<SearchResult> list = new ArrayList<>();
                    for (Imoji imoji : result.getImojis()) {
                        list.add(new SearchResult(imoji));
                    }
                    adapter = new MyStickerSearchAdapterNew(mContext, list);
                    adapter.setStartFromFBM(isStartFromFBM);
                    singleCategoryGridView.setAdapter(adapter);
                    singleCategoryGridView.setOnItemClickListener(adapter);

                }
            };

            ImojiSDK.getInstance().createSession(mContext).searchImojis(uid).executeAsyncTaskOnExecutor(

                    apiTask, FotoApplication.getGlobelExector());

            return singleCategoryGridView;
        }

        @Override
        public void showLoadingBar() {
        }
    };
    /**
     * Time of the last accepted refresh click, in epoch milliseconds.
     */
    private long lastClick = 0L;

    /**
     * Turns the view one full turn counter-clockwise (0 to -360 degrees) about its centre over
     * 1500 ms, slowing sharply near the end with a decelerate factor of 3, and holds the final
     * frame. clearAnimation first restarts any spin still running.
     */
    private void initAnimation(View holder) {
        holder.clearAnimation();
        RotateAnimation mRotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setDuration(1500);
        mRotateAnimation.setInterpolator(new DecelerateInterpolator(3f));
        holder.startAnimation(mRotateAnimation);
    }
}
