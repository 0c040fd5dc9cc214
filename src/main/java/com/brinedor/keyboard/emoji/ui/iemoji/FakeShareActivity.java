/*
 * Shares the imoji URL passed in its intent extra and shows a looping three-ball animation in the
 * meantime. onCreate hands the URL to IemojiUtil.shareSticerkFBm. The animation is built from the
 * measured view sizes whenever the window gains focus, and each ball's animation is cleared on
 * pause. A result for request code 1111 logs an analytics event if it succeeded and finishes the
 * activity in every case. A Flurry session runs from onStart to onStop.
 */
package com.brinedor.keyboard.emoji.ui.iemoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.brinedor.emojikeyboard.R;

public class FakeShareActivity extends AppCompatActivity {
    public static final String TAG = "FakeShareActivity";
    public static final String SHARE_IMOJI_URL = "share_imoji_url";
    private ImageView imageView_ball_1;
    private ImageView imageView_ball_2;
    private ImageView imageView_ball_3;
    private FrameLayout frameLayout_ball_container;
    private AnimationSet annSet_1,annSet_2,annSet_3;
    /**
     * This is the length of each leg in milliseconds, so one out-and-back cycle takes 1600 ms.
     */
    private int time_durating = 800;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_share);
        imageView_ball_1 = (ImageView) findViewById(R.id.ball_1);
        imageView_ball_2 = (ImageView) findViewById(R.id.ball_2);
        imageView_ball_3 = (ImageView) findViewById(R.id.ball_3);
        frameLayout_ball_container = (FrameLayout) findViewById(R.id.ball_container);
        Log.i(TAG, "onCreate");
        // The URL may be null if the extra is missing; it is passed on unchanged.
        if(getIntent() !=  null){
            String url = getIntent().getStringExtra(SHARE_IMOJI_URL);
            IemojiUtil.shareSticerkFBm(this, url);
        }
    }


    /**
     * This reads measured sizes, so it must run after layout; that is why it is called from
     * onWindowFocusChanged. Before layout every size is 0, and every offset would then be 0.
     */
    private void startAnimation(){
        float ball_container_height = frameLayout_ball_container.getHeight();
        float ball_container_width = frameLayout_ball_container.getWidth();
        float ball_width = imageView_ball_1.getWidth();
        // For example, a container 300 px high with a 40 px ball gives 150 - 20 = 130 px of travel
        // downward.
        float ball_1_translate = ball_container_height / 2.0f - ball_width / 2.0f;
        // With false, each child keeps its own interpolator. The out leg runs from 0 to 800 ms and
        // the return leg starts at 800 ms. fillAfter keeps the out offset applied, so the return
        // leg's 0 to -t brings the ball back to where it started.
        annSet_1 = new AnimationSet(false);
        TranslateAnimation translateAnimDown = new TranslateAnimation(0, 0,
                0,ball_1_translate);
        translateAnimDown.setDuration(time_durating);
        translateAnimDown.setFillAfter(true);
        // The ball speeds up on the way out and slows down on the way back.
        translateAnimDown.setInterpolator(new AccelerateInterpolator(2));

        TranslateAnimation translateAnimUp = new TranslateAnimation(0, 0,
                0, -ball_1_translate);
        translateAnimUp.setDuration(time_durating);
        translateAnimUp.setFillAfter(true);
        translateAnimUp.setStartOffset(time_durating);
        translateAnimUp.setInterpolator(new DecelerateInterpolator(1));

        annSet_1.addAnimation(translateAnimDown);
        annSet_1.addAnimation(translateAnimUp);




        // When the set ends, the ball's animation is cleared and the same set is restarted, which
        // makes the loop endless.
        annSet_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView_ball_1.clearAnimation();
                imageView_ball_1.startAnimation(annSet_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Ball 2 moves right by half the container width minus half a ball and up by the vertical
        // amount. With a width of 300 and a 40 px ball, that is 130 px right and 130 px up.
        float ball_2_translate_x = ball_container_width / 2.0f - ball_width / 2.0f;
        float ball_2_translate_y = -(ball_container_height / 2.0f - ball_width / 2.0f);

        annSet_2 = new AnimationSet(false);
        TranslateAnimation translateAnimDown_2 = new TranslateAnimation(0, ball_2_translate_x,
                0,ball_2_translate_y);
        translateAnimDown_2.setDuration(time_durating);
        translateAnimDown_2.setFillAfter(true);
        translateAnimDown_2.setInterpolator(new AccelerateInterpolator(2));

        TranslateAnimation translateAnimUp_2 = new TranslateAnimation(0, -ball_2_translate_x,
                0, -ball_2_translate_y);
        translateAnimUp_2.setDuration(time_durating);
        translateAnimUp_2.setFillAfter(true);
        translateAnimUp_2.setStartOffset(time_durating);
        translateAnimUp_2.setInterpolator(new DecelerateInterpolator(1));

        annSet_2.addAnimation(translateAnimDown_2);
        annSet_2.addAnimation(translateAnimUp_2);

        annSet_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView_ball_2.clearAnimation();
                imageView_ball_2.startAnimation(annSet_2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Ball 3 mirrors ball 2: it moves left by the same horizontal amount and up.
        float ball_3_translate_x = -(ball_container_width / 2.0f - ball_width / 2.0f);
        float ball_3_translate_y = -(ball_container_height / 2.0f - ball_width / 2.0f);

        annSet_3 = new AnimationSet(false);
        TranslateAnimation translateAnimDown_3 = new TranslateAnimation(0, ball_3_translate_x,
                0,ball_3_translate_y);
        translateAnimDown_3.setDuration(time_durating);
        translateAnimDown_3.setFillAfter(true);
        translateAnimDown_3.setInterpolator(new AccelerateInterpolator(2));

        TranslateAnimation translateAnimUp_3 = new TranslateAnimation(0, -ball_3_translate_x,
                0, -ball_3_translate_y);
        translateAnimUp_3.setDuration(time_durating);
        translateAnimUp_3.setFillAfter(true);
        translateAnimUp_3.setStartOffset(time_durating);
        translateAnimUp_3.setInterpolator(new DecelerateInterpolator(1));

        annSet_3.addAnimation(translateAnimDown_3);
        annSet_3.addAnimation(translateAnimUp_3);

        annSet_3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView_ball_3.clearAnimation();
                imageView_ball_3.startAnimation(annSet_3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });






        // All three sets share the same durations and start together, so the balls stay in step.
        imageView_ball_1.startAnimation(annSet_1);
        imageView_ball_2.startAnimation(annSet_2);
        imageView_ball_3.startAnimation(annSet_3);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain rebuilds and restarts all three animations; a loss starts nothing.
        if (hasFocus) {
            startAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A later focus gain builds new sets through startAnimation.
        imageView_ball_1.clearAnimation();
        imageView_ball_2.clearAnimation();
        imageView_ball_3.clearAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This session is paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1111 are handled. For that code, RESULT_OK logs a success
        // event, and any result code finishes the activity.
        if(requestCode == 1111){
            if (resultCode == Activity.RESULT_OK){
                FlurryAgent.logEvent("imoji_messenger_keyboardview_share_successfully");
            }
            finish();
        }

    }
}
