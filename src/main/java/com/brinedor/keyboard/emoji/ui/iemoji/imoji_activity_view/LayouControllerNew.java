/*
 * Callbacks the category adapters use to drive ImojiCategoryLayoutNew: swap in the sticker grid,
 * refresh categories and build one category's sticker grid.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

public interface LayouControllerNew {

    void displaySingleCatgoryGridview(View v);

    void refreshData(BaseAdapter myAdapter);

    void showLoadingBar();

	public GridView initFullEachCategoryGridView(String uid,String categoryTitle);
}
