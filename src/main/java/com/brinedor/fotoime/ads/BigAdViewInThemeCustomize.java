package com.brinedor.fotoime.ads;

import android.content.Context;

import com.emoji.input.gif.theme.keyboard.R;

/**
 * Native ad card shown below the DIY themes (CustomizeFragment): the main screen's big card without its remove-ads strip.
 */
public class BigAdViewInThemeCustomize extends BigAdViewInMainTopAndBottom {

    public BigAdViewInThemeCustomize(Context context) {
        // The layout handed to the parent decides what this card shows.
        super(context, R.layout.kb_big_adview_card_layout);
    }
}
