/*
 * Lists games in a vertical RecyclerView that loads lazily. Loading starts only when the view
 * exists (isInited, set in onViewCreated) and the page is visible, whichever happens last.
 * requestGameData first shows the cached list, then fetches from the network at most once per view
 * while a connection is available. The nested adapter picks a holder type from each GameConfig's
 * type. It binds game icons with a press-scale spring, market rows, and native ad rows. The two ad
 * layouts live on the fragment and are reused across binds. Tapping a game icon opens it in
 * GameDetailActivity.
 */
package com.brinedor.keyboard.emoji.charing.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.charing.AdInGameList;
import com.brinedor.keyboard.emoji.charing.MarketHolderForGameList;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.base.GamesDataManager;
import com.brinedor.keyboard.emoji.charing.games.base.GoRunSpaceItemDecoration;
import com.brinedor.keyboard.emoji.charing.games.holder.AbsWeatherItemHolder;
import com.brinedor.keyboard.emoji.charing.games.holder.AdBannerHolderForGameList;
import com.brinedor.keyboard.emoji.charing.games.utils.CommonUtils;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;

import java.util.List;

/**
 * func: 游戏列表的fragment
 */

public class GameListFragment extends Fragment {

    /**
     * True while a network fetch is in flight, so requestGameData does not start a second one. It
     * is reset when the callback runs and when the view is destroyed.
     */
    private boolean hasLoadingData = false;

    /**
     * True once a fetch returned a non-empty list and that list reached the adapter. After that,
     * later visibility changes on the same view do not fetch again.
     */
    private boolean hasRequestData = false;
    private boolean isGameInsertAdExits = false;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private GamesDataManager gamesDataManager;

    /**
     * Layouts for adIndex 1 and 2. getAdByAdIndex creates each one on first bind, and it is kept
     * for the fragment's lifetime, across view recreation. onDestroy detaches their callback
     * listeners.
     */
    private NativeAdViewLayout mNativeAdViewLayout1;
    private NativeAdViewLayout mNativeAdViewLayout2;

    public static GameListFragment newInstance() {
        return new GameListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it survives view recreation while the adapter
        // does not.
        gamesDataManager = new GamesDataManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_list, container, false);

        progressBar = view.findViewById(R.id.progress);
        // The list is looked up from the inflated layout only when the field is not already set.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits for this flag. A page that was made visible before its view existed
        // loads now.
        isInited = true;
        if (getUserVisibleHint()) {
            requestGameData();
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter makes the next requestGameData build a new one and attach it to the
        // new RecyclerView.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        isInited = false;
        // Resetting both flags lets the next view fetch from the network again.
        hasLoadingData = false;
        hasRequestData = false;
        // The next view brings its own list, which onCreateView looks up again.
        recyclerView = null;
        super.onDestroyView();
    }

    void showGame(final GameConfig gameConfig) {
        // Null configs are ignored.
        if (gameConfig != null) {
            GameDetailActivity.start(getActivity(),gameConfig);
        }
    }

    GameListAdapter adapter;

    private boolean isInited = false;
    private String TAG = getClass().getSimpleName();

    /**
     * Builds the adapter on the first call for each view and shows the cached list at once. It
     * then starts a network fetch only if none is running and none has yet succeeded for this
     * view. Without a connection nothing is requested and the flags stay unchanged, so the next
     * visibility change tries again.
     */
    public void requestGameData() {
        // Falls back to the live view when the field is null. getView() is non-null here because
        // every caller runs after onViewCreated has set isInited.
        if(recyclerView==null)
        {
            recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        }
        if (adapter == null) {
            adapter = new GameListAdapter(getContext(), gamesDataManager.loadCache());
            Log.e(TAG, "requestGameData: " + gamesDataManager.loadCache() + "      " + gamesDataManager.loadCache().size());

            adapter = new GameListAdapter(getContext(),gamesDataManager.loadCache(getContext()));

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // The spacing decoration is added only when a new adapter is made, so repeated calls
            // on the same view do not stack it. The 10 dp spacing is converted to pixels for the
            // screen density.
            recyclerView.addItemDecoration(new GoRunSpaceItemDecoration(CommonUtils.dip2px(getContext(), 10)));
        }

        if (!hasLoadingData && !hasRequestData) {
            if (NetWorkUtils.isNetWorkAvailable(getContext())) {
                hasLoadingData = true;
                gamesDataManager.getDataByHttpClient(new GamesDataManager.DataCallBack() {
                    @Override
                    public void onLoad(final List<GameConfig> gameConfigs) {
                        hasLoadingData = false;
                        // If the view was destroyed before the callback, adapter is null and the
                        // resulting exception is caught here, before hasRequestData is set, so
                        // the next view fetches again.
                        try {
                            // A null or empty result leaves the cached rows on screen, keeps the
                            // progress view visible and keeps hasRequestData false, so a later
                            // visibility change fetches again.
                            if (gameConfigs == null || gameConfigs.isEmpty()) {
                                hasRequestData = false;
                                return;
                            }
                            adapter.setGames(gameConfigs);
                            // Set only after setGames has succeeded.
                            hasRequestData = true;
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading starts here once the view exists; before that, onViewCreated starts it.
        if (isVisibleToUser) {
            if (isInited) {
                requestGameData();
                if (adapter != null) {
                }
            } else {
                if (adapter != null) {
                }
            }
        }
    }

    View progressBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mNativeAdViewLayout1!=null)
        {
            mNativeAdViewLayout1.setIAdViewCallBackListener(null);
        }

        if(mNativeAdViewLayout2!=null)
        {
            mNativeAdViewLayout2.setIAdViewCallBackListener(null);
        }
    }

    /**
     * Keeps one flat list in which every GameConfig is a row, ad rows included. Each config's
     * getType() is used directly as the view type, so games, market entries and ads appear in the
     * order the list gives.
     */
    class GameListAdapter extends RecyclerView.Adapter<AbsWeatherItemHolder> {

        public static final int ITEM_TYPE_GAME = 0x01;
        public static final int ITEM_TYPE_MARKET = 0x02;
        public static final int ITEM_TYPE_AD = 0x03;

        /**
         * Serves as both the spring's press target and the scale multiplier. A press drives the
         * spring to 0.3, which gives a scale of 1 + 0.3 × 0.3 = 1.09.
         */
        private float scaleValue = 0.3f;
        private LayoutInflater inflater;
        private Context context;

        private List<GameConfig> games;
        /**
         * One spring is shared by all rows, and onTouchView records which view it currently
         * scales.
         */
        private Spring spring;

        private GameListAdapter(Context context, List<GameConfig> games) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.games = games;
            notifyDataSetChanged();

            SpringSystem springSystem = SpringSystem.create();
            spring = springSystem.createSpring();
            spring.addListener(simpleSpringListener);
        }

        private SimpleSpringListener simpleSpringListener = new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                if (onTouchView != null) {
                    // Maps spring value v to a scale of 1 + v × scaleValue. At rest v is 0, which
                    // gives scale 1.
                    float mappedValue = (float) spring.getCurrentValue();
                    float s = 1f + mappedValue * scaleValue;
                    onTouchView.setScaleX(s);
                    onTouchView.setScaleY(s);
                }
            }
        };

        private View onTouchView;

        private void addScaleAnim(View contextView) {
            contextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {

                        // The last touched view becomes the one the shared spring scales.
                        onTouchView = v;
                        if (spring != null) {
                            // Down drives the spring toward the pressed value, and up or cancel
                            // drives it back to 0. Other actions, such as move, leave the target
                            // unchanged.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    spring.setEndValue(scaleValue);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    spring.setEndValue(0);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }

        public void setGames(List<GameConfig> games) {
            // Replaces the list reference and redraws every row.
            this.games = games;
            notifyDataSetChanged();
        }

        public void clear() {
            try {
                // Empties the list object in place rather than swapping the reference. The try
                // catches an exception from clear(), such as one thrown by a list that does not
                // support removal.
                if (games != null) {
                    games.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        @Override
        public AbsWeatherItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbsWeatherItemHolder holder = null;
            // Unknown view types fall through to the game holder, so a holder is always created.
            switch (viewType) {
                case ITEM_TYPE_AD:
                    holder = new AdBannerHolderForGameList(inflater.inflate(R.layout.holder_ad_banner_forgamelist, parent, false));
                    break;
                case ITEM_TYPE_MARKET:
                    holder = new MarketHolderForGameList(inflater.inflate(R.layout.item_game_view_market, parent, false));
                    break;
                case ITEM_TYPE_GAME:
                default:
                    holder = new GameHolder(inflater.inflate(R.layout.item_game_view, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns getType() unchanged. A value other than 1, 2 or 3 gets a game holder, but
            // onBindViewHolder leaves it unbound.
            return games.get(position).getType();
        }

        @Override
        public void onBindViewHolder(AbsWeatherItemHolder holder, int position) {
            switch (getItemViewType(position)) {
                case ITEM_TYPE_GAME:
                    onBindGameHolder((GameHolder) holder, position);
                    break;
                case ITEM_TYPE_MARKET:
                    onBindMarketHolder((MarketHolderForGameList) holder, position);
                    break;
                case ITEM_TYPE_AD:
                    onBindAdHolder((AdBannerHolderForGameList) holder, position);
                    break;
                default:
                    break;
            }
        }

        private int getItemPosition(int position) {
            // Identity mapping: adapter positions equal list indices because every row, ad rows
            // included, is an entry of games.
            return position;
        }

        private void onBindGameHolder(final GameHolder holder, final int position) {
            // Icons load through the application instance, with a translucent placeholder and a
            // cross-fade.
            Glide.with(FotoApplication.getInstance()).load(games.get(getItemPosition(position)).getIconRec()).placeholder(R.color.transparent_black_20).crossFade().into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Reads the list when the click happens, using the position captured at bind
                    // time.
                    showGame(games.get(getItemPosition(position)));
                }
            });
            // Each bind installs a new touch listener on the image, replacing the one from the
            // holder's previous row.
            addScaleAnim(holder.imageView);
        }

        private void onBindAdHolder(final AdBannerHolderForGameList holder, final int position) {
            NativeAdViewLayout adLayout=getAdByAdIndex(games.get(position));
            // A recycled holder may still hold the ad of the row it showed before.
            holder.adContainer.removeAllViews();
            if(adLayout!=null)
            {
                // A view can have only one parent. When the same ad layout is bound into another
                // holder, it is detached from its old container first.
                ViewGroup parent=(ViewGroup)adLayout.getParent();
                if(parent!=null)
                {
                    parent.removeAllViews();
                }
                holder.adContainer.addView(adLayout);
            }

        }

        /**
         * 根据adIndex获取广告adIndex==1，取mNativeAdViewLayout1，adIndex==2，取mNativeAdViewLayout2
         */
        private NativeAdViewLayout getAdByAdIndex(GameConfig gameConfig) {
            NativeAdViewLayout nativeAdViewLayout = null;
            String adId = gameConfig.getAdId();
            // Rows without an ad id get no ad, and their container stays empty.
            if (TextUtils.isEmpty(adId)) {
                return nativeAdViewLayout;
            }
            // Only adIndex 1 and 2 map to an ad, and any other value returns null. The first bind
            // builds the layout with the application context. Later binds reuse that layout and
            // call refreshAd() on it.
            switch (gameConfig.getAdIndex()) {
                case 1:
                    if (mNativeAdViewLayout1 == null) {
                        mNativeAdViewLayout1 = new NativeAdViewLayout(getContext().getApplicationContext(),
                                new AdInGameList(getContext().getApplicationContext()), adId, true);
                    } else {
                        mNativeAdViewLayout1.refreshAd();
                    }
                    nativeAdViewLayout = mNativeAdViewLayout1;
                    break;
                case 2:
                    if (mNativeAdViewLayout2 == null) {
                        mNativeAdViewLayout2 = new NativeAdViewLayout(getContext().getApplicationContext(),
                                new AdInGameList(getContext().getApplicationContext()), adId, true);
                    } else {
                        mNativeAdViewLayout2.refreshAd();
                    }
                    nativeAdViewLayout = mNativeAdViewLayout2;
                    break;
            }
            return nativeAdViewLayout;
        }

        private void onBindMarketHolder(MarketHolderForGameList holder, final int position) {
            // Market rows get the press-scale effect only when the holder exposes a content view.
            if (holder.getContextView() != null) {
                addScaleAnim(holder.getContextView());
            }
            holder.bindData(games.get(position));
        }

        @Override
        public void onViewAttachedToWindow(AbsWeatherItemHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Passes the attach state to the holder as rows scroll in and out of view.
            holder.setAttached(true);
        }

        @Override
        public void onViewDetachedFromWindow(AbsWeatherItemHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.setAttached(false);
        }

        protected void destroy() {
            context = null;
        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows, so an adapter built from an empty cache shows
            // nothing.
            return games != null && !games.isEmpty() ? games.size() : 0;
        }

        class GameHolder extends AbsWeatherItemHolder {
            ImageView imageView;

            public GameHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
            }
        }

    }
}
