/*
 * A FrameLayout panel that inflates a layout holding a drag handle, a drag-line area and a
 * vertical game list. It passes handle touches and clicks to a DragIconListener and list taps to
 * an OnGameSelectListener. updateView records whether the panel is open; on opening it hides the
 * handle icon and red mark, fills the list from the cache when it is empty, then asks
 * GamesDataManager for fresh data and replaces the list. startDrag slides the handle down with a
 * bounce. The isAnimRunning flag is shared by that animation and two private ones, so none of them
 * starts while another runs.
 */
package com.brinedor.keyboard.emoji.charing.games.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.AppSettings;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;
import com.brinedor.keyboard.emoji.charing.games.base.GameListAdapter;
import com.brinedor.keyboard.emoji.charing.games.base.GamesDataManager;
import com.brinedor.keyboard.emoji.charing.games.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GamesPanelView extends FrameLayout {
    private static final String TAG = GamesPanelView.class.getSimpleName();
    private RecyclerView recycler_view;
    private LinearLayout ll_item_container;
    private DragIconListener dragIconListener;
    private OnGameSelectListener onGameSelectListener;
    /**
     * Set true when one of the animations below starts and false when it ends; while true, a new
     * animation request only makes ll_drag_view visible and returns.
     */
    private boolean isAnimRunning = false;
    private LinearLayout ll_drag_view;
    private RelativeLayout rl_drag_line_container;
    private View drag_line;
    private View v_red_mark;


    public interface DragIconListener {

        void onClick();

        void onTouch(View view);
    }


    public interface OnGameSelectListener {
        void onSelect(GameConfig gameConfig);
    }

    private LayoutInflater inflater;
    private ImageView iv_drag_icon;
    private GamesDataManager gamesDataManager;
    /**
     * Item-click positions index straight into this list, and it is filled in place and followed
     * by notifyDataSetChanged, so its order must match what the adapter shows.
     */
    private List<GameConfig> gameConfigs = new ArrayList<>();
    private GameListAdapter gameListAdapter;
    private FrameLayout ad_body;
    private FrameLayout adview_parent;
    /**
     * Last value passed to updateView; it is compared with the new value to detect opening and
     * closing, and it gates the drag-line container's touch handling.
     */
    private boolean isShowing;
    public GamesPanelView(Context context) {
        this(context, null);
    }

    public GamesPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view is what lets the findViewById calls in
        // setupView resolve.
        inflate(context, R.layout.view_games_panel, this);
        gamesDataManager = new GamesDataManager(getContext());

        // setupListener uses ll_drag_view, rl_drag_line_container and gameListAdapter, which are
        // all assigned in setupView, so this order must be kept.
        setupView();
        setupADView();
        setupListener();
    }


    private void setupView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_item_container = (LinearLayout) findViewById(R.id.ll_item_container);
        rl_drag_line_container = (RelativeLayout) findViewById(R.id.rl_drag_line_container);
        drag_line = findViewById(R.id.drag_line);
        ll_drag_view = (LinearLayout) findViewById(R.id.ll_drag_view);
        iv_drag_icon = (ImageView) findViewById(R.id.iv_drag_icon);
        v_red_mark = findViewById(R.id.v_red_mark);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(manager);
        // Tells the RecyclerView that changes in adapter content do not change its own size, so it
        // can skip a relayout on updates.
        recycler_view.setHasFixedSize(true);
        gameListAdapter = new GameListAdapter(gameConfigs);
        recycler_view.setAdapter(gameListAdapter);
    }


    private void setupADView() {

    }


    private void setupListener() {
        ll_drag_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_MOVE is forwarded. Returning false leaves the event unconsumed, so
                // the view's own handling still runs and can fire the click listener below.
                if (dragIconListener != null && (event.getAction() == MotionEvent.ACTION_MOVE)) {
                    dragIconListener.onTouch(view);
                }
                return false;
            }
        });


        ll_drag_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startSwing();
                if (dragIconListener != null) {
                    dragIconListener.onClick();
                }


            }
        });


        rl_drag_line_container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the drag-line area reports the same onClick as tapping the handle,
                // but only while the panel is showing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(isShowing&&dragIconListener != null){
                        dragIconListener.onClick();
                    }
                }
                return false;
            }
        });


        gameListAdapter.setOnItemClickListener(new GameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // If the position is outside gameConfigs, the exception from get is caught and
                // only printed, so no selection is reported.
                try {
                    if (onGameSelectListener != null) {
                        onGameSelectListener.onSelect(gameConfigs.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only when the red mark exists and is VISIBLE; INVISIBLE and GONE both count as not
     * shown.
     */
    public boolean isShownRedMark(){
        return v_red_mark != null && v_red_mark.getVisibility() == VISIBLE;
    }

    public void updateToHideView() {
        if (iv_drag_icon != null) {
            iv_drag_icon.setVisibility(View.GONE);
        }
    }


    /**
     * Example transitions: false to true hides the red mark and the handle icon and loads data;
     * true to false shows the icon again; true to true changes no visibility but requests data
     * again.
     */
    public void updateView(boolean isShowing) {
        try {
            if (this.isShowing && !isShowing) {
                iv_drag_icon.setVisibility(View.VISIBLE);
            }

            if (!this.isShowing&&isShowing){
                v_red_mark.setVisibility(View.GONE);
                iv_drag_icon.setVisibility(View.GONE);
            }
            this.isShowing = isShowing;
            if (isShowing) {
                // show cached games first, then replace them with fresh data
                if (gameConfigs.isEmpty()) {
                    gameConfigs.addAll(gamesDataManager.loadCache());
                    gameListAdapter.notifyDataSetChanged();
                }
                gamesDataManager.getData(new GamesDataManager.DataCallBack() {
                    @Override
                    public void onLoad(List<GameConfig> list) {
                        // A null result keeps whatever the list already holds, such as the cached
                        // entries.
                        if (list != null) {
                            gameConfigs.clear();
                            gameConfigs.addAll(list);
                            gameListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startRotate() {
    }

    public void startSwing() {
    }

    public void startDrag() {
        startDragLineAnim();
    }

    /**
     * Spins the handle icon a full turn around its Y axis; a repeat count of 1 plays it twice,
     * taking 2 × duration in total.
     */
    private void startRotateForY(long duration) {

        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
            return;
        }
        // Animating the "rotationY" property goes through the view's setRotationY, so the icon's
        // real transform changes, not just its drawing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_drag_icon, "rotationY", 0, 360).setDuration(duration);
        animator.setRepeatCount(1);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    private void startSwingAnimation(long duration) {

        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
            return;
        }
        // The pivot is the horizontal centre and the top edge (0.5, 0), so the handle swings like
        // a pendulum hung from its top.
        RotateAnimation animation = new RotateAnimation(-20, 20,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setFillAfter(true);
        // With REVERSE and a repeat count of 2 there are three passes: -20→20, 20→-20, -20→20.
        // fillAfter keeps the handle at 20 degrees when they end.
        animation.setRepeatCount(2);

        final RotateAnimation rotateRightAnimation = new RotateAnimation(20, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0f);
        rotateRightAnimation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The follow-up animation brings the handle from the 20 degrees it ended at back
                // to 0. isAnimRunning stays true until that follow-up finishes.
                ll_drag_view.startAnimation(rotateRightAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_drag_view.startAnimation(animation);
    }

    /**
     * Slides ll_drag_view down from one full height above its resting place. Example: a height of
     * 120 animates the value 0→120, giving topMargin -120→0.
     */
    private void startDragLineAnim() {

        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
            return;
        }

        // slide the drag view down from above its own height with a bounce
        final int offHeight = ll_drag_view.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0, offHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_drag_view.getLayoutParams();
                // BounceInterpolator output stays within 0 to 1, so the margin never goes above 0
                // while bouncing near the end.
                layoutParams.topMargin = (int) (animatedValue - offHeight);
                ll_drag_view.setLayoutParams(layoutParams);

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_drag_view.getLayoutParams();
                // The margin is reset to exactly 0 at the end, so the rounding from the int cast
                // cannot leave the view slightly off its resting place.
                layoutParams.topMargin = 0;
                ll_drag_view.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_drag_view.getLayoutParams();
                // The start listener sets the margin to -offHeight and then makes the view
                // visible, so the view appears already hidden above its slot rather than flashing
                // at its resting place.
                layoutParams.topMargin = -offHeight;
                ll_drag_view.setLayoutParams(layoutParams);
                ll_drag_view.setVisibility(VISIBLE);
            }
        });
        animator.setInterpolator(new BounceInterpolator());
        // The fixed duration is in milliseconds, so the slide and bounce take one second.
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Stored as a single listener; setting a new one replaces the old, and null turns off
     * forwarding of touches and clicks.
     */
    public void setDragIconListener(DragIconListener dragIconListener) {
        this.dragIconListener = dragIconListener;
    }


    public void setOnGameSelectListener(OnGameSelectListener onGameSelectListener) {
        this.onGameSelectListener = onGameSelectListener;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "===========onAttachedToWindow======");
        if(v_red_mark != null){
            // The mark is re-evaluated on every attach: a stored click count of 2 shows it and 3
            // or more hides it.
            v_red_mark.setVisibility(AppSettings.getLockerGameClickTimes()< 3 ? VISIBLE : GONE);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Logs the new visibility value each time this view or an ancestor changes visibility; it
        // only logs and changes no state.
        Log.e(TAG, "===========onVisibilityChanged======"+visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
