/*
 * Shows search results in a grid and shares the tapped one. getView takes each SearchResult's
 * Imoji, picks an animated thumbnail or a URI built from the application's rendering options, and
 * loads it with Fresco into a recycled row. onItemClick acts only once setIemojiLayout has
 * supplied a layout; it asks the application for a thumbnail rendering URI and either opens
 * FakeShareActivity, when Constants.appPackageName equals IemojiUtil.FB_MESSENGER_PACKAGE, or
 * hands the URI to IemojiUtil.shareGif with the layout's listener.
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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.utils.Constants;

import io.imoji.sdk.grid.a.SearchResult;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.objects.RenderingOptions;

import java.util.ArrayList;

/**
 * Grid adapter for search results. Each SearchResult item supplies the Imoji to show, and the adapter also
 * serves as the grid's click listener.
 */
public class MyStickerSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ArrayList<SearchResult> mList;
    /**
     * Null until setIemojiLayout is called; onItemClick does nothing while it is null.
     */
    private IemojiLayout mIemojiLayout;

    class MyHolder {
        SimpleDraweeView draweeView;
        TextView textView_category_title;

        MyHolder(View v) {
            draweeView = (SimpleDraweeView) v.findViewById(R.id.iv_single_sticker);
            textView_category_title = (TextView) v.findViewById(R.id.tv_category_title);
        }
    }

    public MyStickerSearchAdapter(Context mContext, ArrayList<SearchResult> mList) {
        this.mContext = mContext;
        this.mList = mList;

    }

    public void setIemojiLayout(IemojiLayout mIemojiLayout) {
        this.mIemojiLayout = mIemojiLayout;
    }

    @Override
    public int getCount() {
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
            convertView = layoutInflater.inflate(R.layout.single_category_imoji_gridview, parent, false);
            holder = new MyHolder(convertView);
        } else {
            holder = (MyHolder) convertView.getTag();
            holder.draweeView.setImageDrawable(null);
            // getView never sets a title, so recycled rows are left with a blank one.
            holder.textView_category_title.setText("");
        }

        Imoji imoji = mList.get(position).getImoji();
        Uri url;

        // The result of imoji.hasAnimationCapability() picks the URI call. The other branch renders with the
        // application-wide rendering options.
        if (imoji.hasAnimationCapability()) {
            url = imoji.getStandardThumbnailUri(true);
        } else {
            url = imoji.urlForRenderingOption(FotoApplication.getInstance().getRenderingOptions());
        }

        // If building the controller runs out of memory, the row keeps its cleared image and a GC
        // is requested; the error is not rethrown, so the row is still returned.
        try {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).build();
            holder.draweeView.setController(controller);
        } catch (OutOfMemoryError error) {
            System.gc();
        }


        // Stored on every call so the recycle branch can cast getTag back to MyHolder.
        convertView.setTag(holder);
        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mIemojiLayout != null) {
            // The cast assumes the clicked grid's adapter holds SearchResult items, as this
            // adapter does.
            SearchResult photoCategory = (SearchResult) adapterView.getAdapter().getItem(i);
            Imoji photoItem = photoCategory.getImoji();
            Uri renderingUri = FotoApplication.getInstance().getRenderingUri(photoItem, RenderingOptions.Size.Thumbnail);
            // A null URI means nothing is shared and no analytics event is logged.
            if (renderingUri != null) {
                if (Constants.appPackageName.equals(IemojiUtil.FB_MESSENGER_PACKAGE)) {
                    Intent intent = new Intent(mContext, FakeShareActivity.class);
                    // CLEAR_TASK takes effect only together with NEW_TASK, which is also required
                    // when starting an activity from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(FakeShareActivity.SHARE_IMOJI_URL, renderingUri.toString());
                    mContext.startActivity(intent);
                } else {
                    IemojiUtil.shareGif(mContext, renderingUri.toString(), mIemojiLayout.getIemojiListener());
                }
                // Logged only after a share was attempted, unlike TrendingStickerAdapter, which
                // logs before any check.
                FlurryAgent.logEvent("imoji_click");
            }
        }
    }

}
