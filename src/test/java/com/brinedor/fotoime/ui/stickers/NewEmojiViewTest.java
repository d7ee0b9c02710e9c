/*
 * Checks the sticker page through PagesKeyboard: the picture bar button opens a NewEmojiView whose
 * grid holds 24 stickers, tapping the first types its .png URL, and the page's backspace then
 * takes one character off the end.
 */
package com.brinedor.fotoime.ui.stickers;

import android.view.View;
import android.widget.GridView;

import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.brinedor.fotoime.ui.gif.GifItem;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sticker page of the running keyboard (stickers listed in the asset new_emoji.json).
 */
@RunWith(RobolectricTestRunner.class)
public class NewEmojiViewTest {

    @Test
    public void stickerTapTypesItsUrlIntoAnAppNotTakingImages() {
        PagesKeyboard kb = new PagesKeyboard();
        View page = kb.tapBar(R.id.imageButton_pic);
        assertTrue(page instanceof NewEmojiView);

        GridView grid = (GridView) page.findViewById(R.id.foto_new_emoji_gridview);
        assertEquals(24, grid.getAdapter().getCount());
        String url = ((GifItem) grid.getAdapter().getItem(0)).getUrl();
        assertTrue(url.endsWith(".png"));

        grid.getChildAt(0).findViewById(R.id.foto_new_emoji_draweeview).performClick();
        // The expected text is a space, the URL and two spaces.
        assertEquals(" " + url + "  ", kb.text());

        page.findViewById(R.id.foto_new_emoji_back_space).performClick();
        // The text is read only after PagesKeyboard.idle(); one trailing space is gone, leaving "
        // url ".
        PagesKeyboard.idle();
        assertEquals(" " + url + " ", kb.text());
    }
}
