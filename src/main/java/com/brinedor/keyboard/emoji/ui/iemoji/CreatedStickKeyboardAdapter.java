/*
 * Shows the keyboard's grid of created imojis, followed by one extra "add" cell. getCount reports
 * one more cell than there are imojis, and getView draws the tinted add icon at index
 * mImojis.size(). Tapping the last cell opens MainActivity with fragment_position 2. Tapping any
 * other cell resolves a 320-resolution rendering URI and hands it to IemojiUtil.shareGif along
 * with the stored listener.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.inputmethod.latin.InputView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.MainActivity;

import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.objects.RenderingOptions;

import java.util.ArrayList;
import java.util.List;

public class CreatedStickKeyboardAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ArrayList<Imoji> mImojis = new ArrayList<>();
    private IemojiLayout.IemojiEventListener mIemojiEventListener;
    public CreatedStickKeyboardAdapter(Context context) {
        this.mContext = context;
    }

    public void addImoji(Imoji imoji){
        mImojis.add(imoji);
        notifyDataSetChanged();
    }

    public void addImojis(List<Imoji> res){
        mImojis.clear();
        mImojis.addAll(res);
        notifyDataSetChanged();
    }

    public void setIemojiEventListener(IemojiLayout.IemojiEventListener mIemojiEventListener){
        this.mIemojiEventListener = mIemojiEventListener;
    }

    @Override
    public int getCount() {
        // For example, with 3 imojis the count is 4: positions 0 to 2 are imojis and position 3 is
        // the add cell. With none, only the add cell is shown.
        return mImojis == null ? 0 : mImojis.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_created_stick_keyboard, parent, false);
        SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.sdv);
        if(position == mImojis.size()){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.add_customsticker);
            // The icon is tinted with InputView.labelColor using MULTIPLY, so it follows the
            // keyboard's label color.
            drawable.setColorFilter(new PorterDuffColorFilter(InputView.labelColor, PorterDuff.Mode.MULTIPLY));

            sdv.setImageDrawable(drawable);
        } else {
            Imoji imoji = mImojis.get(position);
            // Unlike the cells in CreatedStickAdapter, every imoji here uses the rendering-options
            // URL, even if it can animate.
            sdv.setImageURI(imoji.urlForRenderingOption(FotoApplication.getInstance().getRenderingOptions()));
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getCount() - 1 equals mImojis.size(), the same index getView uses for the add cell.
        if(position == parent.getAdapter().getCount() -1){
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("fragment_position", 2);
            // This flag is required when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Imoji imoji = mImojis.get(position);
            Uri gifUri = FotoApplication.getInstance().getRenderingUri(imoji, RenderingOptions.Size.Resolution320);
            // If no URI can be resolved, the tap does nothing.
            if(gifUri != null){
                IemojiUtil.shareGif(mContext, gifUri.toString(), mIemojiEventListener);
            }
        }
    }

}
