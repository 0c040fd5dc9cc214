package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brinedor.keyboard.emoji.charing.FinishListener;

/**
 * Frame that holds lock screen content; a Scroller is kept for it. Its FinishListener is told when
 * the layout stops being shown.
 */
public class ScreenLockLayout extends FrameLayout {


    private static final String TAG= ScreenLockLayout.class.getSimpleName();

    private boolean isFling;
    private boolean isfirstTime = true;
    private Scroller mScroller;
    private float oldX;
    private float oldY;
    private boolean isFinishActivity;
    private boolean isAutoAnimation;
    private FinishListener finishListener;
    private GestureDetectorCompat mDetector;
    private Context mContext;

    public ScreenLockLayout(Context context) {
        super(context);
        init(context);

    }



    public ScreenLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so mScroller is never null after construction.
     */
    private void init(Context context){
        mScroller = new Scroller(context);
        mContext = context;
    }

    public void setFinishListener(FinishListener finishListener){
        this.finishListener = finishListener;
    }

    /**
     * Once the lock screen is no longer shown (screen off, a game opened over it, the page
     * closed), the listener closes what was opened over this layout.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != VISIBLE && finishListener != null) {
            finishListener.destory();
        }
    }
}
