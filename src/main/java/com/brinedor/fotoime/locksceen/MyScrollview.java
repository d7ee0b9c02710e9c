/*
 * A ScrollView with an empty fling, so content stops where a drag ends instead of coasting.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {
    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityY) {
        // flinging is disabled
    }
}
