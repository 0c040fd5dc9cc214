/*
 * Shows a grid of imoji categories and opens the chosen category in its own grid. getView fills
 * each cell with the category's preview imoji, loaded through Fresco, and a "# title" label.
 * onItemClick passes the category identifier to the layout controller, which builds the
 * single-category grid and then displays it. After that, the IemojiLayout is switched into its
 * child state. setController must be called before any click, because onItemClick uses the
 * controller without a null check.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.utils.ScreenUtils;

import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.objects.Category;

import java.util.ArrayList;

public class CategoryStickAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


    private Context mContext;
    private LayouController layoutController;
    private ArrayList<Category> mList;
    private IemojiLayout.IemojiEventListener iemojiEventListener;
    private float dpSize62;
    private float dpSizeSmall;
    private IemojiLayout mIemojiLayout;

    /**
     * The list is stored by reference, so changes made to it elsewhere show up after the next
     * notifyDataSetChanged.
     */
    public CategoryStickAdapter(Context mContext, ArrayList<Category> mList , IemojiLayout mIemojiLayout) {
        this.mContext = mContext;
        this.mList = mList;
        this.mIemojiLayout = mIemojiLayout;
        // Both sizes are converted from dp to pixels once, here, using the given context's display
        // metrics.
        dpSizeSmall = ScreenUtils.convertDpToPixel(30, mContext);
        dpSize62 = ScreenUtils.convertDpToPixel(62, mContext);
    }


    public void setController(LayouController layoutController)
    {
        this.layoutController = layoutController;
    }


    public void setImoJiEventListener(IemojiLayout.IemojiEventListener iemojiEventListener)
    {
        this.iemojiEventListener = iemojiEventListener;
    }

    @Override
    public int getCount() {

        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        // getCount returns exactly mList.size(), so this one-past-the-end case comes up only when
        // a caller passes size directly; it then gets null instead of an exception.
        if(position == mList.size()) return null;
        
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;

        // A view is inflated only when the grid has none to recycle; the holder caches its two
        // child lookups.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.single_category_imoji_gridview, parent, false);
            holder = new MyHolder(convertView);
        } else {
            // getView sets the tag on every call, so a recycled view always carries a MyHolder.
            holder = (MyHolder) convertView.getTag();

            // A recycled cell still shows the previous category's picture and title until the new
            // image loads, so both are cleared first.
            holder.draweeView.setImageDrawable(null);
            holder.textView_category_title.setText("");
        }

        Imoji imoji = mList.get(position).getPreviewImoji();
        Uri uri;
        // Animated previews use the standard thumbnail URI with the flag set to true; still ones
        // use the URL for the application-wide rendering options.
        if (imoji.hasAnimationCapability()) {
            uri = imoji.getStandardThumbnailUri(true);
        } else {
            uri = imoji.urlForRenderingOption(FotoApplication.getInstance().getRenderingOptions());
        }

        // If building the controller runs out of memory, a collection is requested and the cell
        // keeps the cleared image; the title below is still set.
        try {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true) //auto play
                    .build();
            holder.draweeView.setController(controller);
        } catch (OutOfMemoryError oe) {
            System.gc();
        }
        holder.textView_category_title.setVisibility(View.VISIBLE);
        // For a category titled "Happy" the label reads "# Happy".
        holder.textView_category_title.setText("# " + mList.get(position).getTitle());
        // A labelColor of 0 is treated as unset, so the layout's own text color is kept.
        if (InputView.labelColor != 0) {
            holder.textView_category_title.setTextColor(InputView.labelColor);
        }


        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FlurryAgent.logEvent("imoji_click");

        // A null from getItem would make ci.getIdentifier() throw here.
        Category ci = (Category) parent.getAdapter().getItem(position);
        String categoryId = ci.getIdentifier();
        // The grid must be built before it can be displayed, and enterChildTag runs only after the
        // display call.
        GridView singleCategoryGridView = layoutController.initFullEachCategoryGridView(categoryId);
        layoutController.displaySingleCatgoryGridview(singleCategoryGridView);
        if (mIemojiLayout != null) {
            mIemojiLayout.enterChildTag();
        }
    }

    class MyHolder {
            SimpleDraweeView draweeView;
            TextView textView_category_title;
            MyHolder(View view) {
                draweeView = (SimpleDraweeView) view.findViewById(R.id.iv_single_sticker);
                textView_category_title = (TextView) view.findViewById(R.id.tv_category_title);
            }
    }


}
