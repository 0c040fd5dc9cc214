/*
 * Adapter that lists one sticker set's image URLs in the keyboard and shares the one that is
 * tapped. setData swaps in the set and refreshes the view. Each cell loads a PNG variant of its
 * URL into a drawee view. A tap logs an analytics event and then hands the original URL either to
 * FakeShareActivity or to IemojiUtil.shareGif, depending on the host app package.
 */
package com.brinedor.keyboard.emoji.stickers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.iemoji.FakeShareActivity;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiLayout;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiUtil;
import com.brinedor.keyboard.emoji.utils.Constants;

import java.util.HashMap;

public class KeyboardStickerAdapter extends BaseAdapter {

    private StickerApiBean mStickerApiBean;
    private Context ctx;
    private IemojiLayout.IemojiEventListener mEmojiSwitchListener;
    private StickerModel mStickerModel;

    public KeyboardStickerAdapter(StickerModel stickerModel, Context ctx, IemojiLayout.IemojiEventListener listener) {
        mStickerModel = stickerModel;
        this.ctx = ctx;
        mEmojiSwitchListener = listener;
    }

    /**
     * Accepts null, in which case getCount returns 0 and nothing is shown.
     */
    public void setData(StickerApiBean stickerApiBean) {
        mStickerApiBean = stickerApiBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero when no set is loaded or the set has no URLs.
        return mStickerApiBean != null && mStickerApiBean.getUrls() != null ? mStickerApiBean.getUrls().length : 0;
    }

    @Override
    public Object getItem(int i) {
        return mStickerApiBean.getUrls()[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is inflated and tagged only for new views, and recycled views reuse theirs.
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_keyboard_local_sticker, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.draweeView = (SimpleDraweeView) view.findViewById(R.id.gif_draweeview);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        final String imageUrl = mStickerApiBean.getUrls()[i];
        try {
            holder.draweeView.setImageURI(getShowImage(imageUrl));
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        holder.draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is skipped when the adapter was built without a sticker
                // model.
                if (KeyboardStickerAdapter.this.mStickerModel != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("StickerId", "" + KeyboardStickerAdapter.this.mStickerModel.getId());
                    map.put("StickerName", KeyboardStickerAdapter.this.mStickerModel.getName() + "");
                    FlurryAgent.logEvent("Sticker_keyboard_use", map);
                }
                // For one specific host package, sharing goes through FakeShareActivity. It starts
                // in a new, cleared task because ctx need not be an Activity.
                if (Constants.appPackageName.equals(IemojiUtil.FB_MESSENGER_PACKAGE)) {
                    Intent intent = new Intent(ctx, FakeShareActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The original URL is passed here, not the PNG shown in the cell.
                    intent.putExtra(FakeShareActivity.SHARE_IMOJI_URL, imageUrl);
                    ctx.startActivity(intent);
                } else {
                    IemojiUtil.shareGif(ctx, imageUrl, mEmojiSwitchListener);
                }

            }
        });

        return view;
    }

    static class ViewHolder {
        SimpleDraweeView draweeView;
    }

    // replaces the last four characters (the extension) with ".png"
    private Uri getShowImage(String largeUrl){
        Uri uri = null;
        if (largeUrl != null && largeUrl.length() >= 4) {
            int length = largeUrl.length() - 4;
            String imageUrl = largeUrl.substring(0, length) + ".png";
            uri = Uri.parse(imageUrl);
        }
        return uri;
    }
}
