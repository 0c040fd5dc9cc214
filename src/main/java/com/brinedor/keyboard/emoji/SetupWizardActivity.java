/*
 * The launcher walks the user through enabling and then selecting this keyboard, then hands off to
 * MainActivity. Each launch increments an open counter in shared preferences. Whenever the window
 * regains focus, for example after the system settings or the picker, openMainWhenReady asks the
 * system again. Once the keyboard is both enabled and current, it starts MainActivity and
 * finishes. Otherwise updateSteps switches which step button is active.
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.UncachedInputMethodManagerUtils;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.utils.KeyboardInputHelper;

/**
 * The launcher. Step 1 enables the keyboard in the system settings (with SetupStep1Activity's hint
 * over them), step 2 chooses it in the picker, and then the main screen opens.
 */
public class SetupWizardActivity extends Activity {

    private InputMethodManager mImm;
    private TextView mStep1;
    private TextView mStep2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // The counter starts from 0 when absent. It is incremented before any early return, so
        // launches that go straight to the main screen are counted too.
        preferences.edit().putInt("pre_open_count", preferences.getInt("pre_open_count", 0) + 1).apply();
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This runs before the layout is inflated, so a ready keyboard skips the wizard entirely.
        // mImm must already be set when it runs.
        if (openMainWhenReady()) {
            return;
        }
        setContentView(R.layout.foto_setup_wizard);
        mStep1 = (TextView) findViewById(R.id.tv_setup_step1);
        mStep2 = (TextView) findViewById(R.id.tv_setup_step2);
        mStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // The new-task flag lets the system settings screen open in its own task.
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settings);
                // The hint screen is started right after the settings screen, so it appears above
                // it.
                startActivity(new Intent(SetupWizardActivity.this, SetupStep1Activity.class));
            }
        });
        mStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardInputHelper.showInputMethodPicker(SetupWizardActivity.this, mImm);
            }
        });
        updateSteps();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when the settings screen or the picker dialog closes. This is where the
        // wizard notices the user's choice without polling.
        if (hasFocus && !openMainWhenReady()) {
            updateSteps();
        }
    }

    private boolean openMainWhenReady() {
        if (UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm)
                && UncachedInputMethodManagerUtils.isThisImeCurrent(this, mImm)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return false;
    }

    private void updateSteps() {
        boolean enabled = UncachedInputMethodManagerUtils.isThisImeEnabled(this, mImm);
        // Exactly one step is clickable: step 1 until the keyboard is enabled, then step 2.
        mStep1.setEnabled(!enabled);
        mStep2.setEnabled(enabled);
    }
}
