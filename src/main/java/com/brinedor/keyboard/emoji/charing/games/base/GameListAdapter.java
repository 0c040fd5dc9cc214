/*
 * Lays out a list of games two per RecyclerView row. It loads each name and icon into the row's
 * two cells and reports taps with the game's index in the list, not the row number. One Rebound
 * spring is shared by every cell: a touch drives it, and its listener scales whichever cell was
 * touched last. That listener is attached in the constructor and removed when the adapter is
 * detached from its RecyclerView.
 */
package com.brinedor.keyboard.emoji.charing.games.base;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.charing.games.holder.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 游戏适配器
 */

public class GameListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private int itemLayoutId = 0;

    private List<GameConfig> dataList;

    private OnItemClickListener onItemClickListener;

    // 一些放大动作需要的字段
    private float scaleValue = 0.4f;
    /**
     * One spring serves all cells, so only the most recently touched cell animates at a time.
     */
    private Spring spring;
    private View onTouchView;

    public GameListAdapter(List<GameConfig> dataList) {
        this.itemLayoutId = R.layout.view_game_panel_cell;
        this.dataList = dataList;
        this.spring = SpringSystem.create().createSpring();
        this.spring.addListener( simpleSpringListener );
    }

    @Override
    public int getItemCount() {
        // The row count is the game count rounded up: 5 games give 2 + 1 = 3 rows, 4 games give 2,
        // and an empty list gives 0.
        return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder, not on each bind. They read the holder's current
        // position at tap time, so they stay correct after the row is recycled.
        BaseViewHolder viewHolder = new BaseViewHolder( getLayoutView( parent, itemLayoutId ) );
        setListener( viewHolder );
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Hiding the second cell first keeps a recycled row from showing an old right-hand game;
        // the cell is shown again only when a second game exists.
        holder.getView( R.id.cell2 ).setVisibility( View.INVISIBLE );

        final int gamesPerRow = 2;
        // Row position maps to list indices: row 2 shows games 4 and 5.
        final int index1 = position * gamesPerRow;
        final int index2 = index1 + 1;
        Log.e( "==GameListAdapter==", "===position=" + position + "=index1=" + index1 + "===index2=" + index2 );
        final GameConfig gameConfig1 = dataList.get( index1 );
        holder.setText( R.id.tv_name1, gameConfig1.getName() );
        // A null path shows the placeholder and cancels the recycled row's earlier load.
        Picasso.with( FotoApplication.getInstance() ).load( TextUtils.isEmpty( gameConfig1.getIcon() ) ? null : gameConfig1.getIcon() )
                    .placeholder( R.drawable.ic_game_loading )
                    .error( R.drawable.ic_game_loading )
                    .into( (ImageView) holder.getView( R.id.iv_icon1 ) );

        // With 5 games, the last row (position 2) has index2 = 5, which fails this test, so only
        // the left cell shows.
        if (index2 < dataList.size()) {
            holder.getView( R.id.cell2 ).setVisibility( View.VISIBLE );
            final GameConfig gameConfig2 = dataList.get( index2 );
            holder.setText( R.id.tv_name2, gameConfig2.getName() );
            // A null path shows the placeholder and cancels the recycled row's earlier load.
            Picasso.with( FotoApplication.getInstance() ).load( TextUtils.isEmpty( gameConfig2.getIcon() ) ? null : gameConfig2.getIcon() )
                        .placeholder( R.drawable.ic_game_loading )
                        .error( R.drawable.ic_game_loading )
                        .into( (ImageView) holder.getView( R.id.iv_icon2 ) );
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (spring != null) {
            // Removing the listener stops later spring updates from scaling views of a list that
            // is no longer attached.
            spring.removeListener( simpleSpringListener );
        }
        super.onDetachedFromRecyclerView( recyclerView );
    }

    private void setListener(final BaseViewHolder viewHolder) {
        viewHolder.getView( R.id.cell1 ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The left cell holds the even index; every bound row has a game in its left
                    // cell.
                    int position = viewHolder.getAdapterPosition() * 2;
                    onItemClickListener.onItemClick( view, viewHolder, position );
                }
            }
        } );
        viewHolder.getView( R.id.cell2 ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getAdapterPosition() * 2 + 1;
                // The right cell holds the odd index; the bound check covers a last row that has
                // no second game.
                if (onItemClickListener != null && position < dataList.size()) {
                    onItemClickListener.onItemClick( view, viewHolder, position );
                }
            }
        } );

        addScaleAnim( viewHolder.getView( R.id.cell1 ) );
        addScaleAnim( viewHolder.getView( R.id.cell2 ) );
    }

    private void addScaleAnim(View view) {
        view.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // The view is recorded before the spring moves, because the shared listener
                    // scales whatever onTouchView holds.
                    onTouchView = v;
                    if (spring != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Pressing drives the spring toward scaleValue (0.4); the listener
                                // below turns that into the shrink.
                                spring.setEndValue( scaleValue );
                            }
                            break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                spring.setEndValue( 0.0 );
                            }
                            break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the press animation.
                return false;
            }
        } );
    }

    private SimpleSpringListener simpleSpringListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            if (onTouchView != null) {
                // A spring value of 0 gives scale 1. At the pressed end value of 0.4, the scale is
                // 1 - 0.4 × 0.4 = 0.84, so a held cell shrinks to 84% and springs back on release.
                float mappedValue = 1f - (float) spring.getCurrentValue() * scaleValue;
                onTouchView.setScaleX( mappedValue );
                onTouchView.setScaleY( mappedValue );
            }
        }
    };

    private View getLayoutView(ViewGroup parent, int layoutId) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return LayoutInflater.from( parent.getContext() ).inflate( layoutId, parent, false );
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BaseViewHolder viewHolder, int position);
    }
}
