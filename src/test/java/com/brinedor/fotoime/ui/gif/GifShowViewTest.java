/*
 * Tests for the keyboard's GIF page against a local HTTP server that answers /gifs.json.
 * startServer writes that URL into the first slot of the static GifSearch.jsonUrls, and stopServer
 * restores a clone saved beforehand, since the static array outlives each test. The handler counts
 * requests in served and answers with the volatile list string, which each test sets before
 * opening the page. openChat taps the GIF tab, opens the first category and polls for up to 5
 * seconds until its grid holds the expected number of tiles. The tests cover typing a GIF's URL
 * for ordinary apps, sending the cached file to apps that take GIF files, and an empty category on
 * a bad answer or no server.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.brinedor.fotoime.theme.ThemeTestKit;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.brinedor.fotoime.ui.gif.search.GifSearch;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GIF page of the running keyboard: categories from gif_url.json, each category's GIFs from
 * the list at GifSearch.jsonUrls (served here by a local HTTP server), a tap sends or types a GIF.
 */
@RunWith(RobolectricTestRunner.class)
public class GifShowViewTest {

    private HttpServer server;
    private String base;
    private String[] jsonUrls;
    /** what the server answers for the GIF list */
    private volatile String list;
    /**
     * Counts the list requests that reached the server, so a test can tell a bad answer from no
     * request at all.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        server = ThemeTestKit.serve("/gifs.json", 200, exchange -> {
            served.incrementAndGet();
            return list.getBytes(StandardCharsets.UTF_8);
        });
        base = ThemeTestKit.url(server, "");
        // clone keeps the original entries, since the next line changes the array in place.
        jsonUrls = GifSearch.jsonUrls.clone();
        GifSearch.jsonUrls[0] = base + "/gifs.json";
    }

    @After
    public void stopServer() {
        server.stop(0);
        GifSearch.jsonUrls = jsonUrls;
    }

    private String gif(String name) {
        return base + "/gif/" + name + ".gif";
    }

    private void serveList() {
        // Two categories: Chat with the GIFs hi and bye, and Emotions with joy.
        list = "{\"items\":[{\"name\":\"Chat\",\"urls\":[\"" + gif("hi") + "\",\"" + gif("bye") + "\"]},"
                + "{\"name\":\"Emotions\",\"urls\":[\"" + gif("joy") + "\"]}]}";
    }

    /** Opens the GIF tab and the first category (Chat); returns that category's GIF grid. */
    private GridView openChat(PagesKeyboard kb, int expectedCount) throws InterruptedException {
        View page = kb.tapBar(R.id.imageButton_gif);
        assertTrue(page instanceof GifShowView);
        GridView categories = (GridView) page.findViewById(R.id.gif_layout_gridview);
        // There are 7 categories, with Chat first.
        assertEquals(7, categories.getAdapter().getCount());
        assertEquals("Chat", ((GifItem) categories.getAdapter().getItem(0)).getName());

        categories.getChildAt(0).findViewById(R.id.gif_draweeview).performClick();
        ViewPager pager = (ViewPager) page.findViewById(R.id.gif_layout_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(0, pager.getCurrentItem());
        GridView chat = null;
        // Each round idles the looper, then checks both the adapter count and the laid-out child
        // count, so the tiles exist as views before they are clicked; it sleeps 50 ms between
        // rounds.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            PagesKeyboard.idle();
            chat = (GridView) pager.getChildAt(0);
            if (chat != null && chat.getAdapter().getCount() == expectedCount && chat.getChildCount() == expectedCount) {
                break;
            }
        }
        // If the 5 s deadline passes first, this assertion fails with the count reached.
        assertEquals(expectedCount, chat.getAdapter().getCount());
        return chat;
    }

    @Test
    public void gifTapTypesItsUrlIntoAnAppNotTakingGifFiles() throws Exception {
        serveList();
        PagesKeyboard kb = new PagesKeyboard();
        GridView chat = openChat(kb, 3);   // the back tile, then the two GIFs of "Chat"
        // Item 0 is the back tile, so item 1 is the first GIF, "hi".
        assertEquals(gif("hi"), ((GifItem) chat.getAdapter().getItem(1)).getUrl());

        chat.getChildAt(1).findViewById(R.id.gif_draweeview).performClick();
        // The URL is typed with one space before it and two after it.
        assertEquals(" " + gif("hi") + "  ", kb.text());
    }

    @Test
    public void gifTapSendsTheCachedFileToAnAppTakingGifFiles() throws Exception {
        serveList();
        PagesKeyboard kb = new PagesKeyboard("com.facebook.orca");   // an app of emoji_shared_packages_gif_file
        // Mounting external storage lets the page write the GIF file it shares.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView chat = openChat(kb, 3);

        // not downloaded yet: the user is asked to wait and the GIF is fetched
        chat.getChildAt(2).findViewById(R.id.gif_draweeview).performClick();
        assertEquals(kb.activity.getString(R.string.pic_share_loading), ShadowToast.getTextOfLatestToast());
        assertEquals("", kb.text());

        final byte[] data = "GIF89a-bye".getBytes(StandardCharsets.US_ASCII);
        // Writing the bytes into Fresco's main file cache under the request's encoded cache key
        // makes the GIF look already downloaded.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(gif("bye")), null),
                new WriterCallback() {
                    @Override
                    public void write(OutputStream os) throws IOException {
                        os.write(data);
                    }
                });
        // The second tap finds the cached file and shares it instead of waiting.
        chat.getChildAt(2).findViewById(R.id.gif_draweeview).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getName().endsWith(".gif"));
        // The shared file holds exactly the 10 bytes written to the cache.
        assertEquals(data.length, file.length());
        assertEquals("", kb.text());
    }

    /** Lets the page's list request run its course, then checks the category shows no GIF. */
    private static void staysEmpty(GridView category) throws InterruptedException {
        // Ten rounds of a 100 ms sleep and an idle give the list request about a second to run its
        // course.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            PagesKeyboard.idle();
        }
        assertEquals(0, category.getAdapter().getCount());
    }

    @Test
    public void categoryStaysEmptyOnABadListOrWithNoServer() throws Exception {
        // An HTML body is not the expected JSON, so no GIFs can come from it.
        list = "<html>not a gif list</html>";
        staysEmpty(openChat(new PagesKeyboard(), 0));
        // At least one request was served, so the empty grid comes from the bad body and not from
        // a missed request.
        assertTrue(served.get() > 0);

        // With the server stopped, the second keyboard's request gets no answer.
        server.stop(0);   // nothing answers any more
        staysEmpty(openChat(new PagesKeyboard(), 0));
        // A failed request shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
