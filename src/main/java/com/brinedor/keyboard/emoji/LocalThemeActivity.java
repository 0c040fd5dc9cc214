/*
 * Shows the locally available keyboard themes as a two-column grid of groups under full-width
 * headers, with a custom group put first whenever any themes load. onCreate reads the theme list
 * from the launching intent, groups it through ThemeTools, then builds the adapter over that same
 * list. onResume rebuilds the custom group in place so newly made DIY themes show up. The list is
 * shared with the adapter and mutated directly, so index 0 must stay the custom group.
 */
package com.brinedor.keyboard.emoji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.adapter.ExpandableAdapter.RecipeAdapter;
import com.brinedor.keyboard.emoji.theme.GroupThemeItem;
import com.brinedor.keyboard.emoji.theme.ThemeManager;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem.ThemeType;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeActivity extends android.support.v7.app.AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecipeAdapter mAdapter;
    /**
     * Shared with mAdapter; after setAdapter its first entry is the custom group.
     */
    List<GroupThemeItem> groupThemes;

    public static final String THEMES_DATA = "themes_data";

    public SharedPreferences mThemePrefs;

    public InputMethodManager inputManager;
    public int mCurrThemeId;
    private List<GroupThemeItem> all_themes;
    public boolean isKeyboardHideByTouch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_theme);
        // Order matters: initView must set mThemePrefs and mRecyclerView before setAdapter uses
        // the view.
        initData();
        initView();
        setAdapter();
    }

    private void initData() {
        // The intent may carry no list, giving null here; only a null or empty grouped result
        // stops the adapter from being built.
        all_themes = getIntent().getParcelableArrayListExtra(THEMES_DATA);
        groupThemes = ThemeTools.getThemeLocalData(getBaseContext(), all_themes);
    }


    private void initView() {
        mThemePrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getCurrentCheckedThemeId();
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_foto_theme_local);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The fixed first entry, id 20000, acts as the create-a-DIY-wallpaper action; the saved DIY
     * themes from ThemeManager follow it in their stored order.
     */
    private GroupThemeItem initCustomTheme() {
        ArrayList<CustomThemeItem> custom_themes = new ArrayList<>();
        CustomThemeItem customThemeItem = new CustomThemeItem();
        customThemeItem.setType(ThemeType.DIY_WALLPAPER_ACTION);
        customThemeItem.setPreviewPhotoPath("foto_theme_custom_pic");
        customThemeItem.setThemeName(getString(R.string.foto_theme_customize_skin));
        customThemeItem.setThemeId(20000);
        custom_themes.add(customThemeItem);
        List<CustomThemeItem> customThemeItems = ThemeManager.getInstance().getDiyThemeItems();
        for (int i = 0; i < customThemeItems.size(); i++) {
            custom_themes.add(customThemeItems.get(i));
        }

        GroupThemeItem groupThemeItem = new GroupThemeItem();
        groupThemeItem.setGroupName(getString(R.string.custom));
        groupThemeItem.setCustomThemeItems(custom_themes);
        return groupThemeItem;
    }

    private void setAdapter() {
        // With nothing to show no adapter is made, so updateThemeData later returns early on its
        // null check.
        if (groupThemes == null || groupThemes.size() == 0) {
            return;
        }
        // Inserting at 0 shifts every loaded group down one, e.g. two groups become custom plus
        // two.
        groupThemes.add(0, initCustomTheme());
        mAdapter = new RecipeAdapter(LocalThemeActivity.this, groupThemes);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.expandAllParents();
        // Two columns: each theme takes one span, headers take both.
        GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group headers (view type 0) take the full row
                return mAdapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void onResume() {
        super.onResume();
        updateThemeData();
    }

    public void updateThemeData() {

        // onResume also runs right after onCreate, so this guard covers the no-adapter case.
        if (groupThemes == null || mAdapter == null) {
            return;
        }

        // Refreshes mCurrThemeId; the returned value is not needed here.
        getCurrentCheckedThemeId();

        GroupThemeItem groupThemeItem = initCustomTheme();
        if (groupThemes != null && groupThemes.size() > 0) {
            // Drops the custom group built earlier so the rebuilt one replaces it rather than
            // stacking a second copy.
            groupThemes.remove(0);
        }
        groupThemes.add(0, groupThemeItem);
        mAdapter.notifyDataSetChanged();
        // notifyParentItemChanged keeps the old child count of an expanded group, so the group is
        // collapsed around it: a newly added DIY theme would otherwise overwrite the next group.
        mAdapter.collapseParent(0);
        mAdapter.notifyParentItemChanged(0);
        mAdapter.expandParent(0);
    }

    private int getCurrentCheckedThemeId() {

        // The id is stored as a string, with "16" when no value is saved.
        String storedThemeId = mThemePrefs.getString("pref_keyboard_layout_20110916", "16");

        try {
            // A non-numeric value such as "abc" throws here and falls back to 16; the finally
            // block returns whichever id was set.
            mCurrThemeId = Integer.valueOf(storedThemeId);
        } catch (Exception e) {
            mCurrThemeId = 16;
        } finally {
            return mCurrThemeId;
        }
    }


    public void startPreviewActivity() {
        startActivity(new Intent(this, PreviewKeyboardActivity.class));
        // Zero animation resources make the preview open with no transition.
        overridePendingTransition(0, 0);
    }


}
