/*
 * Shows the keyboard theme catalogue as a two-column grid of sections, built from a theme config
 * cached in a local file and refetched from the network at most once a day. The inner adapter
 * turns each group into a section with a title header, up to six previews and a "more" footer; a
 * group with no name becomes a native ad slot instead. Tapping a preview applies that theme by
 * saving its id or loading an installed package's resources, then clears caches, reloads the
 * keyboard, logs analytics and opens the host's preview. mCurrentCheckedTheme is read from
 * preferences on create and resume, compared while binding rows, and changed on click.
 * adPositionSet is rebuilt whenever the group list is replaced, and the host must be MainActivity
 * because several paths cast the context to it.
 */
package com.brinedor.keyboard.emoji.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.android.inputmethod.keyboard.ThemeEntry;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.adloadhelper.ads.nativead.BaseNativeAd;
import com.brinedor.adloadhelper.ads.AdViewListener;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.CustomThemeActivity;
import com.brinedor.keyboard.emoji.LocalThemeActivity;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.ThemeMoreActivity;
import com.brinedor.keyboard.emoji.ThemeTopAdNotify;
import com.brinedor.keyboard.emoji.adapter.SectionedRecyclerViewAdapter;
import com.brinedor.keyboard.emoji.ads.BigAdViewInTabThemes;
import com.brinedor.keyboard.emoji.network.FotoRestClient;
import com.brinedor.keyboard.emoji.theme.GroupThemeItem;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem.ThemeType;
import com.brinedor.keyboard.emoji.ui.BottomManageView;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.dialog.ImeNoticeDialog;
import com.brinedor.keyboard.emoji.utils.DownloadThemeUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;
import com.brinedor.keyboard.emoji.utils.NetWorkUtils;
import com.brinedor.keyboard.emoji.utils.PackageUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ThemeFragment extends Fragment implements AdViewListener {

    /**
     * Indices of sections whose group name is null or empty; rebuilt by getAdPosition and read by
     * the adapter's getItemViewType to turn those whole sections into ad rows.
     */
    private HashSet<Integer> adPositionSet;
    /**
     * Maximum number of previews a section shows in the grid; a group with more also gets a footer
     * that opens the full list.
     */
    private static int SHOWFOOTERLIMITS = 6;

    /**
     * Read by getItemHeight when a theme row's holder is created, so onCreate must set it before
     * onCreateView builds any rows.
     */
    private double imageRate;

    /**
     * Adapter for the {@link RecyclerView}.
     */
    private SectionRecyclerViewAdapter mSectionAdapter;
    private String TAG = "ThemeFragment";
    private GridLayoutManager gridLayoutManager;
    /**
     * Default preferences holding the selected theme id, the last config fetch time and the custom
     * background path.
     */
    private SharedPreferences mThemePrefs;
    private SharedPreferences mCustomPrefs;
    /**
     * Id of the theme in use. Binding compares each item against it to show the "using" badge, and
     * clicks compare against it to tell a re-click from a switch.
     */
    private int mCurrentCheckedTheme = 0;
    private Context mContext;
    private View contentView;
    /**
     * Set when a touch on the list hid the soft keyboard; the next re-click on the theme already
     * in use clears it.
     */
    private boolean isKeyboardHideByTouch = false;
    private ArrayList<GroupThemeItem> groupThemeItems;
    private BottomManageView mBottomManageView;
    /**
     * Platform touch slop in pixels; scrolls no larger than this leave the bottom bar alone.
     */
    private int scroll_slop;

    /**
     * Created lazily the first time section 1 is bound as an ad, then reused on every later bind;
     * mBottomAdView serves every other ad section.
     */
    private AnimateNativeAdViewLayout mMiddleAdView ;

    private AnimateNativeAdViewLayout mBottomAdView ;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme preferences come from the application context, so they do not depend on this
        // fragment's lifecycle.
        mThemePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mCustomPrefs = getActivity().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        mContext = getContext();
        // Loads the cached groups first so the grid can be built at once; updateConfig may replace
        // them later from its network callback.
        initSection();
        // Preview height as a percentage of one grid column's width; see getItemHeight.
        imageRate = 71.02803738317758;
        updateConfig();
        // Needs mContext, which is assigned above.
        scroll_slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes both ad slots whenever this tab becomes visible. Each ad view exists only
        // after its section has been bound once, so before that nothing is refreshed.
        if (isVisibleToUser) {
                if (mMiddleAdView != null){
                    Log.i(TAG,"UserVisible  updateNativeAd");
                    mMiddleAdView.refreshAd();
                }
            if (mBottomAdView != null){
                Log.i(TAG,"UserVisible  updateNativeAd");
               mBottomAdView.refreshAd();
            }

        }
    }

    /**
     * Fetches the theme config asynchronously when the network is up and the last successful fetch
     * is more than 24 hours old. The timestamp defaults to 0, so the first run always fetches.
     */
    private void updateConfig() {
        if (NetWorkUtils.isNetWorkAvailable(getActivity())){
            long lastRequestTimeStamp = mThemePrefs.getLong("lastRequestKeyboardThemeConfig", 0);
            // 24*60*60*1000 is 86,400,000 ms, which fits in an int. The timestamp is saved only in
            // onSuccess, so a failed request is retried on the next onCreate.
            if (System.currentTimeMillis() - lastRequestTimeStamp >24*60*60*1000) {
                FotoRestClient.get("https://cdn.themes.example//battery/EmojiKeyboard/new_config/keyboard_theme_config_v117.json", null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                        // The raw body is written to the same file initSection reads, so the next
                        // launch starts from this copy even if parsing below yields nothing.
                        ThemeTools.writeFileData("keyboard_local_theme_config", new String(binaryData, Charset.defaultCharset()));
                        mThemePrefs.edit().putLong("lastRequestKeyboardThemeConfig", System
                                .currentTimeMillis()).apply();
                        ArrayList<GroupThemeItem> fetchedGroups = ThemeTools.json2GroupThemeItemList(ThemeTools.readFileData("keyboard_local_theme_config"));
                        // Only a non-empty parse replaces the groups, so an empty or unparsable
                        // response keeps the list already shown.
                        if (fetchedGroups != null && fetchedGroups.size() > 0) {

                            if (groupThemeItems == null) {
                                groupThemeItems = new ArrayList<GroupThemeItem>();
                            }
                            // Clears and refills the existing list rather than assigning a new
                            // one, because the adapter holds this same list object and would
                            // otherwise keep the old data.
                            groupThemeItems.clear();
                            groupThemeItems.addAll(fetchedGroups);

                            // Group indices may have shifted, so the ad sections are found again
                            // before the grid is notified.
                            getAdPosition();
                        }

                        if (mSectionAdapter != null) {
                            mSectionAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                        Log.i(TAG, "onFailure");
                        if (error != null) {
                            error.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * Reads the cached config file and derives the ad sections from it. updateConfig's callback
     * later refreshes the same data in place.
     */
    public void initSection() {
        groupThemeItems = ThemeTools.json2GroupThemeItemList(ThemeTools.readFileData("keyboard_local_theme_config"));
        getAdPosition();
    }

    /**
     * Scans the groups by index and adds each one with a null or empty name. Example: names
     * ["Custom", "", "Hot", ""] give {1, 3}; getAdItemHolder then puts the middle ad in section 1
     * and the bottom ad in section 3.
     */
    private HashSet<Integer> getAdPosition() {
        if (adPositionSet == null) {
            adPositionSet = new HashSet<>();
        } else {
            // The set is reused because the adapter already holds a reference to it from
            // setAdPositions.
            adPositionSet.clear();
        }
        int size = groupThemeItems.size();
        for (int i = 0; i < size; i++) {
            GroupThemeItem groupThemeItem = groupThemeItems.get(i);
            String groupName = groupThemeItem.getGroupName();

            if (groupName == null || groupName.length() <= 0) {
                adPositionSet.add(i);
            }
        }
        return adPositionSet;
    }

    public void updateThemeData() {
        getCurrentCheckedThemeId();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Reads the theme in use before the grid is built, so the first bind marks the right
        // preview.
        getCurrentCheckedThemeId();

        contentView = inflater.inflate(R.layout.foto_fragment_list_layout, container, false);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);

        setupRecyclerView(recyclerView);

        mBottomManageView = (BottomManageView) contentView.findViewById(R.id.bottomView);
        // Tapping the bottom bar opens the local theme manager and passes it the full group list.
        mBottomManageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LocalThemeActivity.class);
                intent.putExtra("themes_data", groupThemeItems);
                startActivity(intent);
                FlurryAgent.logEvent("local_theme_manager");
            }
        });
        return contentView;
    }

    public void getCurrentCheckedThemeId() {

        // The id is stored as a string. A missing value gives "16", and a value that does not
        // parse as an integer also falls back to 16.
        String tagKeyboardVer = mThemePrefs.getString("pref_keyboard_layout_20110916", "16");
        try {
            mCurrentCheckedTheme = Integer.valueOf(tagKeyboardVer);
        } catch (Exception e) {
            mCurrentCheckedTheme = 16;
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Two columns; getItemHeight divides the usable width by 2 to match.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mSectionAdapter = new SectionRecyclerViewAdapter(groupThemeItems);
        // The adapter receives the same set object that getAdPosition later clears and refills, so
        // it keeps seeing current positions.
        mSectionAdapter.setAdPositions(adPositionSet);
        recyclerView.setAdapter(mSectionAdapter);
        // The adapter is given the grid layout manager after the adapter is attached.
        mSectionAdapter.setLayoutManager(gridLayoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the first touch-down of a gesture is checked. If the host's keyboard is
                // open it is hidden, and the flag lets handleItemClick know the keyboard was
                // dismissed by this touch.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {

                    MainActivity mainActivity = (MainActivity) getContext();
                    if (mainActivity != null && mainActivity.isKeyboardShown()) {
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // HIDE_NOT_ALWAYS hides the soft input unless it was shown forced.
                        inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        isKeyboardHideByTouch = true;
                    }
                }
                // Returning false never intercepts, so the touch still reaches the tapped item and
                // the click fires as usual.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scroll steps larger than the touch slop count; with a slop of 24 px, a dy
                // of 10 changes nothing. A positive dy, moving further down the list, hides the
                // bottom bar, and a negative dy brings it back.
                if (Math.abs(dy) > scroll_slop) {
                    if (dy > 0) {
                        if (mBottomManageView.isShowing()) {
                            mBottomManageView.hide();
                        }
                    } else if (dy < 0) {
                        if (!mBottomManageView.isShowing()) {
                            mBottomManageView.show();
                        }

                    }
                }

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // updateThemeData calls the same reader again, so the id is read twice here with the same
        // result.
        getCurrentCheckedThemeId();
        updateThemeData();
        if (mSectionAdapter != null) {
            if (groupThemeItems != null && groupThemeItems.size() > 0) {
                // Puts the fragment's first group into the adapter's slot 0 before the redraw, so
                // the first section reflects the current group object.
                mSectionAdapter.updateCustomTheme(groupThemeItems.get(0));
            }
            // A redraw is needed because the theme in use may have changed while another screen
            // was in front, and the "using" badge comes from mCurrentCheckedTheme.
            mSectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears each ad view's callback listener and detaches it from the row container it was
        // last placed in, since both views outlive the rows they were added to.
        if (mMiddleAdView != null) {
            mMiddleAdView.setIAdViewCallBackListener(null);
            if (mMiddleAdView.getParent() != null ) {
                ((ViewGroup) mMiddleAdView.getParent()).removeView(mMiddleAdView);
            }
        }

        if (mBottomAdView != null) {
            mBottomAdView.setIAdViewCallBackListener(null);
            if (mBottomAdView.getParent() != null ) {
                ((ViewGroup) mBottomAdView.getParent()).removeView(mBottomAdView);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Redraws every row so the "using" badge moves to the theme whose id is now in
     * mCurrentCheckedTheme.
     */
    public void updateByItemChecked() {
        if (mSectionAdapter != null) {
            mSectionAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps each group to a section: a header with the group name, up to SHOWFOOTERLIMITS theme
     * rows, and a footer when the group has more. Sections listed in adPositionSet render every
     * row as an ad container instead of themes.
     */
    public class SectionRecyclerViewAdapter extends SectionedRecyclerViewAdapter<SectionRecyclerViewAdapter.ItemViewHolder> {


        private final int THEME_ITEM = VIEW_TYPE_ITEM;
        /**
         * Ad rows use view type 0, while theme rows and headers reuse the base adapter's item and
         * header types.
         */
        private final int AD_ITEM = 0;
        private final int THEME_SELECTION_TITLE = VIEW_TYPE_HEADER;
        /**
         * Same list object the fragment holds, so in-place changes made by the fragment show up
         * here without a new adapter.
         */
        private List<GroupThemeItem> mGroupThemeItems;

        public SectionRecyclerViewAdapter(List<GroupThemeItem> groupThemeItems) {
            mGroupThemeItems = groupThemeItems;

        }

        /**
         * Replaces the first group with the given one by removing index 0 and inserting at 0. With
         * an empty or null list it does nothing.
         */
        public void updateCustomTheme(GroupThemeItem groupThemeItem){

            if (mGroupThemeItems != null && mGroupThemeItems.size()>0){
                mGroupThemeItems.remove(0);
                mGroupThemeItems.add(0,groupThemeItem);
            }

        }

        @Override
        public int getSectionCount() {
            return mGroupThemeItems != null ? mGroupThemeItems.size() : 0;
        }

        @Override
        public boolean isNeedFooter(int sectionPosition) {
            // The footer shows only when a group has more themes than fit. With SHOWFOOTERLIMITS
            // at 6, a group of 7 gets a footer and a group of 6 does not.
            if (mGroupThemeItems != null) {
                GroupThemeItem groupThemeItem = mGroupThemeItems.get(sectionPosition);
                if (groupThemeItem != null && groupThemeItem.getCustomThemeItems().size() > SHOWFOOTERLIMITS) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemCount(int section) {
            if (mGroupThemeItems != null) {
                GroupThemeItem groupThemeItem = mGroupThemeItems.get(section);
                if (groupThemeItem != null) {

                    // Row count is the number of themes capped at 6, so a group of 9 shows 6. An
                    // empty group still gets one row; in an ad section that row holds the ad, and
                    // as a theme row getThemeItemHolder returns early and binds nothing.
                    int themeSize = groupThemeItem.getCustomThemeItems().size();

                    if (themeSize == 0) {
                        return 1;
                    } else if (themeSize > SHOWFOOTERLIMITS) {
                        themeSize = SHOWFOOTERLIMITS;
                    }
                    return themeSize;
                }
            }
            return 0;
        }

        @Override
        public int getItemViewType(int section, int position, int absolutePosition) {

            // The check is by section, so every row in an ad section becomes AD_ITEM whatever its
            // position.
            if (adPositionSet.contains(section)) {
                return AD_ITEM;
            } else {
                return super.getItemViewType(section, position, absolutePosition);
            }
        }

        @Override
        public void onBindHeaderViewHolder(ItemViewHolder holder, int section) {

            String groupName = mGroupThemeItems.get(section).getGroupName();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // A named group gets a full-width title. An unnamed group, which is an ad section, has
            // its header set to GONE and sized 0×0 so it takes no space in the grid.
            if (groupName != null && groupName.length() > 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.setVisibility(View.VISIBLE);
                holder.title.setText(groupName);

            } else {
                holder.itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            // The params are set again even though they were edited in place, so the view is laid
            // out with the new size.
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public void onBindFooterViewHolder(ItemViewHolder holder, int section) {
            GroupThemeItem groupThemeItem = mGroupThemeItems.get(section);
            final String groupName = groupThemeItem.getGroupName();
            final ArrayList<CustomThemeItem> items = groupThemeItem.getCustomThemeItems();
            // The footer's "more" button passes the group's complete theme list, not the six
            // shown, to ThemeMoreActivity.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("Footer", "Section footer click:  " + section);
                    Intent intent = new Intent(mContext, ThemeMoreActivity.class);
                    intent.putExtra("groupName", groupName);
                    intent.putParcelableArrayListExtra("themes", items);

                    startActivity(intent);
                }
            });
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, int section, int relativePosition, int absolutePosition) {

            // Uses the type stored in the holder when it was created, so theme and ad rows each go
            // to their own binder.
            switch (holder.mViewType) {
                case THEME_ITEM:
                    getThemeItemHolder(holder, relativePosition, mGroupThemeItems.get(section).getCustomThemeItems());
                    break;
                case AD_ITEM:

                    getAdItemHolder(holder, section);
                    break;
                default:
                    break;
            }


        }

        /**
         * Binds one preview: badges and picture by type, the theme name, and a click handler that
         * captures this exact item.
         */
        private void getThemeItemHolder(ItemViewHolder holder, int relativePosition, final ArrayList<CustomThemeItem> customThemeItems) {
            if (customThemeItems == null || customThemeItems.size() == 0) return;
            final CustomThemeItem customThemeItem = customThemeItems.get(relativePosition);

            setThemeType(holder, customThemeItem);

            holder.title.setText(customThemeItem.getThemeName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleItemClick(customThemeItem);

                }
            });
        }

        private void setThemeType(ItemViewHolder holder, CustomThemeItem customThemeItem) {
            int themeType = customThemeItem.getType();
            // A recycled row may still carry the custom-background item's picture behind it.
            holder.mBgImageView.setBackgroundResource(0);
            if (themeType == ThemeType.FEATURED) {
                holder.icon_ad.setVisibility(View.VISIBLE);
                holder.icon_theme_using.setVisibility(View.GONE);
                holder.iv_foto_theme_type.setVisibility(View.GONE);
                if (customThemeItem.getPreviewPhotoPath().startsWith("http://")) {
                    holder.mBgImageView.setImageURI(Uri.parse(customThemeItem.getPreviewPhotoPath()));
                } else {
                    int resource = ThemeTools.getDrawableId(getActivity(), customThemeItem.getPreviewPhotoPath());
                    holder.mBgImageView.setImageURI(Uri.parse("res:///" + resource));
                }
            } else {
                holder.icon_ad.setVisibility(View.GONE);
                holder.icon_theme_using.setVisibility(View.GONE);

                // The theme in use shows the "using" badge and hides the type badge, whatever its
                // type. A DIY_WALLPAPER theme in use then has its picture replaced by the bitmap
                // read from its own saved path.
                if (customThemeItem.getThemeId() == mCurrentCheckedTheme) {
                    holder.iv_foto_theme_type.setVisibility(View.GONE);
                    holder.icon_theme_using.setVisibility(View.VISIBLE);
                    if (customThemeItem.getPreviewPhotoPath().startsWith("http://")) {
                        holder.mBgImageView.setImageURI(Uri.parse(customThemeItem.getPreviewPhotoPath()));
                    } else {
                        int resource = ThemeTools.getDrawableId(getActivity(), customThemeItem.getPreviewPhotoPath());
                        holder.mBgImageView.setImageURI(Uri.parse("res:///" + resource));
                    }

                    if (customThemeItem.getType() == ThemeType.DIY_WALLPAPER) {
                        final Bitmap bitmap = ThemeTools.readBitmapFromExtra(customThemeItem.getPreviewPhotoPath());
                        Log.i(TAG, "CurrentCheckedTheme: " + customThemeItem.getPreviewPhotoPath());
                        holder.mBgImageView.setImageBitmap(bitmap);
                        holder.title.setTextColor(Color.parseColor("#aa565656"));
                    }

                } else if (themeType == ThemeType.DEFAULT) {
                    holder.iv_foto_theme_type.setVisibility(View.GONE);
                    if (customThemeItem.getPreviewPhotoPath().startsWith("http://")) {
                        holder.mBgImageView.setImageURI(Uri.parse(customThemeItem.getPreviewPhotoPath()));
                    } else {
                        int resource = ThemeTools.getDrawableId(getActivity(), customThemeItem.getPreviewPhotoPath());
                        holder.mBgImageView.setImageURI(Uri.parse("res:///" + resource));
                    }
                } else if (themeType == ThemeType.DIY_WALLPAPER_ACTION) {

                    holder.iv_foto_theme_type.setVisibility(View.GONE);
                    int resource = ThemeTools.getDrawableId(getActivity(), customThemeItem.getPreviewPhotoPath());
                    Log.i(TAG, "DIY_WALLPAPER_ACTION:" + customThemeItem.getPreviewPhotoPath());
                    holder.mBgImageView.setImageResource(resource);
                    holder.title.setTextColor(Color.parseColor("#333333"));

                    if (customThemeItem.getThemeId() == 20000) {
                        holder.mBgImageView.setBackgroundResource(R.drawable.foto_theme_custom_pic);
                    }

                } else if (themeType == ThemeType.DIY_WALLPAPER) {

                    holder.iv_foto_theme_type.setVisibility(View.GONE);
                    Log.i(TAG, "DIY_WALLPAPER: " + customThemeItem.getPreviewPhotoPath());
                    Bitmap bitmap = ThemeTools.readBitmapFromExtra(customThemeItem.getPreviewPhotoPath());

                    holder.mBgImageView.setImageBitmap(bitmap);
                    holder.title.setTextColor(Color.parseColor("#aa565656"));
                } else {
                    boolean isInstalled = PackageUtil.isApkInstalled(mContext, customThemeItem.getThemePackageName());
                    holder.iv_foto_theme_type.setVisibility(View.VISIBLE);
                    if (isInstalled) {
                        holder.iv_foto_theme_type.setImageResource(R.drawable.foto_theme_item_downloaded);
                    } else {
                        holder.iv_foto_theme_type.setImageResource(R.drawable.foto_theme_item_undownload);
                    }

                    if (customThemeItem.getPreviewPhotoPath().startsWith("http://")) {
                        holder.mBgImageView.setImageURI(Uri.parse(customThemeItem.getPreviewPhotoPath()));
                    } else {
                        int resource = ThemeTools.getDrawableId(getActivity(), customThemeItem.getPreviewPhotoPath());
                        holder.mBgImageView.setImageURI(Uri.parse("res:///" + resource));
                    }

                }
            }
        }


        /**
         * Applies or opens the tapped item according to its type. A non-featured item needs the
         * keyboard enabled first, and re-clicking the theme in use opens the preview instead of
         * applying it again.
         */
        private void handleItemClick(CustomThemeItem customThemeItem) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // Featured items always go on, as does anything when the host reports the input method
            // active. Otherwise a notice dialog is shown, dismissing it opens the system input
            // method picker, and nothing is applied.
            if (customThemeItem.getType() == ThemeType.FEATURED || mainActivity.isImeActived()) {
            } else {
                new ImeNoticeDialog(getContext(), new ImeNoticeDialog.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        ((MainActivity) getActivity()).showInputMethodPicker();
                    }
                }).show();
                return;
            }
            int themeType = customThemeItem.getType();
            if (themeType == ThemeType.DEFAULT) {
                int lastThemeId = mCurrentCheckedTheme;
                // mCurrentCheckedTheme is updated before the redraw below so the "using" badge
                // moves to the new item.
                mCurrentCheckedTheme = customThemeItem.getThemeId();

                // Re-clicking the theme in use only opens the preview. The touch flag is cleared,
                // but unlike the package-theme path the preview opens either way.
                if (lastThemeId == mCurrentCheckedTheme) {
                    if (isKeyboardHideByTouch) {
                        isKeyboardHideByTouch = false;
                    }
                    MainActivity hostActivity = (MainActivity) getContext();
                    if (hostActivity != null) {
                        hostActivity.startPreviewActivity(0, 0);
                    }
                    return;
                } else {
                    ThemeEntry.saveThemeId(mCurrentCheckedTheme + "", mThemePrefs);
                }
                // Order of the switch: drop cached emoji views, redraw the grid, reload the
                // keyboard, clear any custom background path and loaded package resources, then
                // broadcast the theme-update action.
                EmojiViewManager.getInstance().clear();
                updateByItemChecked();
                KeyboardReloader.reload();
                mThemePrefs.edit().putString("diy_background_path", "").apply();
                ThemeResourceManager.getInstance().clearApkResource();
                getContext().sendBroadcast(new Intent("com.brinedor.emojikeyboard.update.theme.action"));

                HashMap<String, String> datas = new HashMap<>();
                // The int addition runs before the string join, so switching from 16 to 3 logs
                // "1016" and "1003".
                datas.put("lastThemeId", lastThemeId + 1000 + "");
                datas.put("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                FlurryAgent.logEvent("Switch_themes", datas);
                // Answers is used only when Fabric has been initialised; Flurry gets the event
                // either way.
                if(Fabric.isInitialized()){
                    CustomEvent customEvent = new CustomEvent("Switch_themes");
                    customEvent.putCustomAttribute("lastThemeId", lastThemeId + 1000 + "");
                    customEvent.putCustomAttribute("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                    Answers.getInstance().logCustom(customEvent);
                }
                MainActivity hostActivity = (MainActivity) getContext();
                if (hostActivity != null) {
                    hostActivity.startPreviewActivity(0, 0);
                }

            } else if (themeType == ThemeType.FEATURED) {
                MobileUtil.dataCollectLog("Feature_other_app");

                ThemeTools.openUrl(getActivity(), customThemeItem.getDownloadUrl());

            } else if (themeType == ThemeType.DOWNLOAD_WALLPAPER) {
                //暂时不做处理
            } else if (themeType == ThemeType.DIY_WALLPAPER_ACTION) {

                if (customThemeItem.getDownloadUrl() != null) {
                    ThemeTools.openUrl(getActivity(), customThemeItem.getDownloadUrl());
                }
                if (customThemeItem.getThemeId() == 20000) {
                    showCustomBg();
                    MobileUtil.dataCollectLog("Customize_diy_background");
                }
            } else if (themeType == ThemeType.DIY_WALLPAPER) {
                clickCustomTheme(customThemeItem);
            } else if (themeType == ThemeType.APK_THEME) {
                // An installed package theme is applied from the package's own resources. When it
                // is not installed, the click goes to DownloadThemeUtil instead.
                boolean isInstalled = PackageUtil.isApkInstalled(mContext, customThemeItem.getThemePackageName());
                if (isInstalled) {

                    int lastThemeId = mCurrentCheckedTheme;
                    mCurrentCheckedTheme = customThemeItem.getThemeId();
                    if (lastThemeId == mCurrentCheckedTheme) {

                        // A re-click right after the touch hid the keyboard only clears the flag.
                        // Otherwise the preview opens, but only while package resources are
                        // loaded.
                        if (isKeyboardHideByTouch) {
                            isKeyboardHideByTouch = false;
                        } else if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                            MainActivity hostActivity = (MainActivity) getContext();
                            if (hostActivity != null) {
                                hostActivity.startPreviewActivity(0, 0);
                            }
                        }
                        // When the same package theme is clicked again and its resources are still
                        // loaded, nothing more is done. If none are loaded, the code falls through
                        // and applies the theme again even though the id did not change; the
                        // preview then opens once, after that.
                        if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                            return;
                        }

                    }
                    // A context for the theme's package is needed to read its resources. When none
                    // is available the id goes back to the previous theme and nothing else
                    // changes.
                    Context apkContext = ThemeTools.getPackageNameContext(customThemeItem.getThemePackageName());
                    if (apkContext != null) {

                        // The previous package's resources are released before the new ones are
                        // installed in ThemeResourceManager, and the custom background path is
                        // cleared so it no longer applies.
                        if (ThemeResourceManager.getInstance().getApkRescourceUtil() != null) {
                            ThemeResourceManager.getInstance().getApkRescourceUtil().clearResource();
                        }
                        mThemePrefs.edit().putString("diy_background_path", "").apply();
                        ThemeResourceManager.getInstance().setApkRescourceUtil(new APKRescourceUtil(apkContext));
                    } else {
                        // Nothing was applied, so the theme in use stays checked.
                        mCurrentCheckedTheme = lastThemeId;
                        return;
                    }
                    // Same follow-up as a default theme switch, but this path does not save the id
                    // through ThemeEntry.
                    EmojiViewManager.getInstance().clear();
                    updateByItemChecked();
                    KeyboardReloader.reload();

                    getContext().sendBroadcast(new Intent("com.brinedor.emojikeyboard.update.theme.action"));
                    HashMap<String, String> datas = new HashMap<>();
                    datas.put("lastThemeId", lastThemeId + 1000 + "");
                    datas.put("currentThemeId", mCurrentCheckedTheme + 1000 + "");
                    FlurryAgent.logEvent("Switch_themes", datas);

                    if (Fabric.isInitialized()) {
                        CustomEvent customEvent = new CustomEvent("Switch_themes");

                        customEvent.putCustomAttribute("lastThemeId", lastThemeId + 1000 + "");
                        customEvent.putCustomAttribute("currentThemeId", mCurrentCheckedTheme + 1000 + "");

                        Answers.getInstance().logCustom(customEvent);
                    }

                    MainActivity hostActivity = (MainActivity) getContext();
                    if (hostActivity != null) {
                        hostActivity.startPreviewActivity(0, 0);

                    }

                } else {

                    DownloadThemeUtil.downloadHandle(ThemeFragment.this.getContext(), customThemeItem);
                }

            }
        }

        /**
         * Applies a user's DIY wallpaper theme. Clicking the one already in use only opens the
         * preview.
         */
        private void clickCustomTheme(CustomThemeItem customThemeItem) {
            if (mCurrentCheckedTheme == customThemeItem.getThemeId()) {
                MainActivity hostActivity = (MainActivity) getContext();
                if (hostActivity != null) {
                    hostActivity.startPreviewActivity(0, 0);
                }
                return;
            }
            int lastThemeId = mCurrentCheckedTheme;
            mCurrentCheckedTheme = customThemeItem.getThemeId();
            // Package resources are cleared first so the keyboard does not keep drawing the
            // previous package theme.
            ThemeResourceManager.getInstance().clearApkResource();
            ThemeEntry.saveThemeId(mCurrentCheckedTheme + "", mThemePrefs);
            EmojiViewManager.getInstance().clear();

            // commit() writes the new background path synchronously and returns once it is stored,
            // before the keyboard reloads; the other paths use apply().
            mThemePrefs.edit().putString("diy_background_path", customThemeItem.getBackgroundPhotoPath()).commit();

            updateByItemChecked();
            KeyboardReloader.reload();
            HashMap<String, String> datas = new HashMap<>();
            datas.put("lastThemeId", lastThemeId + 1000 + "");
            datas.put("currentThemeId", mCurrentCheckedTheme + 1000 + "");
            FlurryAgent.logEvent("Switch_themes", datas);
            if (Fabric.isInitialized()) {
                CustomEvent customEvent = new CustomEvent("Switch_themes");

                customEvent.putCustomAttribute("lastThemeId", lastThemeId + 1000 + "");
                customEvent.putCustomAttribute("currentThemeId", mCurrentCheckedTheme + 1000 + "");

                Answers.getInstance().logCustom(customEvent);
            }

            MainActivity hostActivity = (MainActivity) getContext();
            if (hostActivity != null) {
                hostActivity.startPreviewActivity(0, 0);

            }

        }

        /**
         *加载广告view
         * @param holder
         * @param section
         */
        private void getAdItemHolder(ItemViewHolder holder, int section) {

            // A listener with empty callbacks is handed to each ad view; the fragment's own
            // AdViewListener methods are not connected here.
            AdViewListener adViewListener = new AdViewListener() {
            @Override
            public void adviewLoad(BaseNativeAd baseNativeAd) {

            }

            @Override
            public void adviewClick(BaseNativeAd baseNativeAd) {

            }

            @Override
            public void adviewLoadError(BaseNativeAd baseNativeAd) {

            }
        };
            // Section 1 always gets the middle ad and every other ad section shares the bottom ad,
            // so both ad views are created once, with the application context, and moved between
            // rows as they are rebound.
            if (section == 1){
                if (mMiddleAdView == null) {
                    mMiddleAdView = new AnimateNativeAdViewLayout(getContext().getApplicationContext(), new BigAdViewInTabThemes(getContext().getApplicationContext()), "YOUR_MIDDLE_AD_PLACEMENT_ID", adViewListener);
                }
                holder.mAdContainer.removeAllViews();
                // A View can have only one parent, and adding one that still has a parent throws,
                // so the ad is first detached from the row it was last shown in.
                if (mMiddleAdView.getParent() != null ) {
                    ((ViewGroup) mMiddleAdView.getParent()).removeView(mMiddleAdView);
                }
                holder.mAdContainer.addView(mMiddleAdView);
            }else {
                if (mBottomAdView == null) {
                    mBottomAdView = new AnimateNativeAdViewLayout(getContext().getApplicationContext(), new BigAdViewInTabThemes(getContext().getApplicationContext()), "YOUR_BOTTOM_AD_PLACEMENT_ID", adViewListener);
                }
                holder.mAdContainer.removeAllViews();
                if (mBottomAdView.getParent() != null ) {
                    ((ViewGroup) mBottomAdView.getParent()).removeView(mBottomAdView);
                }
                holder.mAdContainer.addView(mBottomAdView);
            }

        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout for the view type. The holder then looks up only the child views
            // that layout has.
            View mainThemeItem = null;

            switch (viewType) {
                case THEME_ITEM:

                    mainThemeItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_theme, parent, false);
                    break;
                case AD_ITEM:

                    mainThemeItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_item, parent, false);
                    break;
                case THEME_SELECTION_TITLE:
                    mainThemeItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);
                    break;
                case VIEW_TYPE_FOOTER:
                    mainThemeItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_footer, parent, false);
                    break;
                default:
                    break;
            }
            return new ItemViewHolder(mainThemeItem, viewType);
        }


        public class ItemViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView mBgImageView;
            ImageView iv_foto_theme_type;
            ImageView icon_ad;
            ImageView icon_theme_using;
            TextView title;
            public int mViewType;
            TextView moreButton; //查看所有按钮

            ViewGroup mAdContainer;

            public ItemViewHolder(View view, int viewType) {
                super(view);
                mViewType = viewType;
                // Theme previews get a fixed height computed from the screen width, so both
                // columns line up before any picture loads.
                if (mViewType == THEME_ITEM) {
                    mBgImageView = (SimpleDraweeView) itemView.findViewById(R.id.res_theme_center_ic);

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight());
                    mBgImageView.setLayoutParams(linearParams);
                    iv_foto_theme_type = (ImageView) itemView.findViewById(R.id.iv_foto_theme_type);
                    icon_ad = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_icon_ad);
                    icon_theme_using = (ImageView) itemView.findViewById(R.id.iv_foto_resource_item_icon_theme_using);
                    title = (TextView) itemView.findViewById(R.id.res_theme_name);
                } else if (mViewType == THEME_SELECTION_TITLE) {
                    title = (TextView) itemView.findViewById(R.id.foto_theme_selection_title);
                    moreButton = (TextView) itemView.findViewById(R.id.section_title_more_button);

                } else if (mViewType == AD_ITEM) {
                    mAdContainer =  (ViewGroup)view.findViewById(R.id.foto_bottom_adview);

                } else if (mViewType == VIEW_TYPE_FOOTER) {
                    moreButton = (TextView) itemView.findViewById(R.id.more_textbutton);
                }

            }

            private int getItemHeight() {
                // Subtracts 44 dp of margins from the display width, halves it for the two
                // columns, then scales by imageRate percent. Example: width 1080 px at density 3
                // gives (1080 − 132) / 2 = 474, and 474 × 71.028 / 100 ≈ 336.7, truncated to 336
                // px.
                return (int) ((MobileUtil.getDisplayWidth(mContext) - MobileUtil.dp2px(mContext, 44.0F)) / 2 * imageRate / 100.0);
            }
        }


    }

    /**
     * Opens the screen for building a custom background theme; called for the DIY_WALLPAPER_ACTION
     * item with id 20000.
     */
    public void showCustomBg() {
        Intent customIntent = new Intent(getActivity(), CustomThemeActivity.class);
        startActivity(customIntent);
    }

    @Override
    public void adviewLoad(BaseNativeAd baseNativeAd) {
        // Of the fragment's own ad callbacks, only a successful load does anything: it records the
        // success in ThemeTopAdNotify. Clicks and load errors are ignored.
        ThemeTopAdNotify.getInstance().setTopAdViewLoadSuccessFlag(true);

    }

    @Override
    public void adviewClick(BaseNativeAd baseNativeAd) {

    }

    @Override
    public void adviewLoadError(BaseNativeAd baseNativeAd) {

    }
}
