/*
 * Settings screen with four switches: key sound, key vibration, next-word prediction and lock
 * screen. updateWidgets copies stored values into the switches and labels on create and on every
 * resume. saveCurrentSetting writes the switch states back on both pause and stop: the first three
 * go to the default shared preferences under the keyboard's Settings keys, and the lock-screen
 * state goes to a separate preferences file. Toggling a switch only changes its label and logs a
 * Flurry event, apart from the lock-screen switch, which also writes through PreferenceHelper at
 * once. A back icon closes the screen and a rate row opens the store page.
 */
package com.brinedor.keyboard.emoji;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.Settings;
import com.carpediem.homer.funswitch.FunSwitch;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.locksceen.PreferenceHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Default preferences, read and written with the keyboard's Settings keys so the keyboard sees
     * these choices.
     */
    private SharedPreferences prefs;
    private FunSwitch mKeySoundCB;
    private FunSwitch mKeyVibrateCB;
    private FunSwitch mKeyPredictionCB;
    private TextView mKeySoundTV;
    private TextView mKeyVibrateTV;
    private TextView mKeyPredictionTV;
    private static final String KEYBOARD_STORE = "https://play.google.com/store/apps/details?id=com.brinedor.emojikeyboard";

    /**
     * Separate preferences file that holds the lock-screen state and the has-rated flag.
     */
    private SharedPreferences screenLockPrefs;
    private FunSwitch set_screen_lock_checkbox;
    private TextView set_screen_lock;
    /**
     * Parameter key on every toggle event, with the value "open" or "close".
     */
    private static String CHECK_OPTION = "check_option";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("SettingsActivity");
        // Answers is called only when Fabric has already been initialized.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("SettingsActivity"));
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.foto_setting_activity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        screenLockPrefs = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // initUI must run first, because updateWidgets and saveCurrentSetting use the views it
        // looks up.
        initUI();
        updateWidgets();
    }

    private void initUI() {
        mKeySoundCB = (FunSwitch) findViewById(R.id.keysound_cb);
        mKeyVibrateCB = (FunSwitch) findViewById(R.id.keyvibrate_cb);
        mKeyPredictionCB = (FunSwitch) findViewById(R.id.keyprediction_cb);

        mKeySoundTV = (TextView) findViewById(R.id.keysound_tv);
        mKeyVibrateTV = (TextView) findViewById(R.id.keyvibrate_tv);
        mKeyPredictionTV = (TextView) findViewById(R.id.keyprediction_tv);

        set_screen_lock_checkbox = (FunSwitch) findViewById(R.id.set_screen_lock_checkbox);
        set_screen_lock = (TextView) findViewById(R.id.set_screen_lock);

        // Only the label changes here; the sound preference itself is written later by
        // saveCurrentSetting.
        mKeySoundCB.setOnCheckedChangeListener(new FunSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                if (isChecked) {
                    mKeySoundTV.setText(R.string.setting_activity_sst_open_text);
                } else {
                    mKeySoundTV.setText(R.string.setting_activity_sst_close_text);
                }
                recordUserData("keyPressSound", isChecked);
            }
        });

        mKeyVibrateCB.setOnCheckedChangeListener(new FunSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {

                if (isChecked) {
                    mKeyVibrateTV.setText(R.string.setting_activity_vst_open_text);
                } else {
                    mKeyVibrateTV.setText(R.string.setting_activity_vst_close_text);
                }
                recordUserData("keyPressVibrate", isChecked);
            }
        });

        mKeyPredictionCB.setOnCheckedChangeListener(new FunSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    mKeyPredictionTV.setText(R.string.setting_activity_pst_open_text);
                } else {
                    mKeyPredictionTV.setText(R.string.setting_activity_pst_close_text);
                }
                recordUserData("wordPredication", isChecked);
            }
        });

        // Besides the label, this writes "showLockScreen" through PreferenceHelper right away,
        // while "is_show_locksceen" in screenLockPrefs is written only by saveCurrentSetting.
        set_screen_lock_checkbox.setOnCheckedChangeListener(new FunSwitch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    String text = getString(R.string.setting_activity_pst_open_text) + " (" +
                            getString(R.string.foto_contains_ads) + ")";
                    set_screen_lock.setText(text);
                    PreferenceHelper.setSettingEnable(getApplicationContext(), "showLockScreen", true);
                } else {
                    String text = getString(R.string.setting_activity_pst_close_text) + " (" +
                            getString(R.string.foto_contains_ads) + ")";
                    set_screen_lock.setText(text);
                    PreferenceHelper.setSettingEnable(getApplicationContext(), "showLockScreen", false);
                }
                recordUserData("LockScreen", isChecked);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Unlike RateImeActivity, this does not finish the screen after opening the store, and on
        // ActivityNotFoundException the has-rated flag is not written.
        findViewById(R.id.rl_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(KEYBOARD_STORE);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    SharedPreferences ratePrefs = getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = ratePrefs.edit();
                    editor.putBoolean("pre_has_rate", true);
                    editor.apply();

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: recordUserData("keyPressSound", true) logs the event "keyPressSound" with
     * check_option=open.
     */
    private void recordUserData(String key, boolean isChecked) {
        Map<String, String> params = new HashMap<String, String>();
        if (isChecked) {
            params.put(CHECK_OPTION, "open");
        } else {
            params.put(CHECK_OPTION, "close");
        }
        FlurryAgent.logEvent(key, params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the same values as onPause; apply commits to memory at once and to disk in the
        // background.
        saveCurrentSetting();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWidgets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveCurrentSetting();
    }

    /**
     * The three keyboard preferences and the lock-screen flag are saved through two separate
     * editors, each applied on its own.
     */
    private void saveCurrentSetting() {

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(Settings.PREF_SOUND_ON, mKeySoundCB.getState());
        editor.putBoolean(Settings.PREF_VIBRATE_ON, mKeyVibrateCB.getState());
        editor.putBoolean(Settings.PREF_NEXT_WORD_PREDICTION, mKeyPredictionCB.getState());

        editor.apply();

        SharedPreferences.Editor screenLockEditor = screenLockPrefs.edit();
        screenLockEditor.putBoolean("is_show_locksceen", set_screen_lock_checkbox.getState()).apply();
    }

    private void updateWidgets() {

        Resources res = getResources();

        // These Settings helpers supply the keyboard's defaults when nothing is stored; prediction
        // falls back to a boolean resource and lock screen to false.
        boolean keySoundOn = Settings.readKeypressSoundEnabled(prefs, res);
        mKeySoundCB.setState(keySoundOn);
        mKeySoundTV.setText(keySoundOn ? R.string.setting_activity_sst_open_text : R.string.setting_activity_sst_close_text);

        boolean keyVibrateOn = Settings.readVibrationEnabled(prefs, res);
        mKeyVibrateCB.setState(keyVibrateOn);
        mKeyVibrateTV.setText(keyVibrateOn ? R.string.setting_activity_vst_open_text : R.string.setting_activity_vst_close_text);

        boolean keyPrediction = prefs.getBoolean(Settings.PREF_NEXT_WORD_PREDICTION, res.getBoolean(R.bool.config_default_next_word_prediction));
        mKeyPredictionCB.setState(keyPrediction);
        mKeyPredictionTV.setText(keyPrediction ? R.string.setting_activity_pst_open_text : R.string.setting_activity_pst_close_text);

        boolean screenLock = screenLockPrefs.getBoolean("is_show_locksceen", false);

        set_screen_lock_checkbox.setState(screenLock);

        // Reads the state back from the switch just set, to choose between the open and closed
        // label.
        if (set_screen_lock_checkbox.getState()) {
            String text = getString(R.string.setting_activity_pst_open_text) + " (" +
                    getString(R.string.foto_contains_ads) + ")";
            set_screen_lock.setText(text);
        } else {
            String text = getString(R.string.setting_activity_pst_close_text) + " (" +
                    getString(R.string.foto_contains_ads) + ")";
            set_screen_lock.setText(text);
        }
    }
}
