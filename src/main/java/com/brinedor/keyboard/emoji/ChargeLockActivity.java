/*
 * Offers the charging lock screen. The "on" button stores the choice through PreferenceHelper and
 * closes, and the "later" button closes without changing the setting.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.locksceen.PreferenceHelper;

/**
 * First-run offer of the charging lock screen: "turn on" sets it through PreferenceHelper, "later"
 * leaves it off.
 */
public class ChargeLockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_charge_lock_offer);
        findViewById(R.id.tv_charge_lock_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is written before finish(), so it is already stored when the screen
                // goes away.
                PreferenceHelper.setShowLockScreen(getApplicationContext(), true);
                finish();
            }
        });
        findViewById(R.id.tv_charge_lock_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by this button or by Back stores nothing, so the setting keeps its
                // previous value.
                finish();
            }
        });
    }
}
