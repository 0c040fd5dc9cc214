/*
 * Shows up to three suggestion words in a row of equally wide text views and, on a long press, the
 * remaining words in a popup above the strip. onFinishInflate builds that row, and setSuggestions
 * and the click handlers depend on it having run. setSuggestions swaps in the new list and closes
 * any open popup. A tap in either row goes through pick, which forwards the word's index to the
 * listener only when that index exists in the current list.
 */
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.SuggestedWords;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.apk.ThemeResourceManager;
import com.brinedor.keyboard.emoji.ui.CandidateViewListener;

/**
 * The strip of suggested words in the candidate bar. The first STRIP_WORDS words show in the
 * strip; a long press shows the rest above it ("more suggestions"). A tap on a word reports its
 * index through CandidateViewListener.onClickChoice.
 */
public class SuggestionStripView extends RelativeLayout {

    /**
     * Number of text views in the fixed row; words from this index on appear only in the popup.
     */
    private static final int STRIP_WORDS = 3;

    /**
     * Starts as the shared empty list so size checks work before any suggestions are set.
     */
    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private CandidateViewListener mListener;
    private LinearLayout mWordsRow;
    private PopupWindow mMoreSuggestions;

    public SuggestionStripView(Context context) {
        this(context, null);
    }

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reuses the word container from the inflated layout when present, otherwise creates one
        // and inserts it as the first child, so later children are drawn over it.
        RelativeLayout wordContainer = (RelativeLayout) findViewById(R.id.candidates_container_word);
        if (wordContainer == null) {
            wordContainer = new RelativeLayout(getContext());
            wordContainer.setId(R.id.candidates_container_word);
            addView(wordContainer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mWordsRow = new LinearLayout(getContext());
        mWordsRow.setOrientation(LinearLayout.HORIZONTAL);
        final LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The expand arrow, when the layout puts it in here, stays at the right end.
        final View arrow = wordContainer.findViewById(R.id.arrow_right_btn);
        if (arrow != null) {
            rowParams.addRule(RelativeLayout.LEFT_OF, R.id.arrow_right_btn);
        }
        wordContainer.addView(mWordsRow, rowParams);
        for (int i = 0; i < STRIP_WORDS; i++) {
            final TextView word = createWordView();
            // Each view captures its own position, so the third view picks index 2 of whatever
            // list is current at tap time.
            final int index = i;
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(index);
                }
            });
            word.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return showMoreSuggestions();
                }
            });
            // Zero width with weight 1 splits the row into equal thirds.
            mWordsRow.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private TextView createWordView() {
        final TextView word = new TextView(getContext());
        word.setGravity(Gravity.CENTER);
        word.setMaxLines(1);
        word.setEllipsize(TextUtils.TruncateAt.END);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // A theme color of 0 is taken as no theme color and falls back to the keyboard label
        // color.
        final int themeColor = ThemeResourceManager.getResourceColor("colorSuggested");
        word.setTextColor(themeColor != 0 ? themeColor : InputView.labelColor);
        return word;
    }

    public void setListener(CandidateViewListener listener) {
        mListener = listener;
    }

    public SuggestedWords getSuggestedWords() {
        return mSuggestedWords;
    }

    public void setSuggestions(SuggestedWords suggestedWords) {
        dismissMoreSuggestions();
        mSuggestedWords = suggestedWords;
        for (int i = 0; i < STRIP_WORDS; i++) {
            final TextView word = (TextView) mWordsRow.getChildAt(i);
            // Views past the list size are blanked, e.g. two words leave the third view empty, and
            // pick then ignores taps on it.
            word.setText(i < suggestedWords.size() ? suggestedWords.getWord(i) : "");
        }
    }

    private void pick(int index) {
        // The bound check drops taps on blank views and on indexes beyond a list that has since
        // shrunk; without a listener taps do nothing.
        if (mListener != null && index < mSuggestedWords.size()) {
            mListener.onClickChoice(index);
        }
    }

    /** Shows the words beyond the strip in a row above it; false when there are none. */
    private boolean showMoreSuggestions() {
        // Needs more than three words and a window to anchor the popup to; returning false leaves
        // the long press unconsumed.
        if (mSuggestedWords.size() <= STRIP_WORDS || getWindowToken() == null) {
            return false;
        }
        final LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundColor(Color.DKGRAY);
        for (int i = STRIP_WORDS; i < mSuggestedWords.size(); i++) {
            final TextView word = createWordView();
            word.setTextColor(Color.WHITE);
            word.setText(mSuggestedWords.getWord(i));
            final int index = i;
            word.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMoreSuggestions();
                    pick(index);
                }
            });
            // Each popup word is as tall as the strip, and the words share its width equally.
            row.addView(word, new LinearLayout.LayoutParams(0, getHeight(), 1));
        }
        // A new popup is built on each long press and replaces the previous one in the field.
        mMoreSuggestions = new PopupWindow(row, getWidth(), getHeight());
        mMoreSuggestions.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMoreSuggestions.setOutsideTouchable(true);
        // The offset moves the popup from below the strip to just above it: with a 48 px strip,
        // -96 from the strip's bottom puts the popup's top 48 px above the strip's top.
        mMoreSuggestions.showAsDropDown(this, 0, -2 * getHeight());
        return true;
    }

    public boolean isMoreSuggestionsShowing() {
        return mMoreSuggestions != null && mMoreSuggestions.isShowing();
    }

    /** Closes the more-suggestions row; true when it was showing. */
    public boolean dismissMoreSuggestions() {
        if (isMoreSuggestionsShowing()) {
            mMoreSuggestions.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Back from the expanded candidate list: index is the tapped word's place in the suggested
     * words, or -1 when none was tapped.
     */
    public void onBackFromCandidates(int index) {
        // A negative index picks nothing; other values still go through pick's bound check.
        if (index >= 0) {
            pick(index);
        }
    }
}
