/*
 * Dialog that shows the dialog_emoji_version_notice layout with no title bar and a 65 percent dim
 * behind it; its click handler does nothing, and no view is registered to it here.
 */
package com.brinedor.keyboard.emoji.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brinedor.emojikeyboard.R;

public class EmojiVersionNoticeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public EmojiVersionNoticeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public EmojiVersionNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Must be requested before setContentView; requesting it afterwards throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 0.65 darkens the content behind the dialog to 65 percent.
        window.setDimAmount(0.65f);

        setContentView(R.layout.dialog_emoji_version_notice);
    }

    @Override
    public void onClick(View v) {

    }
}
