/*
 * Hosts the online font fragment under a toolbar whose back arrow finishes the activity, and
 * offers a check for whether the soft keyboard is shown. The check compares the root view's
 * largest bottom seen so far with the bottom of the visible window frame.
 */
package com.brinedor.fotoime.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.emoji.input.gif.theme.keyboard.R;

public class OnlineFontActivity extends android.support.v7.app.AppCompatActivity {

    private FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;
    private ImageView backButton;
    private View rootView;

    /**
     * Only ever grows, so it keeps the root's full bottom from calls made while the keyboard is
     * hidden.
     */
    private int maxBottom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_font_activity);

        toolbar = (Toolbar) findViewById(R.id.online_font_toolbar);
        setSupportActionBar(toolbar);

        rootView = findViewById(R.id.root_view);

        backButton = (ImageView) findViewById(R.id.iv_foto_online_font_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            OnlineFontFragment fragment = new OnlineFontFragment();
            fragmentTransaction.add(R.id.id_content, fragment, OnlineFontFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    // the soft keyboard counts as shown when the visible frame ends more than 100dp above the largest root bottom seen so far
    public boolean isKeyboardVisible() {
        int bottom = rootView.getBottom();

        if (maxBottom < bottom) {
            maxBottom = bottom;
        }

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // 100dp in pixels, e.g. 300px at density 3. With maxBottom 1920 and a frame bottom of 1100
        // the gap is 820, so the keyboard counts as shown.
        float h = dm.density * 100.0F;

        int diff = maxBottom - r.bottom;
        return diff > h;
    }
}
