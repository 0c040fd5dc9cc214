package com.brinedor.keyboard.emoji.emoji;

import android.content.Context;

import com.brinedor.keyboard.emoji.ui.emoji.AdEmojiView;

/**
 * The history page of the emoji panel: the recently used emoji, newest first, as kept by
 * EmojiPackageManager. A tap commits the emoji and moves it to the front.
 */
public class EmojiHistoryAdpater extends RecyclerEmojiGridAdpater {

    public EmojiHistoryAdpater(boolean adFirst, Context context, AdEmojiView.EventListener listener) {
        super(new String[0], adFirst, context, listener, null);
    }

    @Override
    protected int getEmojiCount() {
        return EmojiPackageManager.getInstance().getHistoryEmojis().size();
    }

    @Override
    protected String getEmoji(int index) {
        return EmojiPackageManager.getInstance().getHistoryEmojis().get(index);
    }

    @Override
    protected void onHistoryChanged() {
        notifyDataSetChanged();
    }
}
