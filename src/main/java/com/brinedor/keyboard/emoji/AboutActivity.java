/*
 * Shows the keyboard's name and its installed version name, prefixed with "v".
 */
package com.brinedor.keyboard.emoji;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;

/**
 * About screen: the keyboard's name and version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_about);
        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.english_ime_name);
        // The lookup is for this app's own package. If it fails, the version text keeps its layout
        // default and the exception is only printed.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_about_version)).setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
