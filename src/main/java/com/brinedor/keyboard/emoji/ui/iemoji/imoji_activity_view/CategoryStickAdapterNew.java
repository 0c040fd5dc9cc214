/*
 * Builds one grid cell per imoji sticker category and reacts when a cell is tapped. getView
 * inflates or reuses a cell, sizes its image and title to one fixed square, loads the category's
 * preview thumbnail through Fresco and shows the title prefixed with "# ". A tap logs an analytics
 * event and passes the chosen category to the layout controller, which must be set through
 * setController before any click arrives.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.utils.ScreenUtils;

import io.imoji.sdk.objects.Category;

import java.util.ArrayList;

public class CategoryStickAdapterNew extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String TAG = "CategoryStickAdapterNew";
    private Context mContext;
    private ArrayList<Category> mList;
    private long lastClick = 0;
    private LayouControllerNew layoutController;
    private float dpSizeSmall;
    private float dpSize62;

    public CategoryStickAdapterNew(Context context, ArrayList<Category> list) {
        mContext = context;
        mList = list;
        dpSizeSmall = ScreenUtils.convertDpToPixel(60, mContext);
        // 95 dp is converted to pixels once here, so every getView call reuses the same square
        // edge.
        dpSize62 = ScreenUtils.convertDpToPixel(95, mContext);

    }

    /**
     * onItemClick uses this controller with no null check, so a click before this call throws a
     * NullPointerException.
     */
    public void setController(LayouControllerNew controller) {
        layoutController =controller;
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
        // The id is simply the position, so it identifies a category only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.single_category_new_imoji_gridview, parent, false);
            holder = new MyHolder(convertView);
        } else {
            // A recycled view carries its holder in the tag set at the end of getView; the image
            // and text are cleared so the previous category's content does not linger while the
            // new one binds.
            holder = (MyHolder) convertView.getTag();
            holder.draweeView.setImageDrawable(null);
            holder.textView_category_title.setText("");
        }

        //设置高度
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams((int)dpSize62,(int)dpSize62);

        holder.draweeView.setLayoutParams(params);
        // The title gets the same square as the image, overriding whatever size the layout file
        // gives it.
        holder.textView_category_title.setLayoutParams(params);

        Category imojiCategory = mList.get(position);
        Uri uri = imojiCategory.getPreviewImoji().getStandardThumbnailUri(true);

        try {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.draweeView.setController(controller);
        } catch (OutOfMemoryError error) {
            // If building the controller runs out of memory, the cell is left without an image and
            // a garbage collection is requested instead of letting the error propagate.
            System.gc();
        }

        holder.textView_category_title.setText("# " + imojiCategory.getTitle());

        holder.frameLayout_container.setBackgroundColor(mContext.getResources().getColor(R.color.gridview_item_background));
        // The holder is stored on every pass; this is what lets a newly inflated view be reused by
        // the getTag branch above.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        FlurryAgent.logEvent("imoji_click");

        // The category is read through the clicked grid's own adapter, not mList.
        Category cate = (Category) parent.getAdapter().getItem(position);
        // The order is: build the grid for this category's id and title, display it, then show the
        // loading bar.
        GridView gridView = layoutController.initFullEachCategoryGridView(cate.getIdentifier(), cate.getTitle());
        layoutController.displaySingleCatgoryGridview(gridView);
        layoutController.showLoadingBar();

    }


    private void initAnimation(View convertView) {
        convertView.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1500);

        rotateAnimation.setInterpolator(new DecelerateInterpolator(3));
        convertView.startAnimation(rotateAnimation);
    }


    /**
     * Holds the image, title and container views looked up once per inflated cell, so rebinding a
     * reused cell needs no findViewById calls.
     */
    class MyHolder {
        SimpleDraweeView draweeView;
        TextView textView_category_title;
        FrameLayout frameLayout_container;

        MyHolder(View view) {
            draweeView = (SimpleDraweeView) view.findViewById(R.id.iv_single_sticker);
            textView_category_title = (TextView) view.findViewById(R.id.tv_category_title);

            frameLayout_container = (FrameLayout) view.findViewById(R.id.fl_single_container);
        }
    }
}
