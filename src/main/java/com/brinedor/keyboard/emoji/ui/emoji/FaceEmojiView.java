/*
 * Builds a keyboard panel that shows emoji text on swipeable pages under an icon tab strip, with
 * backspace and return-to-keyboard buttons, and reports taps through an EventListener. The
 * constructor inflates the layout and picks icons, colours and button images from styled
 * attributes, letting any drawable or colour supplied by ThemeResourceManager take precedence; it
 * stores the tab icons in the static mIcons. Page building is posted to a Handler, so delayInit
 * runs after the constructor has set mIcons and the colours it reads. delayInit makes one GridView
 * per string-array resource plus a final MultiColumnListView of the emojiArts strings, then wires
 * the pager, tabs and buttons. The selected tab is saved in SharedPreferences on each page change
 * and restored when the pages are built, and holding backspace repeats deletion through a Runnable
 * until the finger lifts.
 */
package com.brinedor.keyboard.emoji.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.staggerview.MultiColumnListView;

import java.util.ArrayList;

/**
 * Until the posted delayInit has run, the pager has no adapter and the buttons have no listeners,
 * so taps in that window send nothing to the listener.
 */
public class FaceEmojiView extends LinearLayout {

    /**
     * Created in delayInit; it serves the prebuilt views in mGridViews rather than inflating pages
     * itself.
     */
    private EmojiPagerAdapter mPagerAdapter;
    /**
     * Page views in tab order: the string-array grids first, the art list last. Filled once in
     * delayInit; the pager adapter adds and removes these same instances, so each page is built
     * once and re-added rather than re-inflated.
     */
    private ArrayList<View> mGridViews;
    /**
     * Tab icons, either four Integer resource ids or four Drawables, as chosen by the constructor;
     * its length sets the page count in delayInit. Being static, it is shared by every
     * FaceEmojiView, and each constructor call replaces it.
     */
    private static Object[] mIcons;
    /**
     * Name of the private SharedPreferences file that holds the last-selected tab index.
     */
    private static final String EMOJI_PREFERENCE = "emoji_preferences";
    /**
     * Written in onPageSelected, read in delayInit with 0 as the default.
     */
    private static final String PREF_KEY_LAST_TAB = "last_tab_face";
    /**
     * String-array resources for the grid pages, matched by index to the first entries of mIcons.
     * delayInit treats the last mIcons entry as the art page and indexes this array with the
     * others, so mIcons.length must be mEmojis.length + 1; with four icons and three arrays, pages
     * 0 to 2 are grids and page 3 is the art list.
     */
    private static final int[] mEmojis = new int[]{R.array.facekeyboard_face1, R.array.facekeyboard_happy, R.array.facekeyboard_unhappy};

    /**
     * Bound in initView from the inflated layout; the tab strip is given the pager and the
     * page-change listener in delayInit.
     */
    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private SharedPreferences mPreference;
    /**
     * Set from inflate with this view as the root, which attaches the layout and returns this view
     * itself, so background calls on rootView style the panel.
     */
    private View rootView;
    private ImageButton mBackSpace, mBackKeyboard;

    /**
     * May be null; the click listeners check it, and the repeat-delete Runnable is only started
     * when it was non-null.
     */
    private EventListener mListener;

    /**
     * True while repeat delete is active: set by the long-click listener, cleared by the touch
     * listener on ACTION_UP or ACTION_CANCEL, and read by mContinueDelRunnable before each delete.
     */
    private boolean mContinueDel;

    /**
     * Entries of the last page. Each string is shown as one item of the multi-column list and,
     * when tapped, is passed whole, line breaks included, to onEmojiSelected.
     */
    private String[] emojiArts = {
            "\n\u2601\u2601\u2601\u2601\u2601\u2601\u2601\n\u2601\ud83c\udf80\ud83c\udf80\u2601\ud83c\udf80\ud83c\udf80\u2601\n\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\n\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\n\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\n\u2601\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\u2601\n\u2601\u2601\ud83c\udf80\ud83c\udf80\ud83c\udf80\u2601\u2601\n\u2601\u2601\u2601\ud83c\udf80\u2601\u2601\u2601\n\u2601\u2601\u2601\u2601\u2601\u2601\u2601\n",
            "\n\ud83c\udf78\ud83d\udc97\ud83d\udc97\ud83c\udf78\ud83d\udc97\ud83d\udc97\ud83c\udf78\n\ud83d\udc97\ud83d\udc97\ud83d\udc97\ud83d\udc97\ud83d\ude0d\ud83d\ude0d\ud83d\ude0d\n\ud83d\udc97\ud83d\udc97\ud83d\udc97\ud83d\udc97\ud83d\ude0d\ud83d\udc97\ud83d\ude0d\n\ud83c\udf78\ud83d\udc97\ud83d\udc97\ud83d\udc97\ud83d\ude0d\ud83d\udc97\ud83d\ude0d\n\ud83c\udf78\ud83c\udf78\ud83d\udc97\ud83d\udc97\ud83d\ude0d\ud83d\ude0d\ud83d\ude0d\n\ud83c\udf78\ud83c\udf78\ud83c\udf78\ud83d\udc97\ud83c\udf78\ud83c\udf78\ud83c\udf78\n\ud83c\udf78\ud83d\udc9c\ud83d\udc9c\ud83c\udf78\ud83d\udc9c\ud83d\udc9c\ud83c\udf78\n\ud83d\udc9c\ud83d\udc9c\ud83d\udc9c\ud83d\udc9c\ud83d\udc9c\ud83d\udc9c\ud83d\udc9c\n\ud83d\udc9c\ud83c\udf39\ud83d\udc9c\ud83c\udf39\ud83d\udc9c\ud83d\udc9c\ud83d\udc9c\n\ud83c\udf78\ud83c\udf39\ud83d\udc9c\ud83c\udf39\ud83d\udc9c\ud83d\udc9c\ud83c\udf78\n\ud83c\udf78\ud83c\udf39\ud83d\udc9c\ud83c\udf39\ud83d\udc9c\ud83c\udf78\ud83c\udf78\n\ud83c\udf78\ud83c\udf78\ud83c\udf39\ud83d\udc9c\ud83c\udf78\ud83c\udf78\ud83c\udf78\n",
            "\n\ud83c\udf80\u2728\ud83d\udc71\ud83d\udc97\ud83d\udc78\u2728\ud83c\udf80\n\ud83c\udf80\u2728\ud83d\udc68\ud83d\udc9c\ud83d\udc69\u2728\ud83c\udf80\n\ud83c\udf80\u2728\ud83d\udc74\ud83d\udc99\ud83d\udc75\u2728\ud83c\udf80\n\ud83c\udf80\u2728\ud83d\udc2f\ud83d\udc9b\ud83d\udc30\u2728\ud83c\udf80\n\ud83c\udf80\u2728\ud83d\udc7d\ud83d\udc9a\ud83d\udc80\u2728\ud83c\udf80\n AllYouNeedIsLove\n\ud83d\ude0d\ud83d\udc93\ud83d\ude18\ud83d\udc98\ud83d\ude1c\ud83d\udc9d\u263a\n",
            "\n\ud83c\udf34\ud83c\udf43\ud83c\udf3a\ud83c\udf3a\ud83c\udf43\ud83c\udf34\n\ud83d\udc9b\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\ud83d\udc9a\n\ud83c\udf3b\ud83c\udf3b   \ud83d\ude0d  \ud83c\udf3b\ud83c\udf3b\n\ud83c\udf3b Love YOU \ud83c\udf3b\n\ud83c\udf3b\ud83c\udf3b   \ud83c\udf39  \ud83c\udf3b\ud83c\udf3b\n\ud83d\udc9a\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\ud83d\udc9b\n\ud83c\udf34\ud83c\udf43\ud83c\udf3a\ud83c\udf3a\ud83c\udf43\ud83c\udf34\n",
            "\n\u2728\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\u2728\n\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\n\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\n\u2728\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\ud83d\udc8e\u2728\n\u2728\u2728\ud83d\udc8e\ud83d\udc8e\u2728\u2728\n\ud83c\udf1f\ud83c\udf1f\ud83c\udf1f\ud83c\udf1f\ud83c\udf1f\ud83c\udf1f\n",
            "\n    \ud83d\udc9d\ud83d\udc9d     \ud83d\udc9d\ud83d\udc9d    \n\ud83d\udc9d\ud83c\udf61\ud83c\udf61\ud83d\udc9d\ud83c\udf61\ud83c\udf61\ud83d\udc9d\n\ud83d\udc9d\ud83c\udf61\ud83c\udf61\ud83c\udf61\ud83c\udf61\ud83c\udf61\ud83d\udc9d\n\ud83d\udc9d     Miss you!    \ud83d\udc9d\n     \ud83d\udc9d\ud83c\udf61\ud83c\udf61\ud83c\udf61\ud83d\udc9d     \n          \ud83d\udc9d\ud83c\udf61\ud83d\udc9d          \n               \ud83d\udc9d               \n",
            "\n\u2601\u2601\u2601\ud83d\ude0d\u2601\u2601\u2601\n\u2601\u2601\u2601\u2601\ud83d\ude03\u2601\u2601\n\ud83d\ude0a\u2601\u2601\u2601\u2601\ud83d\ude0f\u2601\n\u2601\u2601\ud83d\ude1d\u263a\u2601\ud83d\ude1a\u2601\n\ud83d\ude01\u2601\u2601\u2601\u2601\ud83d\ude09\u2601\n\u2601\u2601\u2601\u2601\ud83d\ude04\u2601\u2601\n\u2601\u2601\u2601\ud83d\ude1c\u2601\u2601\u2601\n\u2601\u2601\u2601\u2601~~LOL*\n",
            "\n\u26a1 /\u25a0 \u25a0 \u25a0\\\ud83d\udca2\n    |  \ud83d\udd25 \ud83d\udd25   |   \u26a1\n    |     \ud83d\udc43    \ud83d\udc42\n\u26a1 \\\uff3f\ud83d\udc44\ud83d\udca8/\nI'm Sssso ANGRY!\n\u2668\u2668\u2668\u2668\u2668\u2668\u2668\n",
            "\n\u26f3\u26f3\u26f3\u26f3\u26f3\u26f3\u26f3\n\u26f3\u26f3\u26f3\ud83d\udca3\u26f3\u26f3\u26f3\n\u26f3\u26f3\ud83d\udca3\ud83d\udca3\ud83d\udca3\u26f3\u26f3\n\u26f3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\u26f3\n\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\n\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\ud83d\udca3\n\u26f3\ud83d\udca3\u26f3\ud83d\udca3\u26f3\ud83d\udca3\u26f3\n\u26f3\u26f3\u26f3\ud83d\udca3\u26f3\u26f3\u26f3\n\u26f3\u26f3\ud83d\udca3\ud83d\udca3\ud83d\udca3\u26f3\u26f3\n\u26f3\u26f3\u26f3\u26f3\u26f3\u26f3\u26f3\n",
            "\n\ud83d\udc90\ud83d\udc90\ud83d\ude09\ud83d\ude0a\ud83d\udc90\ud83d\udc90\n \u2615 Cheer Up  \ud83c\udf75\n\ud83c\udf42 \u2728 )) \u2728    \ud83c\udf42\n\ud83c\udf42\u2503  (( * \u2523\u2513 \ud83c\udf42\n\ud83c\udf42\u2503*\ud83d\udc97 \u2523\u251b \ud83c\udf42\n\ud83c\udf42\u2517\u2501\u2501\u251b     \ud83c\udf42\n \ud83c\udf82  For YOU  \ud83c\udf70\n\ud83d\udc90\ud83d\udc90\ud83d\ude0c\ud83d\ude1a\ud83d\udc90\ud83d\udc90\n",
            "\n\ud83d\udca4\ud83d\udca4\ud83d\udca4\ud83d\udca4\u3001\u3001\u3001\n\u3001\u3001\u3001\ud83d\udca4\u3001\u3001\u3001\u3001\n\u3001\u3001\ud83d\udca4\u3001\u3001\u3001\u3001\u3001\n\u3001\ud83d\udca4\u3001\u3001\u3001\u3001\u3001\u3001\n\ud83d\udca4\ud83d\udca4\ud83d\udca4\ud83d\udca4\u3001\u3001\u3001\n\u3001\u3001\u3001\ud83d\udca4\ud83d\udca4\ud83d\udca4\u3001\n\u3001\u3001\u3001\u3001\u3001\ud83d\udca4\u3001\n\u3001\u3001\u3001\u3001\ud83d\udca4\u3001\u3001\n\u3001\u3001\u3001\ud83d\udca4\ud83d\udca4\ud83d\udca4\u3001\n\ud83d\udca4\ud83d\udca4\u3001\u3001\u3001\u3001\u3001\n\u3001\ud83d\udca4\u3001\u3001\u3001\u3001\u3001\u3001\n\ud83d\udca4\ud83d\udca4\u3001\u3001\u3001\ud83d\ude2azZ\nSo Sleeeeeeepy\ud83d\udca8\n",
            "\n\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\ud83c\udf3b\n  \u2665CHEER\u2665  \n.*\ud83c\udf1f\u2566\u2566\u2554\u2557\ud83c\udf1f*.\n*.\ud83c\udf1f\u2551\u2551\u2560\u255d\ud83c\udf1f.*\n*.\ud83c\udf1f\u255a\u255d\u2569+\ud83c\udf1f*.\n\ud83c\udf40\ud83c\udf40\ud83c\udf40\ud83c\udf40\ud83c\udf40\n",
            "\n\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\n \u260e\ud83d\udc67\ud83d\udc93\ud83d\udc93\ud83d\udc93\ud83d\udc66\u260e\n\ud83d\udcf1\ud83d\udc57\ud83d\udc49\u2757\ud83d\udc48\ud83d\udc55\ud83d\udcf1\n \u260e\ud83d\udc56\u00a0Call\u00a0\u00a0me\u00a0\ud83d\udc56\u260e\n\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\ud83d\udc9b\n",
            "\n\ud83c\udf43\ud83c\udf39\ud83c\udf39\ud83c\udf39\ud83c\udf39\ud83c\udf39\ud83c\udf43\n?*\ud83c\udf39\u2235*. \ud83c\udf39\ud83c\udf43'*\ud83c\udf88\n\ud83c\udf81\uff3c*\ud83c\udf43\ud83c\udf39:.*\ud83c\udf39/\ud83c\udf81\n\ud83c\udf89  \uff3c\ud83c\udf39\ud83c\udf43\ud83c\udf39*/ \ud83c\udf89\n         \uffe3 \ud83c\udf80 \uffe3\n\ud83d\udc93ValentinesDay\ud83d\udc93\n",
            "\n\u2600\u2600\u2600\u2600\u2600\u2600\u2600\n\u2600\ud83c\udf39\ud83c\udf39\u2600\ud83c\udf39\ud83c\udf39\u2600\n\ud83c\udf39\u2600\u2600\ud83c\udf39\u2600\u2600\ud83c\udf39\n\ud83c\udf39MISS \u2600 YOU\ud83c\udf39\n\u2600\ud83c\udf39\u2600\u2600\u2600\ud83c\udf39\u2600\n\u2600\u2600\ud83c\udf39\u2600\ud83c\udf39\u2600\u2600\n\u2600\u2600\u2600\ud83c\udf39\u2600\u2600\u2600\n\ud83c\udf40\ud83c\udf40 HAPPY \ud83c\udf40\ud83c\udf40\nVALENTINE'S DAY\n\ud83c\udf19\ud83c\udf19\ud83c\udf19\ud83c\udf39\ud83c\udf19\ud83c\udf19\ud83c\udf19\n\ud83c\udf19\ud83c\udf19\ud83c\udf39\ud83c\udf19\ud83c\udf39\ud83c\udf19\ud83c\udf19\n\ud83c\udf19\ud83c\udf39\ud83c\udf19\ud83c\udf19\ud83c\udf19\ud83c\udf39\ud83c\udf19\n\ud83c\udf39LOVE \ud83c\udf19 YOU\ud83c\udf39\n\ud83c\udf39\ud83c\udf19\ud83c\udf19\ud83c\udf39\ud83c\udf19\ud83c\udf19\ud83c\udf39\n\ud83c\udf19\ud83c\udf39\ud83c\udf39\ud83c\udf19\ud83c\udf39\ud83c\udf39\ud83c\udf19\n\ud83c\udf19\ud83c\udf19\ud83c\udf19\ud83c\udf19\ud83c\udf19\ud83c\udf19\ud83c\udf19\n",
            "\n\ud83c\udf88\ud83c\udf88\ud83c\udf88\ud83c\udf88\ud83c\udf88\n\u2728my dear\u2728\n\ud83c\udf39\ud83c\udfa9\ud83c\udfa9\ud83c\udfa9\ud83c\udf39\n\ud83c\udf39\ud83c\udfa9\ud83c\udfa9\ud83c\udfa9\ud83c\udf39\n\ud83c\udfa9\ud83c\udfa9\ud83c\udfa9\ud83c\udfa9\ud83c\udfa9\n\ud83c\udf39\ud83d\ude0a\ud83d\ude0a\ud83d\ude0a\ud83c\udf39\n\ud83d\ude0a\ud83d\udc97\ud83d\ude0a\ud83d\udc97\ud83d\ude0a\n\ud83d\udc97\ud83d\ude0a\ud83d\ude0a\ud83d\ude0a\ud83d\udc97\n\ud83d\ude0a\ud83d\udc97\ud83d\udc97\ud83d\udc97\ud83d\ude0a\n\ud83c\udf39\ud83d\ude0a\ud83d\ude0a\ud83d\ude0a\ud83c\udf39\n\ud83d\udc8e\ud83d\udc8ehappy\ud83d\udc8e\n\ud83c\udfb6valentine's\n\ud83c\udf81day\ud83c\udf81\ud83c\udf81\ud83c\udf81\n\ud83d\udd14\ud83d\udd14\ud83d\udd14\ud83d\udd14\ud83d\udd14\n",
            "\n\ud83c\udf39\ud83c\udfb6Happy\ud83c\udfb6\ud83c\udf39\n/ Valentines day /\n\ud83d\udc9b\ud83c\udf88\ud83c\udf88\ud83c\udf88\ud83c\udf88\ud83d\udc9b\n\ud83d\udc9bs\ud83c\udf80s \u3161 \ud83c\udfa9 \ud83d\udc9b\n\ud83d\udc9bs\ud83d\ude0ds\ud83c\udf39 \ud83d\ude0d\ud83d\udc9b\n\u3161\ud83d\udc4b\ud83c\udf1f-\ud83c\udf1f\ud83d\udc47\u3161\n\ud83d\udc9b\ud83c\udf89\ud83c\udf89\ud83c\udf89\ud83c\udf89\ud83d\udc9b\n~with my all \ud83c\udf39~\n",
            "\n\u30fb+ \"\ud83c\udf85  \ud83c\udf19\u2022   \u2728\n \ud83c\udf1f   \u3002  \u2022 ..\u2601:\n /  \u2601   \u26a1 *  + \u2728\n \u2728\u2755Merry\u2728 \ud83c\udf1f\n\ud83c\udf88  Christmas\u2755\n\ud83c\udfe0\ud83c\udfe2\ud83d\udeb6\ud83c\udfc3\ud83c\udfe6\ud83d\udc92\n\ud83c\udf37\ud83c\udf37\ud83c\udf37\ud83c\udf37\ud83c\udf37\ud83c\udf37\ud83c\udf37\n",
            "\n\ud83c\udf1f\u3002\u2665\u3002\ud83d\ude09\u3002\ud83c\udf40\n\u3002\ud83c\udf81 \u3002\ud83c\udf89\u3002\ud83c\udf1f\n\u2728\u3002\uff3c\uff5c\uff0f\u3002\ud83c\udf3a\nHappy New Year!\n\ud83d\udc9c\u3002\uff0f\uff5c\uff3c\u3002\ud83d\udc8e\n\u3002\u2600\u3002 \ud83c\udf39\u3002\ud83c\udf19\u3002\n\ud83c\udf1f\u3002 \ud83d\ude0d\u3002 \ud83c\udfb6\n",
            "\n\ud83c\udf80\ud83c\udf80\ud83d\udc24\ud83d\udc24\ud83c\udf80\ud83c\udf80\n\ud83c\udf80. \ud83d\udc24\ud83d\udc24\ud83d\udc24  .\ud83c\udf80\n\ud83c\udf80\ud83d\udc24\ud83d\udc24\ud83d\udc24\ud83d\udc24\ud83c\udf80\n\ud83c\udf80\ud83d\udc24\ud83d\udc24\ud83d\udc24\ud83d\udc24\ud83c\udf80\n\ud83c\udf80. \ud83d\udc24\ud83d\udc24\ud83d\udc24  .\ud83c\udf80\n\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\ud83c\udf80\n  \"Happy Easter!\"\n",
            "\n*-\u24bd\u24b6\u24c5\u24c5\u24ce-*\n\u2728\ud83c\udf39\ud83c\udf39\ud83c\udf39\u2728\n\ud83c\udf39\u2728\u2728\u2728\ud83c\udf39\n\ud83c\udf39\ud83c\udf81\ud83c\udfa9\ud83c\udf81\ud83c\udf39\n\ud83c\udf39\ud83c\udf81\ud83d\udc68\ud83c\udf81\ud83c\udf39\n\ud83c\udf39\ud83c\udf81\ud83d\udc54\ud83c\udf81\ud83c\udf39\n\ud83c\udf39\ud83c\udf81\ud83d\udc5f\ud83c\udf81\ud83c\udf39\n\ud83c\udf39\u2728\u2728\u2728\ud83c\udf39\n\u2728\ud83c\udf39\ud83c\udf39\ud83c\udf39\u2728\n  \u24bb\u24b6\u24c9\u24bd\u24ba\u24c7'\u24c8  \n \ud83d\udc9c~\u24b9\u24b6\u24ce~\ud83d\udc9c \n",
            "\n\u2600\u2600\u2600\u2600\u2600\u2600\n\ud83c\udf34\ud83c\udf34\ud83c\udf34\ud83c\udf34\ud83c\udf34\ud83c\udf34\n\ud83c\udfca\ud83c\udfc4\ud83c\udfca\ud83c\udfca\ud83c\udfc4\ud83c\udfca\n\ud83d\udc33\ud83d\udc2c\ud83d\udc33\ud83d\udc2c\ud83d\udc33\ud83d\udc2c\n"
    };

    /**
     * Panels created in code take the same path as inflated ones, with no XML attributes.
     */
    public FaceEmojiView(Context context) {
        this(context, null);
    }

    public FaceEmojiView(Context context, AttributeSet attrs) {
        // Falls back to the funFaceEmojiViewStyle theme attribute for default styling.
        this(context, attrs, R.attr.funFaceEmojiViewStyle);
    }

    public FaceEmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the attribute reads below, because they style rootView, mBackKeyboard
        // and mBackSpace, which initView binds; it also posts delayInit, which reads fields set
        // further down.
        initView();
        // Values come from the XML attributes, then from the style the theme gives for defStyle;
        // the FuncationFaceEmoji style is consulted only when the theme defines no such style.
        // Anything still missing takes the default passed to each getter below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FuncationFaceEmoji, defStyle, R.style.FuncationFaceEmoji);
        // The default drawable doubles as a marker: while this still equals foto_emoji_ime_bg, the
        // panel paints backgroundColor instead of any bitmap.
        int backgroundBitmap = array.getResourceId(R.styleable.FuncationFaceEmoji_emojiPanelBackground, R.drawable.foto_emoji_ime_bg);
        int backgroundColor = array.getColor(R.styleable.FuncationFaceEmoji_emojiPanelBackgroundColor, getResources().getColor(R.color.emoji_background));
        final int tabBackgroundBitmap = array.getResourceId(R.styleable.FuncationFaceEmoji_emojiPanelTabBackground, R.drawable.foto_background_tab);
        int keyboardIcon = array.getResourceId(R.styleable.FuncationFaceEmoji_emojiPanelBackKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        final int deleteIcon = array.getResourceId(R.styleable.FuncationFaceEmoji_emojiPanelDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
        final int lineColor = array.getResourceId(R.styleable.FuncationFaceEmoji_emojiPanelCrossLine, R.drawable.foto_line_cross_spec);
        int faceRes = array.getResourceId(R.styleable.FuncationFaceEmoji_faceTabFaceIcon, R.drawable.selector_facekeyboard_face);
        int happyRes = array.getResourceId(R.styleable.FuncationFaceEmoji_faceTabHappyIcon, R.drawable.selector_facekeyboard_happy);
        int unhappyRes = array.getResourceId(R.styleable.FuncationFaceEmoji_faceTabUnhappyIcon, R.drawable.selector_facekeyboard_unhappy);
        // Both colours are assigned here rather than at declaration; delayInit reads
        // mUnderlineColor for the tab indicator and the grid adapter reads mTextColor, both after
        // this constructor has finished.
        mUnderlineColor = array.getColor(R.styleable.FuncationFaceEmoji_emojiPanelUnderlineColor, getResources().getColor(R.color.new_gif_underline_color));
        mTextColor = array.getColor(R.styleable.FuncationFaceEmoji_faceTextColor, getResources().getColor(android.R.color.white));
        // Returns the TypedArray to its pool, so every attribute read must come before this call.
        array.recycle();

        // Theme drawables are looked up by name; a null result means the active theme supplies
        // none, which sends all four tab icons to the resource fallback below.
        Drawable faceDrawableTheme = ThemeResourceManager.getResourceDrawable("selector_facekeyboard_face");

        Drawable happyDrawableTheme = ThemeResourceManager.getResourceDrawable("selector_facekeyboard_happy");

        Drawable unhappyDrawableTheme = ThemeResourceManager.getResourceDrawable("selector_facekeyboard_unhappy");

        // The heart icons are looked up by index constant rather than by name; both must be
        // present for a themed heart tab.
        Drawable heartOffDrawableTheme = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_heart_off_icon);
        Drawable heartOnDrawableTheme = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_heart_on_icon);

        // Stays null unless both heart drawables exist, and null forces the resource-id icon set.
        StateListDrawable stateDrawable = null;
        if(heartOnDrawableTheme!=null && heartOffDrawableTheme!=null){
            stateDrawable = new StateListDrawable();
            //设置图片
            stateDrawable.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_selected},heartOnDrawableTheme);
            // A state list returns the first entry whose states all match, so this empty catch-all
            // must be added after the specific entry. Example: a view that is selected but not
            // pressed fails the first set and shows heartOffDrawableTheme.
            stateDrawable.addState(new int[]{},heartOffDrawableTheme);
        }

        // All or nothing: if even one of the four themed tab icons is missing, none of them is
        // used, so the tab strip never mixes theme and default icons.
        if(faceDrawableTheme == null || happyDrawableTheme == null
                || unhappyDrawableTheme == null || stateDrawable==null) {
            // Boxed resource ids; getPageIconResId hands these Integer objects, or the Drawables
            // below, to the tab strip as plain Objects.
            mIcons = new Integer[] { faceRes, happyRes, unhappyRes, R.drawable.selector_facekeyboard_heart };
        }else {
            mIcons = new Drawable[]{faceDrawableTheme,happyDrawableTheme,unhappyDrawableTheme,stateDrawable};
        }

        // Example: a style that sets emojiPanelBackground to another drawable gets that drawable;
        // one that leaves the default gets backgroundColor painted instead.
        if(backgroundBitmap != R.drawable.foto_emoji_ime_bg){
            rootView.setBackgroundResource(backgroundBitmap);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }
        // lineColor is a drawable resource id read with getResourceId and applied as the divider's
        // background.
        rootView.findViewById(R.id.face_emoji_line_cross_spec).setBackgroundResource(lineColor);
        // Both buttons share the tab background drawable resource.
        mBackKeyboard.setBackgroundResource(tabBackgroundBitmap);
        mBackSpace.setBackgroundResource(tabBackgroundBitmap);


        // A theme colour of 0 is treated as absent and the styled value stays, so a theme cannot
        // use this path to set fully transparent black.
        int underlineColor = ThemeResourceManager.getResourceColor("underlineColor");
        if(underlineColor != 0){
            mUnderlineColor = underlineColor;
        }

        int keyTextColor = ThemeResourceManager.getResourceColor("keyTextColor");
        if(keyTextColor!=0){
            mTextColor = keyTextColor;
        }

        // Theme icon first, styled resource icon otherwise; the delete icon below follows the same
        // rule but is looked up by index.
        Drawable keyboardIconTheme = ThemeResourceManager.getResourceDrawable("back_keyboard_icon");

        if(keyboardIconTheme != null){
            mBackKeyboard.setImageDrawable(keyboardIconTheme);
        }else {
            mBackKeyboard.setImageResource(keyboardIcon);
        }
        Drawable deleteIconTheme = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_foto_delete_icon);
        if(deleteIconTheme !=null){
            mBackSpace.setImageDrawable(deleteIconTheme);
        }else{
            mBackSpace.setImageResource(deleteIcon);
        }

    }

    /**
     * Returns whatever setEventListener last stored, or null if none was set.
     */
    public EventListener getEventListener() {
        return mListener;
    }

    private int mUnderlineColor,mTextColor;

    /**
     * Runs from the constructor after super returns, so field initializers such as mHandler and
     * the listener fields already hold their values.
     */
    private void initView() {

        // Stores only the last tab index, in a file private to this app.
        mPreference = getContext().getSharedPreferences(EMOJI_PREFERENCE, Context.MODE_PRIVATE);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_facekeyboard_layout, this);
        // to prevent the click will be pass down
        rootView.findViewById(R.id.emoji_facekey).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The casts assume these ids in emoji_facekeyboard_layout have these widget types; a
        // mismatch throws ClassCastException during construction.
        mTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.face_tabs);
        mViewPager = (ViewPager) rootView.findViewById(R.id.face_pager);
        mBackSpace = (ImageButton) rootView.findViewById(R.id.back_space);
        mBackKeyboard = (ImageButton) rootView.findViewById(R.id.back_keyboard);

        // Posting defers page building until the constructor has returned, because delayInit needs
        // mIcons, mUnderlineColor and mTextColor, which are set after initView.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayInit();
            }
        }, 60);
    }

    /**
     * Can be called at any time; pages and buttons read mListener when an event happens, not when
     * they are built.
     */
    public void setEventListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * Runs once, from the Runnable posted in initView.
     */
    private void delayInit(){
        mGridViews = new ArrayList<View>();
        String[] texts;
        // count is the number of tab icons, four in both branches of the constructor, and it sets
        // how many pages are built.
        int count = mIcons.length;
        for(int i =0; i<count; i++){
            // The last page is the multi-column art list backed by emojiArts. Its adapter
            // handles clicks per item, so mItemClickListener is not attached to it.
            if(i==(count-1)){
                // This local rootView shadows the field; it is the inflated list itself, cast to
                // MultiColumnListView below.
                View rootView = View.inflate(getContext(),R.layout.foto_emoji_gridview_heart, null);
                EmojiArtAdapter artAdapter = new EmojiArtAdapter(getContext(), emojiArts);
                MultiColumnListView artListView = (MultiColumnListView) rootView;
                artListView.setAdapter(artAdapter);
                mGridViews.add(artListView);
            } else {
                // Example: i = 1 loads facekeyboard_happy into page 1, whose tab icon is
                // mIcons[1].
                texts = getResources().getStringArray(mEmojis[i]);
                FaceEmojiGridAdapter adapter = new FaceEmojiGridAdapter(getContext(), texts);
                // Inflated with a null parent; the pager adapter attaches it later in
                // instantiateItem.
                GridView gridView = (GridView) View.inflate(getContext(), R.layout.foto_emoji_gridview_face,null);
                gridView.setAdapter(adapter);
                // Item clicks read the text from the cell's keyed tag; the grid adapter also
                // attaches its own click listener to each cell.
                gridView.setOnItemClickListener(mItemClickListener);
                mGridViews.add(gridView);
            }
        }
        // The adapter is set only after mGridViews is complete, so getCount never sees a null or
        // partial list.
        mPagerAdapter = new EmojiPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mTabs.setOnPageChangeListener(mOnPageChangeListener);
        mTabs.setViewPager(mViewPager);
        mTabs.setIndicatorColor(mUnderlineColor);

        // Restores the saved tab, 0 on first use; ViewPager clamps an out-of-range index to its
        // first or last page.
        mViewPager.setCurrentItem(mPreference.getInt(PREF_KEY_LAST_TAB, 0));

        // Click, long click and touch work together: a click deletes once, a long click starts the
        // repeat, and the touch listener stops it on release, returning false so the other two
        // still receive the gesture.
        mBackSpace.setOnClickListener(mBackSpaceClickListener);
        mBackSpace.setOnLongClickListener(mBackSpaceLongClickListener);
        mBackSpace.setOnTouchListener(mBackSpaceTouchListener);
        mBackKeyboard.setOnClickListener(mBackKeyboardClickListener);
    }

    /**
     * The text comes from the tag stored under the cell's own view id in
     * FaceEmojiGridAdapter.getView, since the unkeyed tag holds the ViewHolder; a cell without
     * that keyed tag yields null.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = (String) view.getTag(view.getId());
            if (mListener != null) {
                mListener.onEmojiSelected(text);
            }
        }
    };

    private View.OnClickListener mBackSpaceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onBackspace();
            }
        }
    };

    private View.OnClickListener mBackKeyboardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onBackKeyboard();
            }
        }
    };

    /**
     * Starts the repeat only when a listener exists, because mContinueDelRunnable calls it without
     * checking.
     */
    private View.OnLongClickListener mBackSpaceLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mContinueDel = true;
                mHandler.post(mContinueDelRunnable);
            }
            // The long press is consumed, so the release fires no click and no extra delete.
            return true;
        }
    };

    private View.OnTouchListener mBackSpaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Both release and cancel stop the loop, so a gesture taken over by a parent view
            // cannot leave deletion running; the mContinueDel test skips this work for taps that
            // never started a repeat.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mContinueDel) {
                mContinueDel = false;
                mHandler.removeCallbacks(mContinueDelRunnable);
            }
            // Returning false leaves the event to the button's own handling, which is what
            // produces the click and the long click.
            return false;
        }
    };

    /**
     * The first run comes from post right after the long press, then it re-posts itself every 50
     * ms. Example: holding for one second after the long press fires about 21 backspaces, one at
     * once plus roughly twenty repeats.
     */
    private Runnable mContinueDelRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the flag is cleared, a run that still executes ends the loop instead of
            // re-posting.
            if (mContinueDel) {
                mListener.onBackspace();
                mHandler.postDelayed(this, 50);
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // commit writes synchronously on each page change; the value is read back in delayInit
            // the next time a panel builds its pages.
            mPreference.edit().putInt(PREF_KEY_LAST_TAB, position).commit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Each page view is its own key object, which isViewFromObject compares by identity; tab icons
     * go out through IconTabProvider as plain Objects, Integer or Drawable.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider{

        @Override
        public int getCount() {
            return mGridViews.size();
        }

        @Override
        public Object getPageIconResId(int position) {
            // Icon i belongs to page i, in the same order as mGridViews.
            return mIcons[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view rather than creating one; the same instance comes back each
            // time the pager needs that page.
            View v = mGridViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from the list; this is the same instance as object, because
            // instantiateItem returned it.
            container.removeView(mGridViews.get(position));
        }
    }

    /**
     * Field initializers run before the constructor body, so this Handler exists when initView
     * posts to it; it is bound to the constructing thread's Looper, so the panel must be built on
     * a thread that has one.
     */
    private Handler mHandler = new Handler();

    /**
     * Non-static inner class, so it reads mTextColor and mListener from the enclosing view at bind
     * and click time.
     */
    class FaceEmojiGridAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private String [] mEmojis;

        public FaceEmojiGridAdapter(Context context, String[] emojis) {
            this.mInflater = LayoutInflater.from(context);
            this.mEmojis = emojis;
        }

        /**
         * Replaces the backing array without calling notifyDataSetChanged, so the caller must
         * notify for the grid to redraw; click listeners already bound read the new array at their
         * stored position.
         */
        public void setEmoji(String[] emoji){
            this.mEmojis = emoji;
        }

        @Override
        public int getCount() {
            return mEmojis.length;
        }

        @Override
        public Object getItem(int position) {
            return mEmojis[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell items apart; clicks use the tag and the
            // position instead.
            return 0;
        }

        /**
         * The inflated layout root is itself the TextView, so the holder wraps v directly; v's
         * unkeyed tag holds the holder while the keyed tag holds the text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if(v == null){
                v = mInflater.inflate(R.layout.foto_emoji_cell_textview, null);
                v.setTag(new ViewHolder((TextView)v));
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            String text = mEmojis[position];

            holder.textView.setText(text);
            // Set on every bind, so recycled cells pick up mTextColor as well.
            holder.textView.setTextColor(mTextColor);

            // Keyed by the view id so it does not overwrite the ViewHolder stored with
            // setTag(Object).
            holder.textView.setTag(holder.textView.getId(),text);
            // A fresh listener is attached on each bind, capturing this call's position, so a
            // recycled cell reports the item it now shows.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEmojiSelected(mEmojis[position]);
                    }
                }
            });
            return v;
        }
    }

    /**
     * Caches the cell TextView; for grid cells it is the same object as the cell view.
     */
    static class ViewHolder {
        public TextView textView;
        public ViewHolder(TextView view) {
            this.textView = view;
        }
    }

    /**
     * Unlike the grid adapter, it inflates a row layout and finds the TextView inside it by id.
     */
    public class EmojiArtAdapter extends BaseAdapter {

        private String[] emojiStrings;
        private Context ctx;

        public EmojiArtAdapter (Context ctx, String [] emojiStrings) {
            this.ctx = ctx;
            this.emojiStrings = emojiStrings;
        }

        @Override
        public int getCount () {
            return emojiStrings.length;
        }

        @Override
        public Object getItem (int i) {
            return emojiStrings[i];
        }

        @Override
        public long getItemId (int i) {
            // Ids are positions, unlike the grid adapter's constant 0.
            return i;
        }

        @Override
        public View getView (int i, View view, ViewGroup viewGroup) {

            View rootView = view;

            // Only new rows are inflated and given an ArtViewHolder; recycled rows keep the one
            // they already have.
            if(rootView == null){
                rootView = View.inflate(ctx, R.layout.foto_emoji_art_water_fall_item, null);
                rootView.setTag(
                        new ArtViewHolder((TextView) rootView.findViewById(R.id.emoji_art_water_fall_item))
                );
            }

            ArtViewHolder holder = (ArtViewHolder) rootView.getTag();

            // Final so the click listener below can capture the string for this row.
            final String str = emojiStrings[i];

            holder.textView.setText(str);

            // Replaced on every bind, so a recycled row sends the art string it currently shows,
            // in a single onEmojiSelected call.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEmojiSelected(str);
                    }
                }
            });

            return rootView;
        }
    }

    /**
     * Wraps the art row's TextView, found by id once at inflation so later binds skip
     * findViewById.
     */
    static class ArtViewHolder {
        public TextView textView;
        public ArtViewHolder(TextView view) {
            this.textView = view;
        }
    }

    /**
     * Implemented by the host and installed with setEventListener.
     */
    public interface EventListener {
        /**
         * Receives either one grid string or one whole art string, unchanged from the arrays.
         */
        void onEmojiSelected(String emoji);
        /**
         * Called once per backspace click, and every 50 ms while backspace is held after a long
         * press.
         */
        void onBackspace();
        /**
         * Called when the back-keyboard button is clicked.
         */
        void onBackKeyboard();
    }
}
