/*
 * Previews one Imoji sticker and offers a row of share targets. onCreate reads the sticker from
 * the shared_imoji Parcelable extra and loads its animated standard thumbnail with Fresco. init
 * points all eight share buttons at this activity's onClick. A click sends the sticker's thumbnail
 * URL to IemojiUtil with a target chosen per button. For five of the targets it first checks that
 * the app is installed and shows a toast otherwise. It logs a completed choice to Flurry as
 * imoji_share and then finishes the activity.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.iemoji.IemojiUtil;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import io.imoji.sdk.objects.Imoji;

import java.util.HashMap;

public class ShareOptionActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    private DraweeView shareDrawee;
    /**
     * Null until onCreate reads the extra. While it is null, onClick does nothing and the activity
     * stays open.
     */
    private Imoji imoji;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_option);
        this.init();
        // The preview uses the standard thumbnail, while the share actions in onClick send
        // getThumbnailUri instead.
        if (getIntent() != null) {
            imoji = getIntent().getParcelableExtra("shared_imoji");
            try {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(
                        imoji.getStandardThumbnailUri(true)).setAutoPlayAnimations(true).build();
                shareDrawee.setController(controller);
            } catch (OutOfMemoryError error) {
                System.gc();
            }
        }
    }

    /**
     * Must run after setContentView so the ids resolve. All eight buttons share one listener and
     * are told apart by id in onClick.
     */
    private void init() {
        shareDrawee = (DraweeView) findViewById(R.id.iv_shared_sticker);

        findViewById(R.id.dv_sms).setOnClickListener(this);
        findViewById(R.id.dv_fb_messenger).setOnClickListener(this);
        findViewById(R.id.dv_whatsapp).setOnClickListener(this);
        findViewById(R.id.drawable_intragram).setOnClickListener(this);
        findViewById(R.id.dv_facebook).setOnClickListener(this);
        findViewById(R.id.dv_twitter).setOnClickListener(this);
        findViewById(R.id.dv_snapchat).setOnClickListener(this);
        findViewById(R.id.dv_more).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (imoji != null) {

            HashMap<String, String> imojiAnalysis_map;

            // Every target gets this same URL.
            final String url = imoji.getThumbnailUri().toString();
            imojiAnalysis_map = new HashMap<String, String>();
            // Each case that shares something puts one share_app entry; the entry's value names
            // the button that was used.
            switch (v.getId()) {
                case R.id.dv_fb_messenger:
                    IemojiUtil.shareSticerkFBm(this, url);
                    imojiAnalysis_map.put("share_app", "messenger_share");
                    //share to Facebook messager
                    break;
                case R.id.dv_sms:
                    // The SMS, messenger and "more" buttons skip the install check. The third
                    // argument is a package name for the app buttons and a keyword such as
                    // sms_default_application or more for the others.
                    IemojiUtil.shareGif(getApplicationContext(), url, "sms_default_application");
                    imojiAnalysis_map.put("share_app", "sms_share");
                    //share to SMS.
                    break;
                case R.id.dv_whatsapp:

                    // If the package is missing, only a toast is shown and no share_app entry is
                    // added, so the click logs nothing.
                    if (MobileUtil.isPackageInstalled("com.whatsapp", getApplicationContext())) {
                        IemojiUtil.shareGif(getApplicationContext(), url, "com.whatsapp");
                        imojiAnalysis_map.put("share_app", "whatsapp_share");
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.whatsapp), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.drawable_intragram:

                    if (MobileUtil.isPackageInstalled("com.instagram.android", getApplicationContext())) {
                        IemojiUtil.shareGif(getApplicationContext(), url, "com.instagram.android");
                        imojiAnalysis_map.put("share_app", "instagram_share");
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.Instagram), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.dv_facebook:

                    if (MobileUtil.isPackageInstalled("com.facebook.katana", getApplicationContext())) {
                        IemojiUtil.shareGif(getApplicationContext(), url, "com.facebook.katana");
                        imojiAnalysis_map.put("share_app", "facebook_share");
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.facebook), Toast.LENGTH_SHORT).show();
                    }

                    //share to facebook Timeline.
                    break;
                case R.id.dv_twitter:

                    if (MobileUtil.isPackageInstalled("com.twitter.android", getApplicationContext())) {
                        IemojiUtil.shareGif(getApplicationContext(), url, "com.twitter.android");
                        imojiAnalysis_map.put("share_app", "twitter_share");
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.twitter), Toast.LENGTH_SHORT).show();
                    }
                    //share to twitter timeline.
                    break;
                case R.id.dv_snapchat:
                    if (MobileUtil.isPackageInstalled("com.snapchat.android", getApplicationContext())) {
                        IemojiUtil.shareGif(getApplicationContext(), url, "com.snapchat.android");
                        imojiAnalysis_map.put("share_app", "snapchat_share");
                    } else {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.snapchat), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.dv_more:

                    IemojiUtil.shareGif(getApplicationContext(), url, "more");
                    imojiAnalysis_map.put("share_app", "more_share");

                    break;
                default:
                    break;
            }
            // The map is empty only when an install check failed or the id matched no case, and
            // those clicks log nothing.
            if (imojiAnalysis_map != null && imojiAnalysis_map.size() > 0) {
                FlurryAgent.logEvent("imoji_share", imojiAnalysis_map);
            }

            // Runs on every click once a sticker is loaded, including when the target app was
            // missing.
            this.finish();
        }
    }
}
