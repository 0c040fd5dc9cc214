/*
 * Hosts one landscape and one portrait game view from a single inflated layout and switches
 * between them. toOpen only records the config, and updateView(true) then shows and opens the
 * child that the config's orientation picks. updateView(false) hides both children and closes
 * whichever reports itself showing. The close button in either child reaches this view's listener
 * through toClose. Hiding happens only when the owner then calls updateView(false). While a game
 * is showing, touches that reach this view are consumed.
 */
package com.brinedor.keyboard.emoji.charing.games.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.games.base.GameConfig;

public class GamesContainerView extends FrameLayout {
    private static final String TAG = GamesContainerView.class.getSimpleName();

    private GameConfig config;

    private GamesLandScapeView gamesLandScapeView;
    private GamesPortraitView gamesPortraitView;
    private StateListener stateListener;

    public GamesContainerView(Context context) {
        this(context, null);
    }

    public GamesContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come first: setupView finds both children in the inflated layout, and
        // setupListener needs both to be non-null.
        inflate(context, R.layout.view_games_screen, this);

        setupView();
        setupListener();
    }

    private void setupView() {
        gamesLandScapeView = (GamesLandScapeView) findViewById(R.id.game_land_scape);
        gamesPortraitView = (GamesPortraitView) findViewById(R.id.game_portrait);
    }

    private void setupListener() {
        // Each child's onOpen is ignored, and onClose is passed up through toClose. A child
        // therefore never hides itself: the owner decides, normally by calling updateView(false).
        gamesLandScapeView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                toClose();
            }
        });

        gamesPortraitView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                toClose();
            }
        });
    }

    /**
     * Only stores the config and notifies the listener. Nothing is shown until updateView is
     * called with show true. A null config is ignored, and the previous config is kept.
     */
    public void toOpen(GameConfig config) {
        if(config == null)
            return;
        this.config = config;

        if(stateListener != null)
            stateListener.onOpen();
    }

    /**
     * Only notifies the listener; nothing is hidden or closed here.
     */
    public void toClose() {
        if(stateListener != null)
            stateListener.onClose();
    }

    public void updateView(boolean show){
        if (show){
            open();
        }else {
            close();
        }
    }

    /**
     * Same as updateView(boolean), but the open passes isFromLocker to the chosen child, which
     * takes the path that records play statistics.
     */
    public void updateView(boolean show,boolean isFromLocker){
        if (show){
            open(isFromLocker);
        }else {
            close();
        }
    }

    /**
     * Without a config stored by toOpen, nothing happens. Only the chosen child is made visible;
     * the other keeps its current visibility.
     */
    private void open(boolean isFromLocker){
        if(config != null) {
            if(config.isLandscape()) {
                gamesLandScapeView.setVisibility(VISIBLE);
                gamesLandScapeView.toOpen(config,isFromLocker);
            } else {
                gamesPortraitView.setVisibility(VISIBLE);
                gamesPortraitView.toOpen(config,isFromLocker);
            }
        }
    }

    private void open() {
        if(config != null) {
            if(config.isLandscape()) {
                gamesLandScapeView.setVisibility(VISIBLE);
                gamesLandScapeView.toOpen(config);
            } else {
                gamesPortraitView.setVisibility(VISIBLE);
                gamesPortraitView.toOpen(config);
            }
        }
    }

    /**
     * Both children are hidden first. Only children that report showing get toClose, so a child
     * that is already closed is not closed again and does not record its play time twice.
     */
    private void close() {
        gamesPortraitView.setVisibility(GONE);
        gamesLandScapeView.setVisibility(GONE);

        if(gamesLandScapeView.isShowing()) {
            gamesLandScapeView.toClose();
        }

        if(gamesPortraitView.isShowing()) {
            gamesPortraitView.toClose();
        }
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public boolean isShowing() {
        return gamesLandScapeView.isShowing() || gamesPortraitView.isShowing();
    }

    /**
     * Returning true consumes the event and skips the FrameLayout's own handling. Touches only
     * fall through to super when neither child is showing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isShowing()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
