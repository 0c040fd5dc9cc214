package com.brinedor.keyboard.emoji.ui.SettingIndex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.android.inputmethod.keyboard.ThemeEntry;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.LanguageSettingActivity;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.RateImeActivity;
import com.brinedor.keyboard.emoji.SettingsActivity;
import com.brinedor.keyboard.emoji.theme.ThemeManager;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.ui.EmojiViewManager;
import com.brinedor.keyboard.emoji.ui.SettingIndexListener;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The keyboard's menu panel: a header of shortcuts (themes, languages, rate us, settings) followed
 * by a horizontal strip of keyboard themes. A theme tap applies the theme the way the themes tab
 * does.
 */
public class SettingIndexView extends LinearLayout implements View.OnClickListener {

    public interface EventListener {
        void onBackspace();

        void onEmojiSelected(String hexCode);

        void onBackKeyboard();
    }

    private static final String PREF_THEME_ID = "pref_keyboard_layout_20110916";

    /**
     * The preview ratio of the themes tab and the emoji tab.
     */
    private static final double IMAGE_RATE = 71.02803738317758;

    private final RecyclerView mRecyclerView;
    private final SharedPreferences mPrefs;
    private EventListener mEventListener;
    private SettingIndexListener mSettingIndexListener;
    private LatinIME mLatinIME;
    private int mLastThemeId;

    public SettingIndexView(Context context) {
        this(context, null);
    }

    public SettingIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.setting_index_view, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.setting_index_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        Drawable background = ThemeResourceManager.getIndexDrawable(APKRescourceUtil.index_setting_theme_back);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        View header = inflater.inflate(R.layout.setting_index_header, mRecyclerView, false);
        int textColor = ThemeResourceManager.getResourceColor(APKRescourceUtil.setting_index_text_color);
        setupShortcut(header, R.id.setting_index_theme, APKRescourceUtil.index_setting_index_theme, android.R.drawable.ic_menu_gallery, textColor);
        setupShortcut(header, R.id.setting_index_language, APKRescourceUtil.index_setting_index_language, android.R.drawable.ic_menu_sort_alphabetically, textColor);
        setupShortcut(header, R.id.setting_index_rate_us, APKRescourceUtil.index_setting_index_rate_us, android.R.drawable.btn_star_big_on, textColor);
        setupShortcut(header, R.id.setting_index_setting, APKRescourceUtil.index_setting_index_setting, android.R.drawable.ic_menu_preferences, textColor);

        SettingIndexViewAdapter adapter = new SettingIndexViewAdapter(this,
                new LinkedList<CustomThemeItem>(ThemeManager.getInstance().getKeyboardThemes()));
        adapter.setHeaderView(header);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The theme package's icon wins over the default; a text colour of 0 means the theme gives
     * none.
     */
    private void setupShortcut(View header, int id, int iconIndex, int defaultIcon, int textColor) {
        TextView shortcut = (TextView) header.findViewById(id);
        Drawable icon = ThemeResourceManager.getIndexDrawable(iconIndex);
        if (icon == null) {
            icon = getResources().getDrawable(defaultIcon);
        }
        shortcut.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        shortcut.setTextColor(textColor != 0 ? textColor : InputView.labelColor);
        shortcut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.setting_index_theme) {
            intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("fragment_position", 1);
        } else if (id == R.id.setting_index_language) {
            intent = new Intent(getContext(), LanguageSettingActivity.class);
        } else if (id == R.id.setting_index_rate_us) {
            intent = new Intent(getContext(), RateImeActivity.class);
        } else if (id == R.id.setting_index_setting) {
            intent = new Intent(getContext(), SettingsActivity.class);
        } else {
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // The menu closes: keys come back, the menu button turns back, and the keyboard hides
        // for the screen that opens.
        if (mEventListener != null) {
            mEventListener.onBackKeyboard();
        }
        if (mSettingIndexListener != null) {
            mSettingIndexListener.updateSettingIndex(true);
        }
        if (mLatinIME != null) {
            mLatinIME.requestHideSelf(0);
        }
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setSettingIndexListener(SettingIndexListener listener) {
        mSettingIndexListener = listener;
    }

    public void setLatinIME(LatinIME latinIME) {
        mLatinIME = latinIME;
    }

    /**
     * The applied theme id; a missing or unreadable value means 16, as in the themes tab.
     */
    public int getCurrentCheckedTheme() {
        try {
            return Integer.valueOf(mPrefs.getString(PREF_THEME_ID, "16"));
        } catch (Exception e) {
            return 16;
        }
    }

    /**
     * Applies the theme as the themes tab does: stores its id, drops the theme package and the
     * photo background (a custom theme keeps its own photo), clears the cached panels, rebuilds the
     * keyboard and tells the app. The theme already applied is left as it is.
     */
    public void changeTheme(CustomThemeItem item) {
        mLastThemeId = getCurrentCheckedTheme();
        if (mLastThemeId == item.getThemeId()) {
            return;
        }
        ThemeEntry.saveThemeId(item.getThemeId() + "", mPrefs);
        mPrefs.edit().putString("diy_background_path", item.getType() == 2 ? item.getBackgroundPhotoPath() : "").commit();
        ThemeResourceManager.getInstance().clearApkResource();
        EmojiViewManager.getInstance().clear();
        mRecyclerView.getAdapter().notifyDataSetChanged();
        KeyboardReloader.reload();
        getContext().sendBroadcast(new Intent("com.brinedor.emojikeyboard.update.theme.action"));
    }

    /**
     * Logs the switch made by the last changeTheme, with the same event and +1000 ids as the themes
     * tab.
     */
    public void statistic() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("lastThemeId", mLastThemeId + 1000 + "");
        datas.put("currentThemeId", getCurrentCheckedTheme() + 1000 + "");
        FlurryAgent.logEvent("Switch_themes", datas);
    }

    /**
     * A preview's width as a percent of the strip's height.
     */
    public double getImageRate() {
        return IMAGE_RATE;
    }

    public int getRecyclerViewHeight() {
        int height = mRecyclerView.getHeight();
        if (height == 0) {
            height = mRecyclerView.getMeasuredHeight();
        }
        return height - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom();
    }
}
