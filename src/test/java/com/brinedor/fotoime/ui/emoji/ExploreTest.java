package com.brinedor.fotoime.ui.emoji;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + t);
        if (v instanceof ViewGroup && ind.length() < 16) for (int i = 0; i < ((ViewGroup) v).getChildCount() && i < 6; i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    @Test
    public void explore() {
        PagesKeyboard kb = new PagesKeyboard();
        System.out.println("IC=" + kb.ime.getCurrentInputConnection());
        for (int id : new int[]{R.id.imageButton_emoj, R.id.imageButton_face, R.id.imageButton_gif, R.id.imageButton_pic, R.id.imageButton_heart, R.id.imageButton_logo, R.id.imageButton_editor}) {
            try {
                View page = kb.tapBar(id);
                System.out.println("PAGE " + page);
                if (page != null) dump(page, "");
            } catch (Throwable t) { t.printStackTrace(System.out); }
        }
    }
}
