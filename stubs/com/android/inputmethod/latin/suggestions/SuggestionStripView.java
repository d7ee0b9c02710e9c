package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AOSP engine's SuggestionStripView (not served). The engine that makes
 * suggestions is not here, so the strip holds no words: it is a plain RelativeLayout around the
 * word row of foto_candidates_container with the members the bar calls. It has no "more
 * suggestions" panel, so that panel is never showing.
 */
public class SuggestionStripView extends RelativeLayout {

    private final List<String> mSuggestedWords = new ArrayList<String>();

    public SuggestionStripView(Context context) {
        super(context);
    }

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuggestionsCount(int count) {
        // No words to lay out in this stand-in.
    }

    public List<String> getSuggestedWords() {
        return mSuggestedWords;
    }

    public boolean isMorePanelShowing() {
        return false;
    }

    public void dismissMorePanel() {
    }
}
