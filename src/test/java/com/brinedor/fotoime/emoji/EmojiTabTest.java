/*
 * Tests the emoji-style tab against a local HTTP server that serves the remote package list. The
 * handler blocks on the release latch for up to 10 seconds, so a test can inspect the list built
 * from the bundled asset before the remote answer lands, then count the latch down to let it
 * through. The other tests check that an empty remote list keeps the asset list, that choosing a
 * package on the tab changes a running LatinIME's emoji page, and that an enable broadcast from an
 * emoji APK selects it, rebuilds the keyboard and reopens MainActivity. The remote URL is static
 * and the selected package is shared, so both are set before and cleared after every test.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.PreviewKeyboardInTabEmojiActivity;
import com.brinedor.fotoime.SetupWizardActivityTest;
import com.brinedor.fotoime.theme.ThemeTestKit;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The emoji-style tab: its package lists, choosing a package for the keyboard, and emoji APKs. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTabTest {

    /**
     * Four packages, two with package names and http previews, two with asset previews matching
     * the bundled list; shown with the default first and the ad at 4 they read default, Kitty,
     * Sunny, Mint, ad, Puppy at positions 0 to 5.
     */
    private static final String REMOTE = "["
            + "{\"id\":1011,\"type\":2,\"name\":\"Kitty\",\"packageName\":\"com.example.emoji.kitty\",\"previewUrl\":\"http://127.0.0.1/k.png\"},"
            + "{\"id\":1,\"type\":1,\"name\":\"Sunny\",\"packageName\":\"\",\"previewUrl\":\"asset:/emojis/Sunny/preview.png\"},"
            + "{\"id\":2,\"type\":1,\"name\":\"Mint\",\"packageName\":\"\",\"previewUrl\":\"asset:/emojis/Mint/preview.png\"},"
            + "{\"id\":1012,\"type\":2,\"name\":\"Puppy\",\"packageName\":\"com.example.emoji.puppy\",\"previewUrl\":\"http://127.0.0.1/p.png\"}]";

    private HttpServer server;
    /**
     * Held at 1 until a test or stopServer counts it down; a second countDown on zero does
     * nothing, so stopServer can release a waiting handler even after a test did.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void serveRemoteList() throws IOException {
        server = ThemeTestKit.serve("/emojis.json", 200, exchange -> {
            try {
                // The wait is bounded, so a handler left blocked still answers after 10 seconds;
                // an interrupt also falls through to the answer.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return REMOTE.getBytes(StandardCharsets.UTF_8);
        });
        EmojiPackageManager.remoteConfigUrl = ThemeTestKit.url(server, "/emojis.json");
        // Clearing the selection makes every test start from the system default emoji.
        EmojiPackageManager.getInstance().clearSelectedPackage();
    }

    @After
    public void stopServer() {
        // Releasing before stop(0) lets any handler still in await return instead of staying
        // blocked after the server is gone.
        release.countDown();
        server.stop(0);
        EmojiPackageManager.getInstance().clearSelectedPackage();
    }

    @Test
    public void listComesFromTheAssetThenFromTheServer() throws Exception {
        final RecyclerView list = packageList(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The system default and keyboard_emojis_config.json's two packages (no ad row with fewer than 3).
        assertEquals(3, list.getAdapter().getItemCount());
        // Laying the list out binds its rows, which findViewHolderForAdapterPosition needs to
        // return a holder.
        layout(list);
        assertEquals("Sunny", name(list, 1));
        assertEquals("Mint", name(list, 2));

        release.countDown();
        ThemeTestKit.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The default, the server's four packages and the ad row at position 4.
        assertEquals(6, list.getAdapter().getItemCount());
        // The adapter changed, so the list is laid out again before reading the new rows.
        layout(list);
        assertEquals("Kitty", name(list, 1));
        assertEquals("Mint", name(list, 3));
        assertEquals("Puppy", name(list, 5));
    }

    @Test
    public void emptyListFromTheServerKeepsTheShownList() throws Exception {
        server.stop(0);
        // The answer is an empty JSON array, given without the latch, so it arrives while the test
        // sleeps.
        server = ThemeTestKit.serve(200, "[]");
        EmojiPackageManager.remoteConfigUrl = ThemeTestKit.url(server, "/emojis.json");
        RecyclerView list = packageList(Robolectric.buildActivity(MainActivity.class).setup().get());
        Thread.sleep(1000); // the answer comes
        // Idling runs whatever the response posted to the main thread before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);
        assertEquals("Sunny", name(list, 1));
        assertEquals("Mint", name(list, 2));
    }

    @Test
    public void chosenPackageShowsOnTheKeyboardEmojiPage() {
        SetupWizardActivityTest.setKeyboardState(true, true);
        LatinIME ime = new PagesKeyboard().ime;
        View page = emojiPage(ime);
        // Before any choice, no cell uses a package image, and cells showing glyph names are
        // visible.
        assertEquals(0, packageImages(page));
        assertTrue(countShown(page, R.id.tv_emoji_cell_name) > 0); // system glyphs

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = packageList(main);
        layout(list);
        assertEquals("Sunny", name(list, 1));
        // Position 1 is the first package after the system default row, here Sunny with id 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PreferenceHelper.getImeEmojiPackageId());
        assertEquals(PreviewKeyboardInTabEmojiActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The keyboard was rebuilt: its emoji page now draws Sunny's images for the emojis the package has.
        assertTrue(packageImages(emojiPage(ime)) > 0);
    }

    @Test
    public void emojiApkBroadcastSelectsItReloadsTheKeyboardAndOpensTheTab() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.example.emoji.kitty";
        // The broadcast names an installed package, so the shadow package manager is given one
        // with that name first.
        shadowOf(context.getPackageManager()).installPackage(apk);
        LatinIME ime = new PagesKeyboard().ime;
        View before = ime.getInputView();

        // setPackage keeps delivery to this app's own receivers.
        context.sendBroadcast(new Intent("com.emoji.input.gif.theme.keyboard.action.ENABLE_EMOJI")
                .setPackage(context.getPackageName())
                .putExtra("EmojiId", 1011).putExtra("EmojiName", "Kitty")
                .putExtra("EmojiPackageName", "com.example.emoji.kitty"));
        shadowOf(Looper.getMainLooper()).idle();

        EmojiPackageBean selected = EmojiPackageManager.getInstance().getSelectedPackage();
        assertEquals(1011, selected.getId());
        assertEquals(EmojiPackageBean.EMOJI_PACKAGE_APK, selected.getType());
        assertEquals(1011, PreferenceHelper.getImeEmojiPackageId());
        assertNotSame(before, ime.getInputView());
        // The activity is started from the application context, so its intent is found on the
        // application's shadow rather than an activity's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("ActiveEmoji", false));
    }

    /** The page the keyboard's emoji tab opens, on screen. */
    private static View emojiPage(LatinIME ime) {
        ime.onEmojiClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it builds its pages 50 ms later
        return ContentSwitcher.getInstance().getCurrentView();
    }

    /**
     * Searches MainActivity's attached fragments for the emoji tab and fails the test when none is
     * there.
     */
    private static RecyclerView packageList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmojiTabFragment) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no emoji tab");
    }

    /**
     * An exact 1080 by 4000 pass is tall enough for the rows these tests read to be bound.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Reads the name text of the row bound at that position; it throws if layout left that
     * position unbound.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_emoji_name))
                .getText().toString();
    }

    /** Emoji cells on the page that show a package image instead of the system glyph. */
    private static int packageImages(View page) {
        // Laying the page out first gives its cells a size and makes them exist before counting.
        layout(page);
        return countShown(page, R.id.sdv_emoji_cell_draw);
    }

    /**
     * Counts views with the given id in the visible subtree; a hidden view cuts off its whole
     * branch, so a visible cell with a visible sdv_emoji_cell_draw adds 1 while the same cell with
     * that image gone adds 0.
     */
    private static int countShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countShown(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }
}
