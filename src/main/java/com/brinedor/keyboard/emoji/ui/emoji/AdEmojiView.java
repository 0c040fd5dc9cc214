/*
 * Shows an emoji panel for a keyboard: a tab strip over a pager of six grid pages, a history page
 * followed by five emoji category pages, plus a backspace button and a return-to-keyboard button.
 * The constructor inflates the layout, reads style attributes and theme overrides for backgrounds,
 * icons and the tab underline color, and schedules delayInit, which builds the pages and wires the
 * listeners. Emoji taps, backspace and the keyboard button reach the host only through the
 * EventListener given to setEventListener. The selected tab is saved to shared preferences, and
 * notifyDataChange refreshes the history page.
 */
package com.brinedor.keyboard.emoji.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.emoji.EmojiHistoryAdpater;
import com.brinedor.keyboard.emoji.emoji.RecyclerEmojiGridAdpater;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;

import java.util.ArrayList;

public class AdEmojiView extends LinearLayout {
    /**
     * Preferences file that holds only the last selected tab index, stored under
     * PREF_KEY_LAST_TAB.
     */
    private static final String EMOJI_PREFERENCE = "emoji_preferences";
    private static final String PREF_KEY_LAST_TAB = "last_tab";

    /**
     * String-array resources for pages 1 to 5. Page i reads mEmojis[i - 1] because page 0 is
     * history, so mIcons must hold exactly one more entry than this array.
     */
    private static final int[] mEmojis = {
            R.array.foto_emoji_faces,
            R.array.foto_emoji_objects,
            R.array.foto_emoji_nature,
            R.array.foto_emoji_places,
            R.array.foto_emoji_symbols,
    };
    /**
     * Holds either Drawables or Integer resource ids, one per page, and its length sets the page
     * count. Being static, each constructed view replaces it for every instance.
     */
    private static Object[] mIcons;

    public interface EventListener {
        void onEmojiSelected(String emoji);

        void onBackspace();

        void onBackKeyboard();
    }

    private View rootView;
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context here. Posted work runs on the main thread.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper());
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    private TextView mNoticeTextView;

    private ImageButton mBackSpace;
    private ImageButton mBackKeyboard;
    /**
     * True from a backspace long press until the finger lifts or the gesture is cancelled. The
     * repeat runnable checks it before each delete.
     */
    private boolean mContinueDel;
    private OnClickListener mBackSpaceClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onBackspace();
            }
        }
    };

    private OnClickListener mBackKeyboardClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onBackKeyboard();
            }
        }
    };
    private SharedPreferences mPreference;
    /**
     * Repeat delete starts only when a listener exists, so the runnable can call it without a null
     * check. The long press is consumed, so the release fires no click and no extra delete.
     */
    private OnLongClickListener mBackSpaceLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mListener != null) {
                mContinueDel = true;
                mHandler.post(mContinueDelRunnable);
            }
            return true;
        }
    };
    private OnTouchListener mBackSpaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Returning false leaves the event to the button, so click and long-click detection
            // still work. Only the end of the gesture is acted on here, to stop the repeat.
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
     * Deletes once, then reposts itself every 50 ms while mContinueDel stays true. The first run
     * comes right after the long press, so holding about 200 ms longer gives deletes at roughly 0,
     * 50, 100, 150 and 200 ms, five in all.
     */
    private Runnable mContinueDelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContinueDel) {
                mListener.onBackspace();
                mHandler.postDelayed(this, 50);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // commit writes synchronously. The stored index is read back in delayInit when the
            // pager is built.
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, position).commit();
        }
    };
    private EmojiHistoryAdpater mEmojiHistoryAdapter;
    private ArrayList<RecyclerView> mRecyclerViews;
    private EmojiPagerAdapter mPagerAdapter;

    public AdEmojiView(Context context) {
        this(context, null);
    }

    public AdEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funEmojiViewStyle);
    }

    public AdEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

        // Values come from the XML attributes first, then the defStyle theme attribute, then the
        // FuncationEmoji style. Each getter below supplies a fallback when none of them sets the
        // value.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FuncationEmoji, defStyle, R.style.FuncationEmoji);
        int bgId = ta.getResourceId(R.styleable.FuncationEmoji_emojiPanelBackground, R.drawable.foto_emoji_ime_bg);
        int color = ta.getColor(R.styleable.FuncationEmoji_emojiPanelBackgroundColor, getResources().getColor(R.color.emoji_background));
        int tabSpecId = ta.getResourceId(R.styleable.FuncationEmoji_emojiPanelTabBackground, R.drawable.foto_background_tab);
        int backKeyboardId = ta.getResourceId(R.styleable.FuncationEmoji_emojiPanelBackKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        int backSpaceId = ta.getResourceId(R.styleable.FuncationEmoji_emojiPanelDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
        int crossSpecId = ta.getResourceId(R.styleable.FuncationEmoji_emojiPanelCrossLine, R.drawable.foto_line_cross_spec);
        mUnderlineColor = ta.getColor(R.styleable.FuncationEmoji_emojiPanelUnderlineColor, getResources().getColor(R.color.new_gif_underline_color));
        // Slot 0 is always the fixed history icon. Slots 1 to 5 follow the order of mEmojis.
        int[] iconResIds = new int[6];
        iconResIds[0] = R.drawable.ic_emoji_symbols_history;
        iconResIds[1] = ta.getResourceId(R.styleable.FuncationEmoji_emojiTabPeopleIcon, R.drawable.ic_emoji_people_light);
        iconResIds[2] = ta.getResourceId(R.styleable.FuncationEmoji_emojiTabObjectsIcon, R.drawable.ic_emoji_objects_light);
        iconResIds[3] = ta.getResourceId(R.styleable.FuncationEmoji_emojiTabNatureIcon, R.drawable.ic_emoji_nature_light);
        iconResIds[4] = ta.getResourceId(R.styleable.FuncationEmoji_emojiTabPlacesIcon, R.drawable.ic_emoji_places_light);
        iconResIds[5] = ta.getResourceId(R.styleable.FuncationEmoji_emojiTabSymbolsIcon, R.drawable.ic_emoji_symbols_light);
        ta.recycle();
        int themeUnderlineColor = ThemeResourceManager.getResourceColor("underlineColor");
        // A theme color of 0 counts as absent, so the styled underline color stays.
        if (themeUnderlineColor != 0) {
            mUnderlineColor = themeUnderlineColor;
        }

        //emoji 主题处理
        Drawable ic_emoji_people_light = ThemeResourceManager.getResourceDrawable("ic_emoji_people_light");
        Drawable ic_emoji_objects_light = ThemeResourceManager.getResourceDrawable("ic_emoji_objects_light");
        Drawable ic_emoji_nature_light = ThemeResourceManager.getResourceDrawable("ic_emoji_nature_light");
        Drawable ic_emoji_places_light = ThemeResourceManager.getResourceDrawable("ic_emoji_places_light");
        Drawable ic_emoji_symbols_light = ThemeResourceManager.getResourceDrawable("ic_emoji_symbols_light");
        Drawable ic_emoji_symbols_history = getResources().getDrawable(R.drawable.ic_emoji_symbols_history);

        // Theme icons are used only when all five are present. If any one is missing, every tab
        // falls back to the resource ids, so themed and default icons never mix.
        if (ic_emoji_people_light != null && ic_emoji_objects_light != null &&
                ic_emoji_nature_light != null && ic_emoji_places_light != null &&
                ic_emoji_symbols_light != null) {
            mIcons = new Drawable[]{ic_emoji_symbols_history, ic_emoji_people_light, ic_emoji_objects_light, ic_emoji_nature_light, ic_emoji_places_light, ic_emoji_symbols_light};
        } else {
            mIcons = new Integer[]{iconResIds[0], iconResIds[1], iconResIds[2], iconResIds[3], iconResIds[4], iconResIds[5]};
        }



        // A custom background drawable takes precedence. When the attribute resolves to the
        // default drawable, the solid color is used instead, so a style that sets only
        // emojiPanelBackgroundColor gets that color rather than the default image.
        if (bgId != R.drawable.foto_emoji_ime_bg) {
            rootView.setBackgroundResource(bgId);
        } else {
            rootView.setBackgroundColor(color);
        }

        View view = rootView.findViewById(R.id.foto_line_cross_spec_emoji);
        view.setBackgroundResource(crossSpecId);

        mBackKeyboard.setBackgroundResource(tabSpecId);
        mBackSpace.setBackgroundResource(tabSpecId);

        // Theme drawables override the styled icons for both buttons. The delete icon is looked up
        // by index rather than by name.
        Drawable backKeyboardDrawable = ThemeResourceManager.getResourceDrawable("back_keyboard_icon");
        if (backKeyboardDrawable != null) {
            mBackKeyboard.setImageDrawable(backKeyboardDrawable);
        } else {
            mBackKeyboard.setImageResource(backKeyboardId);
        }
        Drawable deleteDrawable = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_delete_icon);
        if (deleteDrawable != null) {
            mBackSpace.setImageDrawable(deleteDrawable);
        } else {
            mBackSpace.setImageResource(backSpaceId);
        }
    }

    /**
     * 初始化 表情列表UI
     */
    private void initView() {
        mPreference = getContext().getSharedPreferences(EMOJI_PREFERENCE, Context.MODE_PRIVATE);
        // With a non-null root, inflate attaches the layout to this view and returns this, so
        // rootView is the panel itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_layout, this);
        // The empty listener makes the panel clickable, so taps on its blank area are consumed
        // here rather than passing to views behind it.
        rootView.findViewById(R.id.emoji_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        mBackSpace = (ImageButton) rootView.findViewById(R.id.back_space);
        mBackKeyboard = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        mNoticeTextView = (TextView) rootView.findViewById(R.id.tv_emoji_notice);
        // Pages and tabs show only above API 16. On older releases the notice text is shown
        // instead. INVISIBLE keeps the hidden views' space in the layout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mPager.setVisibility(VISIBLE);
            mTabs.setVisibility(VISIBLE);
            mNoticeTextView.setVisibility(INVISIBLE);
            mNoticeTextView.setTextColor(InputView.labelColor);
        } else {
            mPager.setVisibility(INVISIBLE);
            mTabs.setVisibility(INVISIBLE);
            mNoticeTextView.setVisibility(VISIBLE);
            mNoticeTextView.setTextColor(InputView.labelColor);
        }


        //将表情页的初始化延后执行
        postDelayed(new Runnable() {
            @Override
            public void run() {
                delayInit();
            }
        }, 50L);

    }

    /**
     * Builds the pages 50 ms after initView. Until then mRecyclerViews and mPagerAdapter are null,
     * so notifyDataChange and setCurrentEmojiPage check for that and do nothing. The adapters
     * receive whatever listener mListener holds at this moment.
     */
    private void delayInit() {
        mRecyclerViews = new ArrayList<>();
        int length = mIcons.length;
        for (int i = 0; i < length; i++) {
            RecyclerView recyclerView = (RecyclerView) View.inflate(getContext(), R.layout.foto_emoji_page_layout, null);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),7);
            recyclerView.setLayoutManager(layoutManager);
            String[] emojis = null;
            // Page 0 starts with no strings because its EmojiHistoryAdpater supplies its own
            // content. Page 3, for example, reads mEmojis[2], the nature array.
            if (i == 0) {
                emojis = new String[]{};
            } else
                emojis = getResources().getStringArray(mEmojis[i - 1]);
            if (i == 1) {
                // On page 1 the item at position 0 spans all 7 columns and takes a full row, while
                // every other cell takes one column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? 7 : 1;
                    }
                });
                // mEmojiHistoryAdapter is created at i == 0, before any category page, so each
                // grid adapter receives the already built history adapter.
                recyclerView.setAdapter(new RecyclerEmojiGridAdpater(emojis,true,getContext(),mListener,mEmojiHistoryAdapter));
            } else if (i == 0) {
                mEmojiHistoryAdapter=new EmojiHistoryAdpater(false, getContext(),mListener);
                recyclerView.setAdapter(mEmojiHistoryAdapter);
            } else {
                recyclerView.setAdapter(new RecyclerEmojiGridAdpater(emojis,false,getContext(),mListener,mEmojiHistoryAdapter));
            }
            mRecyclerViews.add(recyclerView);
        }


        mPagerAdapter = new EmojiPagerAdapter();
        mPager.setAdapter(mPagerAdapter);

        // The page listener is registered on the tab strip, and then setViewPager links the strip
        // to the pager.
        mTabs.setOnPageChangeListener(mOnPageChangeListener);
        mTabs.setViewPager(mPager);
        mTabs.setIndicatorColor(mUnderlineColor);
        // Restores the index last saved by onPageSelected, defaulting to 0, the history page.
        mPager.setCurrentItem(mPreference.getInt(PREF_KEY_LAST_TAB, 0));
        // Button listeners are attached only here, so presses before the pages are built do
        // nothing.
        mBackSpace.setOnClickListener(mBackSpaceClickListener);
        mBackSpace.setOnLongClickListener(mBackSpaceLongClickListener);
        mBackSpace.setOnTouchListener(mBackSpaceTouchListener);
        mBackKeyboard.setOnClickListener(mBackKeyboardClickListener);
        mPager.setCurrentItem(1);
    }

    /**
     * 当历史的emoji 记录 需要更新UI的时候，进行刷新
     */
    public void notifyDataChange() {

        // Page 0 is the history list. The size check keeps this a no-op before delayInit runs.
        if (mRecyclerViews != null && mRecyclerViews.size() > 0) {
            RecyclerView recyclerView = mRecyclerViews.get(0);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }


    public EventListener getEventListener() {
        return mListener;
    }

    /**
     * ViewPager clamps out-of-range positions to 0..getCount()-1.
     */
    public void setCurrentEmojiPage(int position) {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            mPager.setCurrentItem(position);
        }
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    private EventListener mListener;
    private int mUnderlineColor;

    /**
     * Serves the six prebuilt RecyclerViews by position. Pages are created once in delayInit and
     * reused rather than recreated.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        @Override
        public int getCount() {
            return mRecyclerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in mRecyclerViews, so instantiateItem
            // can add the same instance back with its adapter and scroll state.
            container.removeView(mRecyclerViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            View v = mRecyclerViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public Object getPageIconResId(int position) {
            // Returns a Drawable or an Integer id, depending on which constructor branch filled
            // mIcons.
            return mIcons[position];
        }

    }

    
}
