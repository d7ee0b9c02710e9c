package com.brinedor.fotoime.ads;

import android.content.Context;

import com.emoji.input.gif.theme.keyboard.R;

/**
 * Native ad card shown in the keyboard's gift popup (GiftPopupManager): the main screen's big card without its remove-ads strip.
 */
public class BigAdViewPopLayout extends BigAdViewInMainTopAndBottom {

    public BigAdViewPopLayout(Context context) {
        // The layout passed to the parent is the card without the remove-ads strip; the parent
        // class does the rest.
        super(context, R.layout.kb_big_adview_card_layout);
    }
}
