/*
 * Shows a text-editing panel for the keyboard and turns its button presses into calls on a shared
 * EventListener; the view never edits text itself. Select all, copy, paste, enter and the select
 * toggle act once per click. The four arrow keys are driven by raw touches through
 * KeyPressTimingHandler, which repeats the action while a key is held. Backspace deletes once per
 * click, and a long press repeats it every 50 ms on the main-looper handler until the finger
 * lifts. The listener field is static, so one listener serves every instance and the timing
 * handler.
 */
package com.brinedor.keyboard.emoji.ui.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;

public class KeyboardEditorView extends LinearLayout implements View.OnClickListener,View.OnTouchListener {
    private static final String TAG = KeyboardEditorView.class.getSimpleName();
    private int mNormalTextColor;
    private int mSelectedTextColor;
    private TextView mSelectButton;
    private View mLeftButton;
    private View mRightButton;
    private View mTopButton;
    private View mBottomButton;
    private TextView mPasteTextView;
    private View rootView;
    private ImageButton art_back_keyboard;
    private ImageButton art_back_space;
    /**
     * True from a backspace long press until the touch ends; mContinueDelRunnable checks it on
     * each tick to decide whether to delete again.
     */
    private boolean mContinueDel;
    private KeyPressTimingHandler mTimingHandler;
    public interface EventListener {

	    void onSelectAll();
	    boolean onCopy();
	    void onPaste();
	    void onEnter();

	    void onCursorLeft();
	    void onCursorRight();
	    void onActionPrevious();
	    void onActionNext();
	    void onBackKeyboard();

	    boolean isSelected();
	    void onSelected(boolean isSelect);
	    void onBackspace();
	}

    /**
     * Field initializers run after the LinearLayout super constructor, so getContext() is already
     * set here.
     */
    private Handler mHandler = new Handler(getContext().getMainLooper());
	/**
	 * Static so the static KeyPressTimingHandler can reach it; setting it on any instance replaces
	 * it for all instances.
	 */
	private static EventListener mEventListener;

	/**
	 * Turns selection mode off, both in the new listener and in the buttons' colours and selected
	 * states, so a fresh listener always starts unselected.
	 */
	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
		if (mEventListener != null) {
			mEventListener.onSelected(false);
		}
		if (mSelectButton != null) {
			mSelectButton.setTextColor(mNormalTextColor);
			mLeftButton.setSelected(false);
			mRightButton.setSelected(false);
			mTopButton.setSelected(false);
			mBottomButton.setSelected(false);
			mPasteTextView.setTextColor(mNormalTextColor);
		}
	}

	public KeyboardEditorView(Context context) {
		this(context,null);
	}
	
	public KeyboardEditorView(Context context, AttributeSet attrs) {	
		this(context, attrs, R.attr.funArtEmojiViewStyle);
	}
	
    /**
     * initView must run before the attributes are applied, because the background is set on
     * rootView, which initView creates.
     */
    public KeyboardEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncationArtEmoji,defStyle,R.style.FuncationArtEmoji);
        a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelBackKeyboardIcon, R.drawable.foto_keyboard_icon_white);

        a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
        a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelTabBackground, R.drawable.foto_background_tab);
        a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelCrossLine, R.drawable.foto_line_cross_spec);

        int backResId = a.getResourceId(R.styleable.FuncationArtEmoji_emojiPanelBackground, getResources().getColor(R.color.emoji_background));
        int backColor = a.getColor(R.styleable.FuncationArtEmoji_emojiPanelBackgroundColor,getResources().getColor(R.color.emoji_background));
        a.recycle();

        // A resource id equal to the default colour value is read as "no drawable given". In that
        // case the background colour is used instead.
        if (backResId != getResources().getColor(R.color.emoji_background)) {
            rootView.setBackgroundResource(backResId);
        }else {
            rootView.setBackgroundColor(backColor);
        }

        mTimingHandler = new KeyPressTimingHandler();
    }

    /**
     * The backspace listener fields are instance initializers, which run before the constructor
     * body, so they are non-null when attached below.
     */
    private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		Resources resources = getResources();
		mNormalTextColor = resources.getColor(R.color.btn_editor_text);
		mSelectedTextColor = resources.getColor(R.color.btn_editor_text_selected);
		// With this view as the root, the layout is attached to it and the root is returned, so
		// rootView is this view itself.
		rootView = View.inflate(getContext(), R.layout.foto_emoji_edit_layout, this);
		// Swallow clicks so they do not reach views underneath
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		art_back_keyboard = (ImageButton) rootView.findViewById(R.id.art_back_keyboard);
		art_back_space = (ImageButton)rootView.findViewById(R.id.art_back_space);
		art_back_keyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEventListener != null) {
					mEventListener.onBackKeyboard();
				}
			}
		});

		art_back_space.setOnClickListener(mBackSpaceClickListener);
		art_back_space.setOnLongClickListener(mBackSpaceLongClickListener);
		art_back_space.setOnTouchListener(mBackSpaceTouchListener);

		mLeftButton = rootView.findViewById(R.id.tv_left);
		mRightButton = rootView.findViewById(R.id.tv_right);
		mTopButton = rootView.findViewById(R.id.tv_top);
		mBottomButton = rootView.findViewById(R.id.tv_bottom);

		// The arrows use touch handling rather than clicks so that holding a key can repeat its
		// action.
		mLeftButton.setOnTouchListener(this);
		mRightButton.setOnTouchListener(this);
		mTopButton.setOnTouchListener(this);
		mBottomButton.setOnTouchListener(this);
		
		mPasteTextView = (TextView) rootView.findViewById(R.id.tv_paste);
		mPasteTextView.setOnClickListener(this);
		
		View copyButton = rootView.findViewById(R.id.tv_copy);
		copyButton.setOnClickListener(this);
		
		View selectAllButton = rootView.findViewById(R.id.tv_select_all);
		selectAllButton.setOnClickListener(this);
		
		View editorEnterButton = rootView.findViewById(R.id.ib_editor_enter);
		editorEnterButton.setOnClickListener(this);
		
		mSelectButton = (TextView) rootView.findViewById(R.id.tv_select);
		mSelectButton.setOnClickListener(this);
	}




	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		boolean selected = false;

		switch (id) {
			case R.id.tv_select_all:
				if (mEventListener != null) {
					mEventListener.onSelectAll();
				}
				break;
			case R.id.tv_copy:
				if (mEventListener != null) {
					// Paste is highlighted only when the listener reports that the copy worked; a
					// paste resets it to the normal colour.
					if (mEventListener.onCopy()) {
						mPasteTextView.setTextColor(mSelectedTextColor);
					}
				}
				break;
			case R.id.tv_paste:
				if (mEventListener != null) {
					mEventListener.onPaste();
					mPasteTextView.setTextColor(mNormalTextColor);
				}
				break;
			case R.id.tv_select:
				if (mEventListener != null) {
					// Reads the current mode and flips it: if it was off, the select button takes
					// the selected colour and all four arrows are marked selected, and the reverse
					// if it was on.
					selected = mEventListener.isSelected();
					mEventListener.onSelected(! selected);
					mSelectButton.setTextColor(selected ? mNormalTextColor : mSelectedTextColor);
					mLeftButton.setSelected(! selected);
					mRightButton.setSelected(! selected);
					mTopButton.setSelected(! selected);
					mBottomButton.setSelected(! selected);
				}
				break;
			case R.id.ib_editor_enter:
				if (mEventListener != null) {
					mEventListener.onEnter();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTimingHandler.startKeyRepeatTimer(350, v.getId());
			break;
		case MotionEvent.ACTION_UP:
			mTimingHandler.startLongPressTimer(20, v.getId());
			mTimingHandler.cancelKeyRepeatTimer();
			break;
		case MotionEvent.ACTION_CANCEL :
			mTimingHandler.cancelKeyRepeatTimer();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Consuming every event means these buttons never get click or long-click callbacks.
		return true;
	}

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that constructs the
	 * view. Each message carries the pressed view's id in arg1.
	 */
	protected static class KeyPressTimingHandler extends Handler {
		private static final int MSG_REPEAT_KEY = 3;
		private static final int MSG_LONG_PRESS_KEY = 4;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REPEAT_KEY:
				clickKey(msg);
				// The repeat reschedules itself every 50 ms until cancelKeyRepeatTimer removes the
				// pending message.
				startKeyRepeatTimer(50, msg.arg1);
				break;
			case MSG_LONG_PRESS_KEY:
				clickKey(msg);
				break;
			}
		}
		
		/**
		 * Maps a view id to a cursor or action call; any id other than the four arrows does
		 * nothing.
		 */
		private void clickKey(Message msg) {
			switch (msg.arg1) {
			case R.id.tv_top :
				if (mEventListener != null) {
					mEventListener.onActionPrevious();
				}
				break;
			case R.id.tv_left :
				if (mEventListener != null) {
					mEventListener.onCursorLeft();
				}
				break;
			case R.id.tv_right :
				if (mEventListener != null) {
					mEventListener.onCursorRight();
				}
				break;
			case R.id.tv_bottom:
				if (mEventListener != null) {
					mEventListener.onActionNext();
				}
				break;
			}
		}
		
		public void startKeyRepeatTimer(long delay, int id) {
			sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, id, 0), delay);
		}

		public void startLongPressTimer(long delay, int id) {
			// Dropping a pending release action means two releases within 20 ms produce one
			// action, not two.
			removeMessages(MSG_LONG_PRESS_KEY);
			sendMessageDelayed(obtainMessage(MSG_LONG_PRESS_KEY, id, 0), delay);
		}

		public void cancelKeyRepeatTimer() {
			removeMessages(MSG_REPEAT_KEY);
		}
	}

	private OnClickListener mBackSpaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mEventListener != null) {
				mEventListener.onBackspace();
			}
		}
	};

	private OnLongClickListener mBackSpaceLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (mEventListener != null) {
				mContinueDel = true;
				// Only starts when a listener exists; the first delete runs as soon as the main
				// looper takes the post.
				mHandler.post(mContinueDelRunnable);
			}
			// The long press is consumed, so the release fires no click and no extra delete.
			return true;
		}
	};

	/**
	 * Deletes and re-posts itself every 50 ms while mContinueDel stays true.
	 */
	private Runnable mContinueDelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mContinueDel) {
				mEventListener.onBackspace();
				mHandler.postDelayed(this, 50);
			}
		}
	};

	private OnTouchListener mBackSpaceTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (mContinueDel) {
					mContinueDel = false;
					mHandler.removeCallbacks(mContinueDelRunnable);
				}
			}
			// Returns false so the view's own click and long-click detection still see the events.
			return false;
		}
	};

}
