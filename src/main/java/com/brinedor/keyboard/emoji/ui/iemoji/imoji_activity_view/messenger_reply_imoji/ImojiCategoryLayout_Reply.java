/*
 * Shows a grid of trending sticker categories and, when a category is opened, swaps in a second
 * grid of that category's stickers under a title header. The constructors inflate the layout and
 * then call setUpCategory, which adds the category grid and starts a Trending request whose result
 * is bound to a CategoryStickAdapterNew carrying layoutController. Through that controller,
 * initFullEachCategoryGridView builds or reuses the sticker grid and starts an async search, and
 * displaySingleCatgoryGridview puts that grid in the container and marks the child level. reset
 * goes back to the category grid and cancels the pending search, while onDestory cancels both
 * requests and detaches the category grid.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.messenger_reply_imoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.ImojiCategoryData;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.ImojiDataContainer;
import com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork.RequestInfo;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.CategoryStickAdapterNew;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.HeaderGridView;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.LayouControllerNew;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.MyStickerSearchAdapterNew;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.grid.a.SearchResult;
import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

public class ImojiCategoryLayout_Reply extends FrameLayout {

    private Context mContext;

    public static enum MODE {
        AUTO,
        MANNUAL,
    }

    /**
     * Defaults to AUTO; only the (Context, MODE) constructor changes it, assigning it after
     * initView and before setUpCategory.
     */
    public MODE currentMode = MODE.AUTO;
    /**
     * Holds at most one grid at a time, because every swap first calls removeAllViews.
     */
    private FrameLayout main_Container;
    private GridView categoryGridviw;

    private ImojiCategoryData imojiCategoryData;
    private ArrayList<Category> categoryList;
    private CategoryStickAdapterNew myAdapter;

    // search result gridview
    private HeaderGridView singleCategoryGridView;

    /**
     * These header views are created only when the sticker grid is first built, so they stay null
     * until a category has been opened.
     */
    private View headerView;
    private TextView textView_category_title;
    private ImageView imageView_fmb; // for Facebook messenger

    /**
     * Handed to each category adapter built in setUpCategory, so that adapter can open a category
     * in this layout.
     */
    private LayouControllerNew layoutController = new LayouControllerNew() {
        @Override
        public void showLoadingBar() {
        }


        @Override
        public GridView initFullEachCategoryGridView(String deepLinkId, String cateTitle) {
            // The first call inflates the grid and attaches the header once; later calls reuse it
            // and clear the adapter so the old category's stickers are not shown while the new
            // search runs.
            if (singleCategoryGridView == null) {
                singleCategoryGridView = (HeaderGridView) View.inflate(getContext(), R.layout.foto_imoji_header_gridview, null);
                settingUpGridViewHeader();
            } else {
                singleCategoryGridView.setAdapter(null);
            }
            textView_category_title.setText(cateTitle);
            // The flag is read on every call, so a change made through setStartFromFBM applies to
            // the next category opened.
            if (isStartFromFBM) {
                imageView_fmb.setVisibility(VISIBLE);
            } else {
                imageView_fmb.setVisibility(GONE);
            }

            ApiTask.WrappedAsyncTask<ImojisResponse> task = new ApiTask.WrappedAsyncTask<ImojisResponse>() {
                @Override
                protected void onPostExecute(ImojisResponse response) {
                    // Each Imoji in the response is wrapped as a SearchResult, and a fresh adapter
                    // is built for every response; the adapter also serves as the grid's item
                    // click listener.
                    ArrayList<SearchResult> imagesArray = new ArrayList<SearchResult>();
                    for (Imoji imoji : response.getImojis()) {
                        imagesArray.add(new SearchResult(imoji));
                    }

                    MyStickerSearchAdapterNew myStickerSearchAdapterNew = new MyStickerSearchAdapterNew(mContext, imagesArray);
                    myStickerSearchAdapterNew.setStartFromFBM(isStartFromFBM);
                    singleCategoryGridView.setAdapter(myStickerSearchAdapterNew);
                    singleCategoryGridView.setOnItemClickListener(myStickerSearchAdapterNew);
                }
            };

            // Only the latest search is kept here, so cancleSinglPageRequest, reset and onDestory
            // can cancel it.
            apiTask = task;

            // A new session is created for each search, and the task runs on the application's
            // shared executor, not on the default AsyncTask executor.
            ImojiSDK.getInstance().createSession(getContext().getApplicationContext()).searchImojis(deepLinkId).executeAsyncTaskOnExecutor(task, FotoApplication.getGlobelExector());

            // The grid comes back before any results arrive; its adapter is set later in
            // onPostExecute.
            return singleCategoryGridView;
        }

        @Override
        public void refreshData(BaseAdapter adapter) {

            // The adapter argument is not used; the category data object refreshes itself and
            // reports back through its onPostExecute override.
            imojiCategoryData.onRefresh();

        }

        @Override
        public void displaySingleCatgoryGridview(View v) {
            Log.e("display", "begining");
            // v only decides whether to swap: the view added is always singleCategoryGridView, and
            // with a null v the container is left empty and isChildTag is unchanged.
            main_Container.removeAllViews();

            if (v != null) {
                Log.e("display", "v is not null");
                main_Container.addView(singleCategoryGridView);

                isChildTag = true;
            }

        }
    };
    @SuppressWarnings("rawtypes")
    private ArrayList mList;
    private ApiTask.WrappedAsyncTask<ImojisResponse> apiTask;

    /**
     * Set by displaySingleCatgoryGridview or enterChild and cleared by exitChild, which reset also
     * calls.
     */
    private boolean isChildTag = false; // 是否是二级目录

    private boolean isStartFromFBM = false; // 是否是从FB Messenger 启动

    /**
     * initView must come before setUpCategory, since it sets main_Container, into which
     * setUpCategory adds the category grid.
     */
    public ImojiCategoryLayout_Reply(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setUpCategory();
    }

    public ImojiCategoryLayout_Reply(Context context, MODE mode) {
        super(context);
        initView(context);
        currentMode = mode;
        setUpCategory();
    }

    public void setSmoothProgressBar() {

    }

    public void setStartFromFBM(boolean isFromFBM) {
        this.isStartFromFBM = isFromFBM;
    }

    /**
     * Called only right after the sticker grid is inflated, before it has an adapter; passing
     * false makes the header unselectable, so taps on the title are not reported as item clicks.
     */
    private void settingUpGridViewHeader() {
        headerView = View.inflate(getContext(), R.layout.header_view_gridview, null);
        textView_category_title = (TextView) headerView.findViewById(R.id.category_title);
        imageView_fmb = (ImageView) headerView.findViewById(R.id.iv_fbm);
        // Set header view's layout params to the whole width
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        singleCategoryGridView.addHeaderView(headerView, null, false);

    }

    public void reset() {

        // After onDestory categoryGridviw is null, so a reset then leaves the container empty.
        main_Container.removeAllViews();
        if (singleCategoryGridView != null) {
            singleCategoryGridView.setAdapter(null);
        }
        if (categoryGridviw != null) {
            main_Container.addView(categoryGridviw);

        }

        exitChild();
        cancleSinglPageRequest();
    }

    public void cancleSinglPageRequest() {
        // cancel(true) lets a running search be interrupted; a task that is already cancelled is
        // skipped.
        if (apiTask != null && !apiTask.isCancelled()) {
            apiTask.cancel(true);
        }
    }

    public void enterChild() {
        isChildTag = true;
    }

    public void exitChild() {
        isChildTag = false;
    }

    public boolean isInChild() {
        return isChildTag;
    }

    private void initView(Context context) {

        mContext = context;

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so the lookup searches the inflated children.
        View rootView = mInflater.inflate(R.layout.layout_imoji_category, this);
        main_Container = (FrameLayout) rootView.findViewById(R.id.fl_category_container);

    }

    private void setUpCategory() {
        categoryGridviw = (GridView) View.inflate(getContext(), R.layout.foto_imoji_gridview, null);

        main_Container.addView(categoryGridviw);

        // The container's stored category list is passed as the starting data; each onPostExecute
        // refills mList in place and builds a new adapter around it.
        imojiCategoryData = new ImojiCategoryData(mContext.getApplicationContext(), ImojiDataContainer.getCategoryList()) {
            @Override
            public void onPostExecute(List arrayList) {
                if (mList == null) {
                    mList = new ArrayList();
                } else {
                    mList.clear();
                }

                mList.addAll(arrayList);

                myAdapter = new CategoryStickAdapterNew(mContext, mList);

                myAdapter.setController(layoutController);
                categoryGridviw.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();
                categoryGridviw.setOnItemClickListener(myAdapter);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
            }
        };
        // Asks only for the Trending classification.
        RequestInfo info = new RequestInfo(Category.Classification.Trending);
        imojiCategoryData.startRequest(info);

    }

    private void initAnimation(View img) {
        img.clearAnimation();
        RotateAnimation ra = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setFillAfter(true);
        ra.setDuration(1500);
        ra.setInterpolator(new DecelerateInterpolator(3));
        img.startAnimation(ra);

    }

    private long lastClick = 0;

    /**
     * Cancels the category request and a page request, if one was made, and lets go of the grid.
     */
    public void onDestory() {
        if (apiTask != null) {
            if (!apiTask.isCancelled()) {
                apiTask.cancel(true);
            }
        }

        // imojiCategoryData is assigned in both constructors, so it is never null here.
        imojiCategoryData.onCancel();
        if (myAdapter != null) {
            myAdapter = null;
        }

        if (categoryGridviw != null) {
            categoryGridviw.setAdapter(null);
            categoryGridviw = null;
        }
    }
}
