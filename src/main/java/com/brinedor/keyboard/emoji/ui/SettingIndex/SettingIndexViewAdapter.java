/*
 * Fills a RecyclerView with a header view at position 0 followed by one preview tile per
 * CustomThemeItem. The owning SettingIndexView supplies the context, the currently checked theme
 * id, the image rate and the RecyclerView height, so those must be ready before holders are
 * created. Each tile shows a check overlay when its theme is the current one and loads its preview
 * in a way that depends on the item's type. A tap asks the view to change theme, records a
 * statistic and then opens MainActivity. setHeaderView must be called before position 0 is
 * created, because the header holder wraps that exact view.
 */
package com.brinedor.keyboard.emoji.ui.SettingIndex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.theme.ThemeTools;
import com.brinedor.keyboard.emoji.theme.apk.APKRescourceUtil;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;
import com.brinedor.keyboard.emoji.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 主界面换肤界面适配器
 */
class SettingIndexViewAdapter extends RecyclerView.Adapter<SettingIndexViewAdapter.ViewHolder> {
    
    private String TAG = "SettingIndexViewAdapter";
    
    private LayoutInflater mInflater;
    
    /**
     * Holds the list passed to the constructor by reference, not a copy, so the caller's later
     * changes appear in the next count.
     */
    private List<CustomThemeItem> mThemes;

    private SettingIndexView mainView;

    /**
     * Wrapped as the position-0 holder; whether it is null also decides whether getRealPosition
     * subtracts the header slot.
     */
    private View mHeaderView;
    private Context mContext;

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    
    public SettingIndexViewAdapter(SettingIndexView mainView, LinkedList<CustomThemeItem> customThemeItems) {
        this.mainView = mainView;
        mContext = mainView.getContext();
        mThemes = customThemeItems;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so not even the header shows; an empty list gives 1 row, the
        // header alone; otherwise size plus one, e.g. 3 themes give 4 rows: header at 0 and themes
        // at 1 to 3.
        int count = 0;
        if (mThemes == null) {
            count = 0;
        } else if (mThemes.size() == 0) {
            count = 1;
        } else {
            count = mThemes.size() + 1;
            LogUtil.i(TAG, "getItemCount--count: " + count);
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a theme tile.
        int type = position == 0 ? TYPE_HEADER : TYPE_NORMAL;
        LogUtil.i(TAG, "getItemViewType---position:" + position + "type" + type);
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder--viewType-------------------------- " + viewType);
        ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            // Every header holder wraps the same mHeaderView instance; the ViewHolder constructor
            // recognises it by identity and skips the child lookups.
            holder = new ViewHolder(mHeaderView);
        } else {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View view = mInflater.inflate(R.layout.setting_index_theme_view_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogUtil.i(TAG, "onBindViewHolder--position: " + position);

        // The header has no theme data to bind.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // Turns the layout position into a list index, e.g. layout position 2 gives index 1 when a
        // header is set.
        final int pos = getRealPosition(holder);
        final CustomThemeItem customThemeItem = mThemes.get(pos);

        // The overlay is made GONE in the else branch so a recycled holder does not keep a check
        // mark from an earlier binding.
        if (mainView.getCurrentCheckedTheme() == customThemeItem.getThemeId()) {
            holder.draweeview_theme_item_choosed.setVisibility(View.VISIBLE);
            holder.draweeview_theme_item_choosed.setImageResource(R.drawable.setting_index_theme_choose);
        } else {
            holder.draweeview_theme_item_choosed.setVisibility(View.GONE);
        }

        // theme types: 0 = bundled, 2 = external file, 3 = installed apk
        if (customThemeItem.getType() == 0) {

            int drawableId = ThemeTools.getDrawableId(mContext,customThemeItem.getMenuPreviewPotoPath());

            holder.draweeview_theme_item.setImageResource(drawableId);

        } else if(customThemeItem.getType() == 2) {

            Bitmap themeBitmap = ThemeTools.readBitmapFromExtra(customThemeItem.getPreviewPhotoPath());

            holder.draweeview_theme_item.setImageBitmap(themeBitmap);

        } else if (customThemeItem.getType() == 3) {

            // For APK themes the preview comes from the shared ThemeResourceManager's current APK
            // util; when none is loaded, this branch sets no image.
            APKRescourceUtil apkRescourceUtil = ThemeResourceManager.getInstance().getApkRescourceUtil();
            if (apkRescourceUtil != null) {
                holder.draweeview_theme_item.setImageDrawable(apkRescourceUtil.getAppPreviewIcon());
            }

        }

        // The listener is replaced on each bind and captures this position's item.
        holder.draweeview_theme_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The theme is changed and the statistic recorded before MainActivity is launched.
                mainView.changeTheme(customThemeItem);

                mainView.statistic();
                Intent i = new Intent(mContext, MainActivity.class);
                // NEW_TASK lets startActivity work even when mContext is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("fragment_position", 0);
                mContext.startActivity(i);
            }
        });

    }

    /**
     * 首部View有一个View的占位
     * @param holder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView draweeview_theme_item;
        SimpleDraweeView draweeview_theme_item_choosed;

        public ViewHolder(View itemView) {
            super(itemView);

            // The header keeps its own content, so no children are looked up or resized.
            if (itemView == mHeaderView) return;

            draweeview_theme_item = (SimpleDraweeView) itemView.findViewById(R.id.draweeview_theme_item);
            draweeview_theme_item_choosed = (SimpleDraweeView) itemView.findViewById(R.id.draweeview_theme_item_choosed);
            
            /***
             * itemview 宽 = imageRate * RecyclerView 高 / 100
             */
            double imageRate = mainView.getImageRate();
            int displayHeight = mainView.getRecyclerViewHeight();
            // Truncates toward zero, e.g. rate 60 and height 200 give 60 * 200 / 100 = 120 px.
            int imgWidth = (int) ((imageRate * displayHeight) / 100D);
            LogUtil.i(TAG, "img---height: " + displayHeight);
            LogUtil.i(TAG, "img---width: " + imgWidth);
            
            // One params object is shared by the image and the overlay, so both get the same fixed
            // width and the parent's full height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            draweeview_theme_item.setLayoutParams(params);
            draweeview_theme_item_choosed.setLayoutParams(params);
        }

    }
    
    
    
    
}
