/*
 * Adds bottom spacing under the last adapter item of a RecyclerView; every other item gets no
 * offset from this decoration.
 */
package com.brinedor.keyboard.emoji.charing.games.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 游戏在最后添加空白间距
 */

public class GoRunSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public GoRunSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // Example: with 5 items only position 4 gets the space. With an empty adapter count - 1 is
        // -1, so only a view with no adapter position would match.
        if(position == (count - 1))  {
            outRect.bottom = space;
        }
    }
}
