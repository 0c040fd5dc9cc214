/*
 * Shows a rating prompt. The close icon finishes it. The rate button opens the store page, stores
 * a has-rated flag in the app's shared preferences file, and finishes. An animated image is loaded
 * into a Fresco view from an app resource.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;

public class RateImeActivity extends Activity {

    private final static String KEYBOARD_STORE = "https://play.google.com/store/apps/details?id=com.brinedor.emojikeyboard";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dialog);
        View rootView = findViewById(R.id.root_rate_dialog);
        View closeIV = rootView.findViewById(R.id.rate_close_iv);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button rateButton = (Button) findViewById(R.id.btn_rate_app);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(KEYBOARD_STORE);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If nothing can handle the view intent, this throws
                    // ActivityNotFoundException, so the flag write and finish below are skipped
                    // and the prompt stays open.
                    startActivity(intent);
                    SharedPreferences mSharedPrf = getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSharedPrf.edit();
                    // The same file and key are written by the rate row in SettingsActivity.
                    editor.putBoolean("pre_has_rate", true);
                    editor.apply();

                    finish();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        SimpleDraweeView gifRateIV = (SimpleDraweeView) findViewById(R.id.sdv_rate);
        gifRateIV.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.rate_gif));
    }
}
