/*
 * Holds a fixed snapshot of suggestion words, best first: the constructor copies the given list
 * and wraps the copy read-only, so later changes to the caller's list do not show and getWords
 * cannot be used to edit it.
 */
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The words the suggestion strip shows, best first.
 */
public class SuggestedWords {

    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<String>());

    private final List<String> words;

    public SuggestedWords(List<String> words) {
        this.words = Collections.unmodifiableList(new ArrayList<>(words));
    }

    /** The number of words. */
    public int size() {
        return words.size();
    }

    public String getWord(int index) {
        return words.get(index);
    }

    public List<String> getWords() {
        return words;
    }
}
