package com.brinedor.keyboard.emoji.emoji;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ads.BannerTransparentAdView;
import com.brinedor.keyboard.emoji.ui.emoji.AdEmojiView;
import com.brinedor.keyboard.emoji.utils.MutableConstants;

import java.util.Locale;

/**
 * One emoji page of the keyboard: a cell per hex code point. A tap sends the code to the listener
 * and puts it at the front of the history. With adFirst, position 0 is a full-width ad card and
 * the emoji start at position 1.
 *
 * When an emoji package is chosen and it draws the code (EmojiPackageManager.containsEmoji), the
 * cell shows the package's picture, the drawable "emoji_&lt;code&gt;" (lower-case hex) of the
 * package's resources; otherwise it shows the system glyph.
 */
public class RecyclerEmojiGridAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMOJI = 0;
    private static final int TYPE_AD = 1;

    protected final Context mContext;
    private final String[] mEmojis;
    private final boolean mAdFirst;
    private final AdEmojiView.EventListener mListener;
    private final EmojiHistoryAdpater mHistoryAdpater;
    private final EmojiPackageBean mPackage;
    private Resources mPackageResources;

    public RecyclerEmojiGridAdpater(String[] emojis, boolean adFirst, Context context,
                                    AdEmojiView.EventListener listener, EmojiHistoryAdpater historyAdpater) {
        mEmojis = emojis;
        mAdFirst = adFirst;
        mContext = context;
        mListener = listener;
        mHistoryAdpater = historyAdpater;
        mPackage = EmojiPackageManager.getInstance().getCurEmojiPackage();
        if (mPackage != null) {
            try {
                mPackageResources = context.getPackageManager().getResourcesForApplication(mPackage.getPackageName());
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                mPackageResources = null;
            }
        }
    }

    protected int getEmojiCount() {
        return mEmojis.length;
    }

    protected String getEmoji(int index) {
        return mEmojis[index];
    }

    /**
     * Called after a tap has moved an emoji to the front of the history.
     */
    protected void onHistoryChanged() {
        if (mHistoryAdpater != null) {
            mHistoryAdpater.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getEmojiCount() + (mAdFirst ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return mAdFirst && position == 0 ? TYPE_AD : TYPE_EMOJI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            FrameLayout adContainer = new FrameLayout(mContext);
            adContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdHolder(adContainer);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.foto_emoji_item, parent, false);
        return new EmojiHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdHolder) {
            bindAd((FrameLayout) holder.itemView);
            return;
        }
        final String code = getEmoji(mAdFirst ? position - 1 : position);
        EmojiHolder emojiHolder = (EmojiHolder) holder;
        int imageId = packageImageId(code);
        if (imageId != 0) {
            emojiHolder.image.setImageDrawable(mPackageResources.getDrawable(imageId));
            emojiHolder.image.setVisibility(View.VISIBLE);
            emojiHolder.text.setText("");
        } else {
            emojiHolder.image.setImageDrawable(null);
            emojiHolder.image.setVisibility(View.GONE);
            emojiHolder.text.setText(new String(Character.toChars(Integer.parseInt(code, 16))));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEmojiSelected(code);
                }
                EmojiPackageManager.getInstance().addToHistoryEmojis(code);
                onHistoryChanged();
            }
        });
    }

    /**
     * The id of the chosen package's picture for the code, or 0 to show the system glyph.
     */
    private int packageImageId(String code) {
        String lower = code.toLowerCase(Locale.US);
        if (mPackageResources == null || !EmojiPackageManager.getInstance().containsEmoji(lower)) {
            return 0;
        }
        return mPackageResources.getIdentifier("emoji_" + lower, "drawable", mPackage.getPackageName());
    }

    /**
     * The card's ad view is made once and loads at once; showing the card again refreshes it,
     * which loads a new ad only when the shown one is older than the ad layer's 20 minutes
     * (MutableConstants.KEYBOARD_EMOJI_INTERVAL_TIME).
     */
    private void bindAd(FrameLayout container) {
        if (container.getChildCount() == 0) {
            container.addView(new AnimateNativeAdViewLayout(mContext, new BannerTransparentAdView(mContext),
                    MutableConstants.AD_KEYBOARD_EMOJI, null));
        } else {
            ((AnimateNativeAdViewLayout) container.getChildAt(0)).refreshAd();
        }
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView image;

        EmojiHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.emoji_item_text);
            image = (ImageView) itemView.findViewById(R.id.emoji_item_image);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }
}
