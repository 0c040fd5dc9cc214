/*
 * Shows the user's created imojis in a grid and lets a long press delete one. addImoji appends a
 * single imoji and addImojis replaces the whole list, and both refresh the grid. A long press
 * opens a confirmation dialog. Confirming it removes the imoji through an ImojiSDK session, drops
 * it from the local list and sets FotoApplication.isCustomStickerDitry. A plain tap does nothing.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;

import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

public class CreatedStickAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context mContext;
    private ArrayList<Imoji> mImojis = new ArrayList<>();
    private IemojiLayout.IemojiEventListener mIemojiEventListener;
    public CreatedStickAdapter(Context context) {
        this.mContext = context;
    }

    public void addImoji(Imoji imoji){
        mImojis.add(imoji);
        notifyDataSetChanged();
    }

    /**
     * This replaces the contents rather than appending, so an empty list clears the grid.
     */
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
        return mImojis == null ? 0 : mImojis.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null, so callers must read mImojis by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_created_stick, parent, false);
        SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.sdv);
        Imoji imoji = mImojis.get(position);
        Uri uri;
        // This picks the URI the same way CategoryStickAdapter does: the animated thumbnail if the
        // imoji can animate, otherwise the rendering-options URL.
        if(imoji.hasAnimationCapability()){
            uri = imoji.getStandardThumbnailUri(true);
        }else {
            uri = imoji.urlForRenderingOption(FotoApplication.getInstance().getRenderingOptions());
        }
        sdv.setImageURI(uri);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * The position is captured when the long press happens and is looked up again only when OK is
     * pressed.
     */
    private void setupDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.dialog_message)
                .setTitle(R.string.dialog_title);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                Imoji imoji = mImojis.get(position);
                // The removal runs synchronously. The local list and the flag change only if it
                // does not throw; on an exception the stack trace is printed and the imoji stays
                // in the grid.
                try {
                    ImojiSDK.getInstance().createSession(mContext.getApplicationContext())
                            .removeImoji(imoji)
                            .executeImmediately();
                    mImojis.remove(imoji);
                    notifyDataSetChanged();
                    FotoApplication.isCustomStickerDitry = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The dialog is dismissed whether or not the removal succeeded.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        setupDialog(position);
        // Returning false reports the long press to the AdapterView as not consumed.
        return false;
    }
}
