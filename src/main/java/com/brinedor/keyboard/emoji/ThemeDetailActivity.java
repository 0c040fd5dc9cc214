/*
 * Shows a large preview and a download button for a theme that is not installed yet. The data
 * arrives as a Bundle nested in the launching intent under BUNDLE_DATA_NAME, with the preview URL
 * and the download URL under the other two keys.
 */
package com.brinedor.keyboard.emoji;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.ThemeTools;

/**
 * Detail page of a theme that is not installed yet: its big preview and a button that opens the
 * download link. Started by DownloadThemeUtil with the Bundle BUNDLE_DATA_NAME.
 */
public class ThemeDetailActivity extends AppCompatActivity {

    public static final String BUNDLE_DATA_NAME = "bundle_data_name";
    public static final String THEME_BIG_IMAGE_URL = "theme_big_image_url";
    public static final String THEME_DOWNLOAD_URL = "theme_download_url";

    private String mDownloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle data = getIntent().getBundleExtra(BUNDLE_DATA_NAME);
        // Without the bundle there is nothing to show, so the screen closes before any view is
        // bound.
        if (data == null) {
            finish();
            return;
        }
        mDownloadUrl = data.getString(THEME_DOWNLOAD_URL);

        SimpleDraweeView preview = (SimpleDraweeView) findViewById(R.id.theme_detail_preview);
        // The placeholder is shown while the preview image loads, and it stays when no preview URL
        // was given.
        preview.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
        String bigImageUrl = data.getString(THEME_BIG_IMAGE_URL);
        if (bigImageUrl != null) {
            preview.setImageURI(Uri.parse(bigImageUrl));
        }

        findViewById(R.id.theme_detail_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the download URL is missing, the button does nothing.
                if (mDownloadUrl != null) {
                    ThemeTools.openUrl(ThemeDetailActivity.this, mDownloadUrl);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of navigating to a declared parent.
        finish();
        return true;
    }
}
