/*
 * Dialog that shows the IME notice layout on a transparent window, loads a top image through
 * Fresco and offers a single button. Tapping the button dismisses the dialog and then calls the
 * listener given to the constructor. That listener uses its own nested interface, so it fires only
 * on the button path, not when the dialog is closed by the back key or any other route.
 */
package com.brinedor.keyboard.emoji.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;

public class ImeNoticeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * May be null; onClick checks before calling it.
     */
    private ImeNoticeDialog.OnDismissListener mDismissLis;

    private Button button;

    public ImeNoticeDialog(Context context,ImeNoticeDialog.OnDismissListener dismissListener) {
        super(context);
        this.mContext = context;
        this.mDismissLis = dismissListener;
    }

    public ImeNoticeDialog(Context context,int themeResId, ImeNoticeDialog.OnDismissListener dismissListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mDismissLis = dismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Requested before setContentView, as the window requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background leaves only the layout's own shapes visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_ime_notice);

        SimpleDraweeView sdv = (SimpleDraweeView)findViewById(R.id.sdv_top);
        sdv.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + R.drawable.ime_notice_top));

        button = (Button)findViewById(R.id.tv_got_it);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, then the listener is notified.
        dismiss();
        if (mDismissLis != null) {
            mDismissLis.onDismiss();
        }
    }

    /**
     * Qualified as ImeNoticeDialog.OnDismissListener elsewhere to keep it apart from the
     * DialogInterface listener that Dialog inherits.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
