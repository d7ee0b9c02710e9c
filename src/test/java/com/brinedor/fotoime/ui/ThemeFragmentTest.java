/*
 * Tests for MainActivity's theme tab against a local HTTP server made by ThemeTestKit.serve.
 * startThemeTab points the theme config URL and the giftbox icons URL at that server before the
 * activity is built, so the fetch started during setup reaches it. A 200 answer must be saved to
 * the keyboard_theme_config_v1 file and stamped under lastRequestKeyboardThemeConfig. A failing
 * answer leaves the bundled "Keyboard Themes" group in place. Other tests follow clicks into
 * ThemeMoreActivity and ThemeDetailActivity by reading the intent from the shadow application and
 * building the next activity from that intent.
 */
package com.brinedor.fotoime.ui;

import static com.brinedor.fotoime.theme.ThemeTestKit.findText;
import static com.brinedor.fotoime.theme.ThemeTestKit.layout;
import static com.brinedor.fotoime.theme.ThemeTestKit.rowOf;
import static com.brinedor.fotoime.theme.ThemeTestKit.serve;
import static com.brinedor.fotoime.theme.ThemeTestKit.url;
import static com.brinedor.fotoime.theme.ThemeTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.AdConfigUrls;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.emoji.input.gif.theme.keyboard.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The online theme tab (MainActivity page 0): config from the server, saved or bundled fallback, "more", details. */
@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    /**
     * One group, "Fresh Themes", holding an APK theme (type 3, Neon) with store and preview URLs,
     * and a second entry that has only type 0 and id 3, which the list is expected to show as the
     * built-in "Sky".
     */
    private static final String SERVER_CONFIG = "{\"data\":[{\"labelName\":\"Fresh Themes\",\"labelType\":\"theme\",\"subThemes\":["
            + "{\"themeType\":\"3\",\"themeId\":\"11005\",\"themeName\":\"Neon\",\"themePreview\":\"http://127.0.0.1:1/photo/neon.jpg\","
            + "\"themePackageName\":\"com.brinedor.keyboard.neon\",\"themeApkAdress\":\"https://play.google.com/store/apps/details?id=com.brinedor.keyboard.neon\"},"
            + "{\"themeType\":\"0\",\"themeId\":\"3\"}]}]}";

    /**
     * The server is null until startThemeTab runs, and one test never starts it, so tearDown
     * checks for null first.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Order matters: both URLs must be set before the activity is set up, because the request is
     * made as the tab starts.
     */
    private RecyclerView startThemeTab(int status, String body) throws Exception {
        server = serve(status, body);
        AppConfig.themeConfigUrl = url(server, "/keyboard_theme_config_v1.json");
        // The giftbox icons request is pointed at the same local server too.
        AdConfigUrls.adGiftboxIconsUrl = url(server, "/ad_giftbox_icons.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during setup, and the two layout passes give the
        // RecyclerView child rows that findText can search.
        ShadowLooper.idleMainLooper();
        layout(main.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.foto_recyclerview_theme);
        layout(list);
        return list;
    }

    @Test
    public void onlineListComesFromTheServerAndIsSavedForLaterStarts() throws Exception {
        final RecyclerView list = startThemeTab(200, SERVER_CONFIG);

        // The file is written some time after the response arrives, so the test polls with waitFor
        // instead of asserting at once.
        waitFor(() -> SERVER_CONFIG.equals(ThemeUtils.loadJsonFromFile("keyboard_theme_config_v1")));
        waitFor(() -> {
            // Each poll lays the list out again, since new adapter data only becomes rows after a
            // layout pass.
            layout(list);
            return findText(list, "Fresh Themes") != null;
        });
        assertNotNull(findText(list, "Neon"));
        assertNotNull(findText(list, "Sky"));
        // The server's config replaces the bundled group, so the bundled title must be absent.
        assertNull(findText(list, "Keyboard Themes"));
        assertEquals(SERVER_CONFIG, ThemeUtils.loadJsonFromFile("keyboard_theme_config_v1"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(list.getContext())
                .getLong("lastRequestKeyboardThemeConfig", 0) > 0);
    }

    @Test
    public void failedFetchShowsTheBundledConfig() throws Exception {
        final RecyclerView list = startThemeTab(500, "down");
        // The 300 ms sleep gives the failing request time to finish, and idling then delivers its
        // result to the main thread.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        layout(list);

        assertNotNull(findText(list, "Keyboard Themes"));
        assertNotNull(findText(list, "Default"));
        // A failed fetch writes no timestamp, so the value read is the default of 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(list.getContext())
                .getLong("lastRequestKeyboardThemeConfig", 0));
    }

    @Test
    public void moreOpensTheWholeGroup() throws Exception {
        RecyclerView list = startThemeTab(500, "down");
        // The bundled group's More row is not among the first rows, so the list is scrolled and
        // laid out again.
        list.scrollToPosition(10);
        layout(list);

        // rowOf climbs from the "More" label to its row, which holds the click target.
        rowOf(findText(list, "More")).findViewById(R.id.ll_foto_theme_selection_more).performClick();

        Intent next = shadowOf(RuntimeEnvironment_application(list)).getNextStartedActivity();
        assertEquals(ThemeMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Keyboard Themes", next.getStringExtra("groupName"));
        ArrayList<CustomThemeItem> themes = next.getParcelableArrayListExtra("themes");
        // The whole bundled group goes along in the intent: 17 themes, with "Default" first.
        assertEquals(17, themes.size());
        assertEquals("Default", themes.get(0).getPackageName());

        // The activity is built from the same intent, so the group name and themes come from its
        // extras.
        ThemeMoreActivity more = Robolectric.buildActivity(ThemeMoreActivity.class, next).setup().get();
        RecyclerView moreList = (RecyclerView) more.findViewById(R.id.recyclerview_foto_theme_more);
        layout(moreList);
        assertEquals("Keyboard Themes", ((android.widget.TextView) more.findViewById(R.id.tv_foto_theme_more_title)).getText().toString());
        assertNotNull(findText(moreList, "Default"));
        assertNotNull(findText(moreList, "Night"));
    }

    @Test
    public void moreWithoutAGroupOpensEmptyWithAdsRemoved() {
        // The remove-ads mark is set before the activity is built.
        PreferenceHelper.setKeyboardRemoveAdMark(true);

        ThemeMoreActivity more = Robolectric.buildActivity(ThemeMoreActivity.class).setup().get();
        RecyclerView moreList = (RecyclerView) more.findViewById(R.id.recyclerview_foto_theme_more);
        layout(moreList);

        // Without group extras, the title falls back to "Theme More" and the list has no rows.
        assertEquals("Theme More", ((android.widget.TextView) more.findViewById(R.id.tv_foto_theme_more_title)).getText().toString());
        assertEquals(0, moreList.getChildCount());
    }

    @Test
    public void apkThemeNotInstalledOpensItsDetailAndTheStore() throws Exception {
        final RecyclerView list = startThemeTab(200, SERVER_CONFIG);
        waitFor(() -> {
            layout(list);
            return findText(list, "Neon") != null;
        });

        rowOf(findText(list, "Neon")).performClick();

        Intent detail = shadowOf(RuntimeEnvironment_application(list)).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        Bundle data = detail.getBundleExtra("bundle_data_name");
        // The big preview URL comes from the preview URL by swapping the path segment:
        // "/photo/neon.jpg" becomes "/bigPreview/neon.jpg" on the same host.
        assertEquals("http://127.0.0.1:1/bigPreview/neon.jpg", data.getString("theme_big_image_url"));
        // The download URL is the themeApkAdress value, passed on unchanged.
        assertEquals("https://play.google.com/store/apps/details?id=com.brinedor.keyboard.neon", data.getString("theme_download_url"));

        ThemeDetailActivity detailActivity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        detailActivity.findViewById(R.id.show_keyboard_theme_downloadview).performClick();

        // The download button's intent is recorded on the detail activity's shadow, so that shadow
        // is the one read.
        Intent store = shadowOf(detailActivity).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.brinedor.keyboard.neon"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }

    private static android.app.Application RuntimeEnvironment_application(RecyclerView list) {
        // Returns the application behind the list's context, whose shadow is read for the intents
        // started by list clicks.
        return (android.app.Application) list.getContext().getApplicationContext();
    }
}
