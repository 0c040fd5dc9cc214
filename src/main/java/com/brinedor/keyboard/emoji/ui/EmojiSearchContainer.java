/*
 * Emoji search bar that inflates a back button and a text field into this RelativeLayout. Pressing
 * the back button asks the InputView given through setInputView to switch panels, so setInputView
 * must be called before the first press. setSearchText fills the field from outside.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.InputView;
import com.brinedor.emojikeyboard.R;

public class EmojiSearchContainer extends RelativeLayout implements View.OnTouchListener{

    private ImageButton mBackView;
    private EditText mSearchEditText;

    private InputView mInputView;

    public EmojiSearchContainer(Context context) {
        super(context);
    }

    public EmojiSearchContainer(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    /**
     * The two-argument constructor also reaches init through this one; the one-argument
     * constructor does not call init.
     */
    public EmojiSearchContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_search_container, this, true);
        mBackView = (ImageButton) findViewById(R.id.iv_iemoji_search_back);
        mSearchEditText = (EditText) findViewById(R.id.et_iemoji_search);

        mBackView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts on ACTION_DOWN instead of a full click, and returns false so the button still
        // handles the event for its pressed state and any click.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == mBackView)
                mInputView.switchPanel(9);
        }
        return false;
    }

    public void setInputView(InputView inputView) {
        this.mInputView = inputView;
    }

    public void setSearchText(CharSequence text){
        mSearchEditText.setText(text);
    }


}
