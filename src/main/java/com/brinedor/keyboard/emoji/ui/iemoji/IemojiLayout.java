/*
 * Builds the keyboard's sticker and GIF panel: a tab strip over a pager whose pages are a category
 * browser, a trending grid, one grid per added sticker pack, and a grid of the user's created
 * stickers. The constructor inflates the layout and themes the two buttons. A delayed step then
 * builds the pages, adapter and tabs, and starts loading added packs from preferences, pack data
 * from a server, and created stickers from the Imoji SDK. mPagerItemViews and mIcons are kept in
 * step index by index, and pack pages are found through the Integer tag on each grid. Selections
 * and deletes are passed out through IemojiEventListener.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.stickers.KeyboardStickerAdapter;
import com.brinedor.keyboard.emoji.stickers.StickerManager;
import com.brinedor.keyboard.emoji.stickers.StickerModel;
import com.brinedor.keyboard.emoji.stickers.StickerServer;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.emoji.PagerSlidingTabStrip;
import com.brinedor.keyboard.emoji.utils.PackageUtil;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.objects.CollectionType;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class IemojiLayout extends LinearLayout implements View.OnClickListener, StickerServer.NetCallback {
	private static final String TAG = "IemojiLayout";
	/**
	 * Equals 10,800,000 ms; updateStickers compares it with the time since lastRefreshTime, which
	 * loadTrendingImoji resets on every load.
	 */
	private final long REFRESH_DURATION = 3 * 60 * 60 * 1000;//3小时刷新一次
	private long lastRefreshTime = System.currentTimeMillis();
	
    private PagerSlidingTabStrip mTabs;
    private CustomViewPager mViewPager;
    private ImageButton mBackSpace;
    private ImageButton mBackKeyboard;
    private View mCategoryBackView;
    /**
     * Bound to the main looper, so the delayed init and the repeating delete run on the UI thread.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper());
    private IemojiEventListener mEmojiSwitchListener;

    private GridView customGridview;
    private GridView trendingGridview;
    private ImojiCategoryLayout imojiCategoryLayout;
    
    private ImojiPagerAdapter   mPagerAdapter;
    private List<View> mPagerItemViews;
    /**
     * Holds drawable resource ids (Integer) for bundled tabs and Drawable objects for tabs taken
     * from installed packages, one entry per page in mPagerItemViews.
     */
    private List<Object> mIcons;
    
    private View rootView;
    private CreatedStickKeyboardAdapter mCreatedStickAdapter;
    private SharedPreferences prefs;
    private List<String> gifShareFilePackageName;
    /**
     * -1 means no switch is pending; switchToStickerByIndex sets it and checkAddedSticks consumes
     * it and resets it to -1.
     */
    private int mCurrentStickerIndex = -1;
    public IemojiLayout(Context context) {
        this(context, null);
    }

    public IemojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funEmojiViewStyle);
    }

    /**
     * initView must run before the button setup below, because it is what assigns mBackSpace,
     * mBackKeyboard and rootView.
     */
    public IemojiLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, "IemojiLayout");
        prefs =  PreferenceManager
                .getDefaultSharedPreferences(getContext());
        initView();

        mBackKeyboard.setBackgroundResource(R.drawable.foto_background_tab);
        mBackSpace.setBackgroundResource(R.drawable.foto_background_tab);

        // A drawable from the active theme wins; the bundled icon is used only when the theme
        // supplies none.
        Drawable drawableBack = ThemeResourceManager.getResourceDrawable("back_keyboard_icon");
        if(drawableBack!=null)
        {
            mBackKeyboard.setImageDrawable(drawableBack);
        }else
        {
            mBackKeyboard.setImageResource(R.drawable.foto_keyboard_icon_white);

        }

        Drawable drawableDelGif = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_delete_icon);
        if(drawableDelGif!=null)
        {
            mBackSpace.setImageDrawable(drawableDelGif);
        }else
        {
            mBackSpace.setImageResource(R.drawable.foto_sym_keyboard_delete_holo);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncationEmoji, defStyleAttr, R.style.FuncationEmoji);
        int backgroundResId = a.getResourceId(R.styleable.FuncationEmoji_emojiPanelBackground, R.drawable.foto_emoji_ime_bg);
        int backgroundColor = a.getColor(R.styleable.FuncationEmoji_emojiPanelBackgroundColor, getResources().getColor(R.color.emoji_background));
        a.recycle();

        // A style background that differs from the default drawable is applied as a resource;
        // otherwise only the colour is applied, so the default drawable itself is never set.
        if (backgroundResId != R.drawable.foto_emoji_ime_bg) {
        	rootView.setBackgroundResource(backgroundResId);
        } else {
        	rootView.setBackgroundColor(backgroundColor);
        }
        
        // mLocalIcons is static and reassigned by every constructor; checkAddedSticks reads it at
        // pack index minus one, so pack 1 takes the first entry.
        mLocalIcons = new Integer[]{
                R.drawable.ic_newgif_qmoji,
                R.drawable.ic_newgif_cute_monster,
                R.drawable.ic_newgif_dog,
                R.drawable.ic_newgif_etbug,
                R.drawable.ic_newgif_toast,
                R.drawable.ic_newgif_classic,
        };
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_iemoji_layout, this);

        mBackSpace = (ImageButton) rootView.findViewById(R.id.back_space);
        mBackKeyboard = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);
        mCategoryBackView = rootView.findViewById(R.id.iv_category_back);
        mCategoryBackView.setOnClickListener(this);

        // Page building waits 60 ms; until delayInit runs, mPagerItemViews, mPagerAdapter and
        // imojiCategoryLayout are still null, which checkAddedSticks and switchToStickerByIndex
        // test for.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayInit();
            }
        },60);
    }

    /**
     * Fixes the first two pages in order, categories then trending; checkAddedSticks trims both
     * lists back to exactly two entries, so this order and count must stay. customGridview is
     * created here but appended later by checkAddedSticks.
     */
    private void delayInit() {
        Log.i(TAG, "delayInit");
        mIcons = new ArrayList<>();
        mIcons.add(R.drawable.ic_imoji_hot_tags_selector);
        mIcons.add(R.drawable.ic_imoji_trending_selector);

        mPagerItemViews = new ArrayList<View>();
        imojiCategoryLayout = new ImojiCategoryLayout(getContext(),IemojiLayout.this);
        trendingGridview = (GridView) inflate(getContext(), R.layout.foto_gif_gridview,null);
        customGridview = (GridView) inflate(getContext(), R.layout.foto_gif_gridview,null);
        mPagerItemViews.add(imojiCategoryLayout);
        mPagerItemViews.add(trendingGridview);

        String[] shared_packages_datas = getResources().getStringArray(R.array.emoji_shared_packages_gif_file);
        gifShareFilePackageName = Arrays.asList(shared_packages_datas);

        mBackSpace.setOnClickListener(mBackSpaceClickListener);
        mBackSpace.setOnLongClickListener(mBackSpaceLongClickListener);
        mBackSpace.setOnTouchListener(mBackSpaceTouchListener);
        mBackKeyboard.setOnClickListener(mBackKeyboardClickListener);

        // The adapter also gets page changes through the tab strip, besides supplying pages and
        // icons.
        mPagerAdapter = new ImojiPagerAdapter(mIcons, mPagerItemViews, mHandler);
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(mPagerAdapter);
        
        //读取自定义和添加的 root贴图
        checkAddedSticks();
        // The reply comes back through onResponse, which fills the pack grids that
        // checkAddedSticks has just built.
        requestServer();               //请求服务器贴图数据
        loadCreatedStickers();
    }


    private void requestServer(){
        loadTrendingImoji();    //热门表情
        String jsonUrl = "http://dl.stickers.example/battery/EmojiKeyboard/stickers/stickers_v110_test.json";
        new StickerServer(this).request(jsonUrl);
    }

    public IemojiEventListener getIemojiListener() {
        return mEmojiSwitchListener;
    }

    public void setIemojiListener(IemojiEventListener listener) {
        mEmojiSwitchListener = listener;
    }

    /**
     * Created stickers are reloaded only while the global dirty flag is set, and the flag is then
     * cleared. Trending and categories reload only after more than REFRESH_DURATION, e.g. a call
     * three hours and one millisecond after the last trending load.
     */
    public void updateStickers() {
        Log.i(TAG, "updateStickers");
        //贴图列表是不是已经更新了
        if(FotoApplication.isCustomStickerDitry)
        {
            loadCreatedStickers();
            FotoApplication.isCustomStickerDitry = false;
        }

        //热门tag是不是需要刷新
        if(System.currentTimeMillis() - lastRefreshTime > REFRESH_DURATION)
        {
            loadTrendingImoji();    //热门表情

            //普通分类
            if(imojiCategoryLayout != null)
            {
                imojiCategoryLayout.refreshData();
            }
        }
    }



    private static Object[] mLocalIcons;
    /**
     * Rebuilds every page after the first two from the pack indices saved in preferences, then
     * appends the created-stickers page. Each saved string goes through Integer.parseInt, so a
     * non-numeric entry throws NumberFormatException; an index with no model in the StickerManager
     * map gets no page.
     */
    public void checkAddedSticks()
    {
        Log.i(TAG,"checkAddedSticks");
        if(mPagerItemViews != null)
        {
            // Each removed page is also taken out of the pager, so the rebuilt pages start fresh;
            // the adapter is notified before the lists are refilled.
            while(mPagerItemViews.size() > 2)
            {
                View toAdpaterRemove = mPagerItemViews.remove(mPagerItemViews.size() - 1);
                mViewPager.removeView(toAdpaterRemove);
            }
            mPagerAdapter.notifyDataSetChanged();
            
            while(mIcons.size() > 2)
            {
            	mIcons.remove(mIcons.size()-1);
            }
            
            List<String> addedStickers =  SharedPreferenceHelper.getAddedStickers(prefs);
            HashMap<Integer,StickerModel> modelsMap = StickerManager.getInstance().getStickersMap();
            
            // With a null or empty saved list, only the created-stickers page follows the two
            // fixed pages.
            if (addedStickers != null && addedStickers.size() > 0) {
            	
            	for(String stickerIndex : addedStickers)
            	{
            		int currentIndex = Integer.parseInt(stickerIndex);
            		
            		StickerModel stickerModel = modelsMap.get(currentIndex);
            		if(stickerModel != null)
            		{
            			// Indices below 1000 use a bundled tab icon at index minus one, e.g. index
            			// 3 takes mLocalIcons[2]; larger indices take their tab icon from the
            			// pack's installed package.
            			if(currentIndex < 1000)
            			{
            				mIcons.add(mLocalIcons[currentIndex -1]);
            				KeyboardStickerAdapter allStickersAdapter = new KeyboardStickerAdapter(stickerModel, getContext(),mEmojiSwitchListener);
                            allStickersAdapter.setData(StickerServer.getStickerApiBean(stickerModel.getId()));
            				GridView gridView = (GridView)inflate(getContext(), R.layout.foto_gif_gridview,null);
            				// The tag is the pack index, which onResponse, switchToStickerByIndex
            				// and the loop below use to find this page.
            				gridView.setTag(currentIndex);
            				gridView.setNumColumns(4);
            				gridView.setAdapter(allStickersAdapter);
            				mPagerItemViews.add(gridView);
            			}else{
    						// Without a "tab_selector" drawable the pack gets no page; if its
    						// package is also not installed, the index is removed from preferences
    						// so later rebuilds skip it, while an installed package keeps its
    						// entry.
    						Context apkContext = ThemeTools.getPackageNameContext(stickerModel.getPackageName());
    						APKRescourceUtil apkUtil = new APKRescourceUtil(apkContext);
    						Drawable drawable = apkUtil.getDrawableFromName("tab_selector");
							if (drawable == null) {
								// remove to Sp, this stickers never exist at all
		                        if(!PackageUtil.isApkInstalled(getContext(), stickerModel.getPackageName())) {
		                            SharedPreferenceHelper.removeImojiStickers(prefs, currentIndex);
		                        }
							}else{
								mIcons.add(drawable);
								KeyboardStickerAdapter allStickersAdapter = new KeyboardStickerAdapter(stickerModel,getContext(),mEmojiSwitchListener);
	                            allStickersAdapter.setData(StickerServer.getStickerApiBean(stickerModel.getId()));
								GridView gridView = (GridView)inflate(getContext(), R.layout.foto_gif_gridview,null);
								gridView.setTag(currentIndex);
								gridView.setNumColumns(4);
								gridView.setAdapter(allStickersAdapter);
								mPagerItemViews.add(gridView);
								
							}
            			}
            		}
            	}
            	
            }
            // The created stickers come last.
            mIcons.add(R.drawable.add_customsticker);
            // The same customGridview instance is appended on every rebuild, so its adapter and
            // loaded stickers survive.
            mPagerItemViews.add(customGridview);
            mTabs.notifyDataSetChanged();
            mPagerAdapter.notifyDataSetChanged();
            
            //鉴于只有添加贴图时才会替换当前的贴图，所以这里检查一下当前的 贴图是否存在，存在则要跳转到对应的index
            for(int i=0;i< mPagerItemViews.size();i++)
            {
            	View view =  mPagerItemViews.get(i);
                Object tagObj =  view.getTag();
                if(tagObj!=null && tagObj instanceof Integer)
                {
                    int tagId = (Integer) tagObj;
                    if (tagId == mCurrentStickerIndex) {
                    	mViewPager.setCurrentItem(i);
                    	Log.i(TAG, "checkAddedSticks setCurrentItem: " + i);
                    	break;
                    }
                }
            }
        }
        // With no pending switch the first page is shown; a pending index that matched no page
        // leaves the pager where it was. The reset makes each request apply once.
        if (mCurrentStickerIndex <0) {
        	mViewPager.setCurrentItem(0);
        }
        mCurrentStickerIndex = -1;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_category_back:
                // Leaves a category's child view: the category layout is reset, tabs and swiping
                // come back, and its pending request is cancelled.
                imojiCategoryLayout.reset();
                quitChildTag();
                imojiCategoryLayout.cancleRequest();
                break;
            default:
                break;
        }
    }


    /**
     * INVISIBLE keeps the tab strip's space, so the layout does not shift, and swiping is disabled
     * so the child view stays on screen; quitChildTag undoes all three changes.
     */
    public void enterChildTag() {
        Log.i(TAG, "enterChildTag");
        mCategoryBackView.setVisibility(View.VISIBLE);
        mTabs.setVisibility(View.INVISIBLE);
        mViewPager.setScrollEnable(false);
    }

    public void quitChildTag() {
        Log.i(TAG, "quitChildTag");
        mCategoryBackView.setVisibility(View.GONE);
        mTabs.setVisibility(View.VISIBLE);
        mViewPager.setScrollEnable(true);
    }

    private void loadTrendingImoji(){
        Log.i(TAG, "loadTrendingImoji");
    	lastRefreshTime = System.currentTimeMillis();
        // Asks for 30 featured imojis on the app's shared executor; each reply builds a new
        // adapter that replaces the old one and also handles item clicks.
        ImojiSDK.getInstance().createSession(getContext().getApplicationContext()).getFeaturedImojis(30).executeAsyncTaskOnExecutor(new ApiTask.WrappedAsyncTask<ImojisResponse>() {
            @Override
            protected void onPostExecute(ImojisResponse response) {
                List<Imoji> imojiList = response.getImojis();
                TrendingStickerAdapter adapter = new TrendingStickerAdapter(getContext().getApplicationContext(), imojiList,mEmojiSwitchListener);
                trendingGridview.setAdapter(adapter);
                trendingGridview.setOnItemClickListener(adapter);
            }
        }, FotoApplication.getGlobelExector());
    }

    /**
     * Does nothing before delayInit has created customGridview. The adapter is created on the
     * first reply and reused, and later replies add to it through addImojis.
     */
    private void loadCreatedStickers(){
        if(customGridview!=null)
        {
            ApiTask.WrappedAsyncTask<ImojisResponse> callback = new ApiTask.WrappedAsyncTask<ImojisResponse>() {
                @Override
                protected void onPostExecute(ImojisResponse response) {
                    List<Imoji> imojiList = response.getImojis();

                    if(mCreatedStickAdapter==null)
                    {
                        mCreatedStickAdapter = new CreatedStickKeyboardAdapter(getContext());
                        // The listener is read once, when the adapter is created; a listener set
                        // later through setIemojiListener is not passed to an existing adapter.
                        mCreatedStickAdapter.setIemojiEventListener(getIemojiListener());
                        customGridview.setAdapter(mCreatedStickAdapter);
                        customGridview.setOnItemClickListener(mCreatedStickAdapter);
                    }

                    mCreatedStickAdapter.addImojis(imojiList);
                }
            };
            ImojiSDK.getInstance().createSession(getContext().getApplicationContext()).getCollectedImojis(CollectionType.Created).executeAsyncTaskOnExecutor(callback, FotoApplication.getGlobelExector());
        }
    }

    private View.OnClickListener mBackSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEmojiSwitchListener != null) {
                mEmojiSwitchListener.onBackspace();
            }
        }
    };

    private  View.OnClickListener mBackKeyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mEmojiSwitchListener != null) {
                mEmojiSwitchListener.onBackKeyboard();
            }
        }
    };

    //连续删除表情
    private boolean mContinueDel;
    /**
     * Fires onBackspace every 50 ms while mContinueDel is true, so holding for one second after
     * the long press gives about 20 deletes. Only the long-click listener starts it, and only when
     * a listener exists.
     */
    private Runnable mContinueDelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContinueDel) {
                mEmojiSwitchListener.onBackspace();
                mHandler.postDelayed(this, 50);
            }
        }
    };

    private View.OnLongClickListener mBackSpaceLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mEmojiSwitchListener != null) {
                mContinueDel = true;
                mHandler.post(mContinueDelRunnable);
            }
            // The long press is consumed, so the release fires no click and no extra delete.
            return true;
        }
    };

    /**
     * Stops the repeat on release or cancel; returning false lets the button still receive its
     * click and long-click events.
     */
    private View.OnTouchListener mBackSpaceTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (mContinueDel) {
                    mContinueDel = false;
                    mHandler.removeCallbacks(mContinueDelRunnable);
                }
            }
            return false;
        }
    };

    /**
     * Pushes fresh server data into every pack grid, looking each up by its Integer tag; views
     * without such a tag, or without a KeyboardStickerAdapter, are left as they are.
     */
    @Override
    public void onResponse() {
        //更新stickerApi的数据
        for (View view : mPagerItemViews) {
            Object tag = view.getTag();
            if(tag!=null && view instanceof GridView && tag instanceof Integer)
            {
                int id = (int) tag;

                GridView tempView = (GridView)view;
                if(tempView.getAdapter() !=null &&  tempView.getAdapter() instanceof KeyboardStickerAdapter)
                {
                    KeyboardStickerAdapter adapter = (KeyboardStickerAdapter)tempView.getAdapter();
                    adapter.setData(StickerServer.getStickerApiBean(id));
                }
            }
        }
    }

    /**
     * On failure the grids keep whatever data they already had.
     */
    @Override
    public void onFailure() {

    }

    /**
     * Callbacks to the keyboard for GIF selection, returning to the keyboard, search and delete;
     * both buttons check for a null listener before calling it.
     */
    public interface IemojiEventListener {
        //用户选择一个GIF后回调
        public void onGifSelected(String fileSavePath);

        //返回键盘
        public void onBackKeyboard();

        public void onSearch();

        //手动点击GIF删除键
        public void onBackspace();
    }

	/**
	 * Records the index before the null checks, so if the pages are not built yet, the next
	 * checkAddedSticks jumps to it. A match here moves the pager at once, but the index stays set
	 * until checkAddedSticks clears it.
	 */
	public void switchToStickerByIndex(int index) {
		mCurrentStickerIndex = index;
        if(mViewPager ==null || mPagerAdapter==null  || mPagerItemViews==null || mPagerItemViews.size()<=0)
            return;
        
        for (int i=0;i< mPagerItemViews.size();i++)
        {
            View view =  mPagerItemViews.get(i);
            Object tagObj =  view.getTag();
            if(tagObj!=null && tagObj instanceof Integer )
            {
                int tagId = (Integer) tagObj;
                if(tagId == mCurrentStickerIndex)
                {
                    mViewPager.setCurrentItem(i);
                    Log.i(TAG, "switchToStickerByIndex: " + i);
                    return;
                }
            }
        }
    }

}
