package com.brinedor.keyboard.emoji.charing.games.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the lock-screen game list. The adapter reports when the row enters or leaves the
 * window; a row can keep its content hidden until its data is bound.
 */
public abstract class AbsWeatherItemHolder extends RecyclerView.ViewHolder {

    public AbsWeatherItemHolder(View itemView) {
        super(itemView);
    }

    public void setAttached(boolean attached) {
        if (attached) {
            onAttached();
        }
    }

    /** Called each time the row is attached to the window. */
    protected void onAttached() {
    }

    /** Releases what the row holds; rows without resources keep this default. */
    public void onDestory() {
    }

    /** Hides the row's content until its data is bound. */
    protected void hideViews() {
        itemView.setVisibility(View.INVISIBLE);
    }

    protected void showViews() {
        itemView.setVisibility(View.VISIBLE);
    }
}
