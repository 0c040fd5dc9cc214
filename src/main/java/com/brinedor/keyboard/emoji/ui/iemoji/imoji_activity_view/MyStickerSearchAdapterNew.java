/*
 * Backs a grid of Imoji stickers, given as SearchResult items, and also serves as that grid's
 * click listener. getView loads each sticker's animated standard thumbnail through Fresco and
 * reuses recycled cells through a holder kept in the view tag. A click maps the grid position to a
 * sticker. Depending on mode and isStartFromFBM, it either shares the sticker straight away
 * through IemojiUtil or opens ShareOptionActivity with the Imoji as an extra.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiUtil;

import io.imoji.sdk.grid.a.SearchResult;

import java.util.ArrayList;

public class MyStickerSearchAdapterNew extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private boolean isStartFromFBM = false;
    /**
     * Stays AUTO unless setMode is called. In AUTO mode the grid positions are offset by 3 from
     * mList indices.
     */
    private ImojiCategoryLayoutNew.MODE mode = ImojiCategoryLayoutNew.MODE.AUTO;

    public void setStartFromFBM(boolean fb) {
        this.isStartFromFBM = fb;
    }

    public void setMode(ImojiCategoryLayoutNew.MODE mode) {
        this.mode = mode;
    }

    /**
     * Kept by reference from the constructor; getCount and getItem read it directly.
     */
    private ArrayList<SearchResult> mList;

    public MyStickerSearchAdapterNew(Context context, ArrayList<SearchResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The holder goes into the tag on every call so a recycled view can get it back. Recycled
     * cells are cleared first so the old sticker does not linger while the new thumbnail loads.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder = null;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.single_category_new_imoji_gridview, parent, false);
            myHolder = new MyHolder(view);
        } else {
            myHolder = (MyHolder) view.getTag();
            //recycle
            myHolder.draweeView.setImageDrawable(null);
            myHolder.textView_category_title.setText("");
        }
        // If building the controller throws OutOfMemoryError, a garbage collection is requested
        // and the cell is returned without an image.
        try {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(
                    mList.get(position).getImoji().getStandardThumbnailUri(true)).setAutoPlayAnimations(true).build();
            myHolder.draweeView.setController(controller);
        } catch (OutOfMemoryError error) {
            System.gc();
        }
        view.setTag(myHolder);
        return view;
    }

    /**
     * In MANNUAL mode the position indexes mList directly. In AUTO mode positions 0–2 are ignored
     * and the rest are shifted down by 3, so position 5 opens mList item 2. Each of those AUTO
     * clicks is logged to Flurry as imoji_click.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SearchResult bean = null;
        if (mode == ImojiCategoryLayoutNew.MODE.MANNUAL) {
            bean = mList.get(position);
        } else if (mode == ImojiCategoryLayoutNew.MODE.AUTO) {
            if (position < 3) {
                return;
            }
            FlurryAgent.logEvent("imoji_click");
            bean = mList.get(position -3);

            // When this is set, the full-size URI is shared and ShareOptionActivity is not opened.
            if (isStartFromFBM ) {
                // Share the sticker to Facebook messenger
                IemojiUtil.shareSticerkFBfromActivityforResult((Activity) mContext, bean.getImoji().getFullSizeUri().toString());

                return;
            }
        }
        Intent intent = new Intent(mContext, ShareOptionActivity.class);
        // The extra key shared_imoji is the same key ShareOptionActivity reads the sticker back
        // with.
        intent.putExtra("shared_imoji", bean.getImoji());
        mContext.startActivity(intent);
        Log.e("onCliked", "" + position);
    }

    /**
     * Caches the cell's two child views. getView only ever clears textView_category_title.
     */
    class MyHolder {
        SimpleDraweeView draweeView;
        TextView textView_category_title;

        MyHolder(View itemView) {
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_single_sticker);
            textView_category_title = (TextView) itemView.findViewById(R.id.tv_category_title);
        }
    }

}
