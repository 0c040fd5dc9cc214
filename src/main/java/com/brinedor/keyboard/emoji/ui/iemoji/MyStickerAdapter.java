/*
 * Backs an adapter view of Imoji stickers: each row inflates a single-image layout, keeps its view
 * in a holder stored as the view's tag, and asks Fresco to load the Imoji's animated standard
 * thumbnail with autoplay.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;

import io.imoji.sdk.objects.Imoji;

import java.util.List;

class MyStickerAdapter extends BaseAdapter {

    private Context mContext;
    private List<Imoji> mList;

    class MyHolder {
        SimpleDraweeView draweeView;

        MyHolder(View v) {
            draweeView = (SimpleDraweeView) v.findViewById(R.id.iv_single_sticker);
        }
    }

    MyStickerAdapter(Context mContext, List<Imoji> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The list is the reference passed to the constructor, so a null list throws here and
        // outside changes to it show after the adapter is notified.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.imageview_single_sticker, parent, false);
            holder = new MyHolder(convertView);
        } else {
            // A recycled row still shows its previous sticker; clearing the drawable first keeps
            // that image from showing while the new controller loads.
            holder = (MyHolder) convertView.getTag();
            holder.draweeView.setImageDrawable(null);
        }
        Imoji imoji = mList.get(position);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(imoji.getStandardThumbnailUri(true)).setAutoPlayAnimations(true).build();
        holder.draweeView.setController(controller);

        // Set on both paths; on a freshly inflated view this is what lets the recycle branch cast
        // getTag back to MyHolder on a later call.
        convertView.setTag(holder);
        return convertView;
    }

}
