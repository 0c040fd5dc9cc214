/*
 * Shows only a dialog that asks the user to enable the keyboard, with the app name filled into its
 * title and text. Any dismissal of the dialog finishes the activity: the enable button, a tap
 * outside, or back. On destroy it closes a dialog that is still showing and shows the title as a
 * long toast.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.emojikeyboard.R;

public class SetupStep1Activity extends Activity {

    private Dialog dialog;
    private String foto_wizard_enable_title;
    private String foto_wizard_content;
    private String productName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productName = getResources().getString(R.string.english_ime_name);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.foto_wizard_enable_keyboard, null);
        TextView foto_wizard_enable_title_text = (TextView) dialogView.findViewById(R.id.foto_wizard_title);
        TextView foto_wizard_content_text = (TextView) dialogView.findViewById(R.id.setup_wizard_dialog);

        foto_wizard_enable_title = getResources().getString(R.string.enable_keyboard);
        // Fills the app name into the format placeholder of the resource string; the same is done
        // for the body text below.
        foto_wizard_enable_title = String.format(foto_wizard_enable_title, productName);

        foto_wizard_content = getResources().getString(R.string.setup_wizard_dialog);
        foto_wizard_content = String.format(foto_wizard_content, productName);
        foto_wizard_enable_title_text.setText(foto_wizard_enable_title);
        foto_wizard_content_text.setText(foto_wizard_content);

        dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(dialogView);
        // A tap outside dismisses the dialog, which runs the dismiss listener and so finishes the
        // activity.
        dialog.setCanceledOnTouchOutside(true);

        // Every way the dialog goes away ends here, so the empty activity is never left open
        // behind it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SetupStep1Activity.this.finish();
            }
        });

        TextView bt_foto_wizard_enable = (TextView) dialogView.findViewById(R.id.foto_wizard_enable_bt);
        bt_foto_wizard_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only dismisses; the listener above does the finishing.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed while the dialog is still up, it is dismissed here so its
        // window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Shown on every destroy, including after the enable button, so the title stays on screen
        // after the dialog is gone.
        Toast.makeText(this, foto_wizard_enable_title, Toast.LENGTH_LONG).show();
    }
}
