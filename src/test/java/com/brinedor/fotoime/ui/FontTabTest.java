/*
 * Robolectric tests of font selection. Picking an online font drives a DownloadManager request
 * through the pending and successful states; after that, the stored font path, the shared
 * KeyboardTypeface and a rebuilt keyboard view all use the downloaded file. The font tab in
 * MainActivity is tested too: with the keyboard inactive a tap shows ImeNoticeDialog and leads to
 * SetupWizardActivity, and with it active a tap resets to the default font or opens
 * OnlineFontActivity. KeyboardTypeface and the download listener are static, so each test's
 * cleanup resets both.
 */
package com.brinedor.fotoime.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.PreviewFontKeyboardActivity;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.SetupWizardActivityTest;
import com.brinedor.fotoime.font.KeyboardTypeface;
import com.brinedor.fotoime.font.XXXDownloadMananger;
import com.brinedor.fotoime.theme.ThemeTestKit;
import com.brinedor.fotoime.ui.notice.ImeNoticeDialog;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The font tab, the online fonts screen and the keyboard's typeface. */
@RunWith(RobolectricTestRunner.class)
public class FontTabTest {

    /**
     * Runs after every test. The download listener is static too, so without this a later test
     * could send callbacks into the array of a finished test.
     */
    @After
    public void forgetKeyboardFont() {
        KeyboardTypeface.getInstance().setTypeface(null); // process-wide, as in a fresh process
        XXXDownloadMananger.listener = null;
    }

    @Test
    public void onlineFontDownloadsAndBecomesTheKeyboardFont() throws Exception {
        // Keeps the keyboard's input view from before the download. Later, getInputView must
        // return a different object, which shows the keyboard was rebuilt rather than reused.
        LatinIME ime = new PagesKeyboard().ime;
        View keyboardBefore = ime.getInputView();

        OnlineFontActivity activity = Robolectric.buildActivity(OnlineFontActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.font_select_recyclerview);
        waitForList(list);
        // The default font, then font_config.json's entries.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("DejaVu Sans Mono Oblique", fontName(list, 1));
        assertEquals("DejaVu Serif", fontName(list, 2));

        // Position 0 is the default font, so position 1 is the first font from the config, and
        // tapping it starts that font's download.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The download manager fetches the file to the destination the screen asked for.
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // A query with no filter lists all requests, and the first row is taken as the download
        // this click started.
        Cursor cursor = dm.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        DownloadManager.Request request = shadowOf(dm).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertEquals("http://fonts.keyboard.example/ttf/DejaVuSansMono-Oblique.ttf", download.getUri().toString());
        // Still pending at the first check, 500 ms after the start: checked again until it is done.
        download.setStatus(DownloadManager.STATUS_PENDING);
        // 700 ms covers the first check. Because the status is still pending, the font path must
        // stay empty, which shows nothing is applied early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("", PreferenceHelper.getFontStylePath());
        File target = new File(download.getDestination().getPath());
        try (InputStream in = getClass().getResourceAsStream("/testfonts/DejaVuSansMono-Oblique.ttf")) {
            // The real font file is written where the screen asked the download to go, so the
            // later steps can load a typeface from that path.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Total size and bytes so far both equal the file's length, as for a finished download.
        download.setTotalSize(target.length());
        download.setBytesSoFar(target.length());
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The system tells the app as well (its manifest receiver), which tells its listener.
        final long[] told = {-1};
        XXXDownloadMananger.listener = new XXXDownloadMananger.DownloadListener() {
            public void onSuccess(int status, long id) {
                told[0] = id;
            }

            public void onFailure(int status, long id) {
            }
        };
        // The broadcast is limited to this package, so it reaches the app's own receiver.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(activity.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        // One second of idling lets the receiver and any delayed checks run on the main looper
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(download.getId(), told[0]);

        assertEquals(target.getAbsolutePath(), PreferenceHelper.getFontStylePath());
        assertNotNull(KeyboardTypeface.getInstance().getTypeface());
        View keyboardAfter = ime.getInputView();
        assertNotSame(keyboardBefore, keyboardAfter);
        MainKeyboardView keys = (MainKeyboardView) keyboardAfter.findViewById(R.id.keyboard_view);
        assertSame(KeyboardTypeface.getInstance().getTypeface(), keys.getKeyTypeface());
        // The list is measured and laid out again so its rows rebind and show the new selection
        // mark.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.font_selected).getVisibility());
        // Once the font is applied, the screen opens the font preview.
        assertEquals(PreviewFontKeyboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fontTabTapNeedsActiveKeyboardAndOnlineEntryOpensDownloads() throws Exception {
        // Both keyboard flags are false, so taps in the font tab are intercepted by the notice.
        SetupWizardActivityTest.setKeyboardState(false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the guide MainActivity opens by itself
        RecyclerView list = (RecyclerView) main.findViewById(R.id.font_select_recyclerview);
        waitForList(list);
        // Title, the default font, the online entry (the host has no system fonts).
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 0 is the title, so position 1 here is the default font.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof ImeNoticeDialog);
        notice.findViewById(R.id.tv_got_it).performClick();
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With both flags true, the same tap now applies the font instead of showing the notice.
        SetupWizardActivityTest.setKeyboardState(true, true);
        // Back from a custom font to the default one: the stored path goes too, so a restart keeps the default.
        PreferenceHelper.setFontStylePath("/data/fonts/Custom.ttf");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("", PreferenceHelper.getFontStylePath());
        shadowOf(main).getNextStartedActivity(); // the font preview
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        // Position 2 is the online entry, which opens OnlineFontActivity instead of selecting a
        // font.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(OnlineFontActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedOnlineFontScreenShowsOneList() {
        ActivityController<OnlineFontActivity> screen = Robolectric.buildActivity(OnlineFontActivity.class).setup();
        // Recreating runs the screen's creation again. The content container must still hold a
        // single child, not one list for each creation.
        screen.recreate();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.id_content)).getChildCount());
    }

    /** The list is filled by a loader thread. */
    static void waitForList(final RecyclerView list) throws Exception {
        // Polls until an adapter is set, then lays the list out at 1080 by 1600 so that
        // findViewHolderForAdapterPosition can return holders.
        ThemeTestKit.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
    }

    private static String fontName(RecyclerView list, int position) {
        // The list must already be laid out; otherwise the holder is null and this line throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.font_name)).getText().toString();
    }
}
