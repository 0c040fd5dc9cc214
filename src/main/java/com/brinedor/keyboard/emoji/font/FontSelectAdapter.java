/*
 * Binds a list of FontSelectBean to a grid of font cells. Each cell draws its sample in the font
 * loaded from the bean's path; a tap marks that bean alone as selected, saves its path as the
 * keyboard's font, reloads the keyboard and redraws every cell. The selected flag lives in the
 * beans of the list passed in, so the caller sees the same selection. setLayoutManager must be
 * given the grid's layout manager for the first entry to span a row.
 */
package com.brinedor.keyboard.emoji.font;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardReloader;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import java.util.ArrayList;

/**
 * The font grid: each cell shows a sample in its font; a tap saves that font for the keyboard's keys
 * and marks it. The default font (position 0) spans the whole row.
 */
public class FontSelectAdapter extends RecyclerView.Adapter<FontSelectAdapter.FontViewHolder> {

    private final FragmentActivity mActivity;
    private final ArrayList<FontSelectBean> mFonts;

    public FontSelectAdapter(FragmentActivity activity, ArrayList<FontSelectBean> fonts) {
        mActivity = activity;
        mFonts = fonts;
    }

    public void setLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 spans, the first row holds only position 0 and each later row holds up to
                // 3 fonts.
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_font_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        final FontSelectBean bean = mFonts.get(position);
        holder.name.setText(bean.getName());
        // An empty path, as on the default entry, keeps Typeface.DEFAULT; a file that
        // createFromFile cannot load also falls back to it instead of failing the bind.
        Typeface typeface = Typeface.DEFAULT;
        if (!TextUtils.isEmpty(bean.getAbsolutePath())) {
            try {
                typeface = Typeface.createFromFile(bean.getAbsolutePath());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        holder.sample.setTypeface(typeface);
        // Both states are set because recycled holders may still show another font's mark.
        holder.selected.setVisibility(bean.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beans are compared by identity, so exactly one stays selected even when two
                // share a name or path.
                for (FontSelectBean font : mFonts) {
                    font.setSelected(font == bean);
                }
                // The default entry saves an empty path.
                SharedPreferenceHelper.setImeFontStylePath(bean.getAbsolutePath());
                KeyboardReloader.reload();
                // Every cell is rebound because the previously selected cell, wherever it is, must
                // hide its mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFonts.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView sample;
        final TextView name;
        final ImageView selected;

        FontViewHolder(View itemView) {
            super(itemView);
            sample = (TextView) itemView.findViewById(R.id.tv_font_sample);
            name = (TextView) itemView.findViewById(R.id.tv_font_name);
            selected = (ImageView) itemView.findViewById(R.id.iv_font_selected);
        }
    }
}
