/*
 * Contract for per-category emoji layouts: show a category grid, build one by name, refresh from
 * an adapter.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.view.View;
import android.widget.GridView;

/**
 * 每一个类别的表情布局窗口。
 */
public interface LayouController{

    public void displaySingleCatgoryGridview(View view);
    public GridView initFullEachCategoryGridView(String categoryName);
    public void refreshData(CategoryStickAdapter adapter);

}
