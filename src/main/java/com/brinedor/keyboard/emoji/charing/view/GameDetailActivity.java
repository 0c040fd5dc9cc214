/*
 * Shows one game full screen inside a GamesContainerView. start() puts a GameConfig into the
 * launching intent under INTENT_KEY_DATA and plays a slide-in. onCreate builds the container,
 * attaches the state listener, then reads the config back: it opens the game, or it finishes the
 * activity when the config is absent. The container's onClose callback finishes the activity, and
 * finish() plays the matching slide-out.
 */
package com.brinedor.keyboard.emoji.charing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.BaseActivity;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.container.GamesContainerView;
import com.brinedor.keyboard.emoji.charing.games.container.StateListener;

public class GameDetailActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    GamesContainerView gamesContainerView;

    /**
     * Any exception while launching is printed and not rethrown. The transition override comes
     * after startActivity so that it applies to this launch.
     */
    public static void start(Activity context, GameConfig gameConfig) {
        try {
            Log.e("GameDetailActivity", "start: 开始游戏");
            Intent starter = new Intent(context, GameDetailActivity.class);
            starter.putExtra("INTENT_KEY_DATA", gameConfig);
            context.startActivity(starter);
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes must come before setContentView, because requesting a window feature
        // after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gamesContainerView = new GamesContainerView(this);
        setContentView(gamesContainerView);
        // initView runs before handleIntent, so the listener is in place when the container is
        // opened.
        initView();
        handleIntent();
    }

    private void initView() {
        gamesContainerView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {
                Log.e(TAG, "onOpen: 开始游戏");
            }

            @Override
            public void onClose() {
                // Closing the game inside the container ends the whole activity.
                Log.e(TAG, "onClose: 开始游戏");
                finish();
            }
        });
    }

    private void handleIntent() {
        final GameConfig gameConfig = getIntent().getParcelableExtra("INTENT_KEY_DATA");
        // A missing extra, as on a launch that skips start(), finishes the activity at once
        // instead of showing an empty container.
        if (gameConfig != null) {
            gamesContainerView.toOpen(gameConfig);
            gamesContainerView.updateView(true, false);
        } else {
            finish();
        }
    }

    @Override
    protected void initializeInjector() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the updateView(true, false) from handleIntent, then clears the listener so the
        // container no longer holds this activity's callback.
        gamesContainerView.updateView(false, false);
        gamesContainerView.setStateListener(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the slide-out that mirrors start()'s slide-in, including the one from
        // onClose and the one for a missing config.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
    }
}
