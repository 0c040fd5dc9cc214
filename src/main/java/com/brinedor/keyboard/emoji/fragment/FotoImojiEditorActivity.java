/*
 * Keeps the sticker creation started by "done" as mTask so it can be cancelled when the screen is
 * destroyed. The picture comes only from the editor cache, not from the intent, so the caller must
 * put it there before starting this screen.
 */
package com.brinedor.keyboard.emoji.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.editor.b.EditorBitmapCache;
import io.imoji.sdk.objects.Imoji;

import java.util.Collections;

/**
 * The sticker editor: shows the picture handed over in the editor cache under "INPUT_BITMAP"; "done"
 * makes a sticker of it through the Imoji session and returns it as RESULT_OK with the Imoji under
 * IMOJI_MODEL_BUNDLE_ARG_KEY. Without a picture, or on "cancel", it returns RESULT_CANCELED.
 */
public class FotoImojiEditorActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String INPUT_BITMAP_KEY = "INPUT_BITMAP";
    public static final String IMOJI_MODEL_BUNDLE_ARG_KEY = "IMOJI_MODEL_BUNDLE_ARG_KEY";

    private Bitmap mBitmap;
    private Button mDoneButton;
    private ApiTask.WrappedAsyncTask<Imoji> mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = EditorBitmapCache.getInstance().get(INPUT_BITMAP_KEY);
        // Returning before setContentView leaves no views, so neither button handler can run
        // without a picture.
        if (mBitmap == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_foto_imoji_editor);
        ((ImageView) findViewById(R.id.iv_editor_image)).setImageBitmap(mBitmap);
        mDoneButton = (Button) findViewById(R.id.btn_editor_done);
        mDoneButton.setOnClickListener(this);
        findViewById(R.id.btn_editor_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any other id is "done".
        if (v.getId() == R.id.btn_editor_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Disabling stops a second tap from starting a second creation; the button is enabled
        // again only if the task is cancelled.
        mDoneButton.setEnabled(false);
        mTask = new ApiTask.WrappedAsyncTask<Imoji>() {
            @Override
            protected void onPostExecute(Imoji imoji) {
                Intent data = new Intent();
                data.putExtra(IMOJI_MODEL_BUNDLE_ARG_KEY, imoji);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            protected void onCancelled() {
                mDoneButton.setEnabled(true);
            }
        };
        // A new session is made on each tap; the picture is sent with an empty tag list and the
        // work runs on the app's shared executor.
        ImojiSDK.getInstance().createSession(getApplicationContext()).createImojiWithRawImage(mBitmap, Collections.<String>emptyList())
                .executeAsyncTaskOnExecutor(mTask, FotoApplication.getGlobelExector());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTask is null when "done" was never tapped.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
