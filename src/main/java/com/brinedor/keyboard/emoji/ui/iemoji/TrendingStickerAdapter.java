/*
 * Grid adapter for a flat list of Imoji stickers, each shown with its first tag as a caption
 * coloured from InputView.labelColor. getView picks an animated thumbnail or an
 * application-rendered URI and loads it with Fresco into a recycled row whose holder rides on the
 * view tag. onItemClick logs an analytics event, asks the application for a thumbnail rendering
 * URI and either launches FakeShareActivity, when Constants.appPackageName equals
 * IemojiUtil.FB_MESSENGER_PACKAGE, or passes the URI to IemojiUtil.shareGif with the listener
 * given at construction.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.utils.Constants;
import com.brinedor.keyboard.emoji.utils.ScreenUtils;

import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.objects.RenderingOptions;

import java.util.List;

public class TrendingStickerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<Imoji> mList;
    private IemojiLayout.IemojiEventListener mEmojiSwitchListener;

    /**
     * 30dp and 62dp converted to pixels once at construction through ScreenUtils.
     */
    private float dpSizeSamll;
    private float dpSize62;

    private long lastClick;

    class MyHolder {
        SimpleDraweeView draweeView;
        TextView myTitle;

        MyHolder(View v) {
            draweeView = (SimpleDraweeView) v.findViewById(R.id.iv_single_sticker);
            myTitle = (TextView) v.findViewById(R.id.tv_single_title);
        }
    }

    public TrendingStickerAdapter(Context mContext, List<Imoji> mList, IemojiLayout.IemojiEventListener _onEmoJISwitchListener) {
        this.lastClick = 0;
        this.mContext = mContext;
        this.mList = mList;
        this.mEmojiSwitchListener = _onEmoJISwitchListener;
        this.dpSizeSamll = ScreenUtils.convertDpToPixel(30.0f, this.mContext);
        this.dpSize62 = ScreenUtils.convertDpToPixel(62.0f, this.mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the grid renders empty instead of throwing.
        return this.mList == null ? 0 : this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position equal to the size, one past the last row; with 5 items
        // getItem(5) is null, while getItem(6) still throws from List.get.
        return position == this.mList.size() ? null : this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.imageview_single_sticker, parent, false);
            holder = new MyHolder(convertView);
        } else {
            holder = (MyHolder) convertView.getTag();
            holder.draweeView.setImageDrawable(null);
        }

        Imoji photoCategory = this.mList.get(position);
        Uri url;

        // Animated stickers load their animated standard thumbnail; static ones use the
        // application's shared rendering options.
        if (photoCategory.hasAnimationCapability()) {
            url = photoCategory.getStandardThumbnailUri(true);
        } else {
            url = photoCategory.urlForRenderingOption(FotoApplication.getInstance().getRenderingOptions());
        }

        try {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            holder.draweeView.setController(controller);
        } catch (OutOfMemoryError error) {
            System.gc();
        }

        List<String> tags = photoCategory.getTags();
        // Only the first tag becomes the caption; INVISIBLE rather than GONE keeps the caption's
        // space, so cells with and without tags take the same room.
        if (tags != null && tags.size() > 0) {
            holder.myTitle.setText(tags.get(0));
            holder.myTitle.setVisibility(View.VISIBLE);
        } else {
            holder.myTitle.setText("");
            holder.myTitle.setVisibility(View.INVISIBLE);
        }

        // The colour is reapplied on each bind, so a recycled row picks up the current value of
        // the static InputView.labelColor.
        holder.myTitle.setTextColor(InputView.labelColor);

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        FlurryAgent.logEvent("imoji_click");
        // The event is already logged even when the list is null and nothing is shared.
        if (this.mList == null) {
            return;
        }

        Imoji photoCategory = this.mList.get(i);
        Uri renderingUri = FotoApplication.getInstance().getRenderingUri(photoCategory, RenderingOptions.Size.Thumbnail);
        if (renderingUri != null) {
            if (Constants.appPackageName.equals(IemojiUtil.FB_MESSENGER_PACKAGE)) {
                Intent intent = new Intent(mContext, FakeShareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(FakeShareActivity.SHARE_IMOJI_URL, renderingUri.toString());
                mContext.startActivity(intent);
            } else {
                IemojiUtil.shareGif(this.mContext, renderingUri.toString(), this.mEmojiSwitchListener);
            }
        }
    }
}
