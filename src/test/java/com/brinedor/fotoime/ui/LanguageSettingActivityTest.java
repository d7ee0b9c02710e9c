/*
 * Robolectric tests of LanguageSettingActivity that check what a tap on a language row writes. In
 * the default preferences it writes the enabled set and a positive long under the language code.
 * It also writes dictionary files into the dictionaries directory, and the had-download and
 * downloading sets into foto_download_dicts. Bundled dictionaries are unpacked locally; remote
 * ones come from a local HttpServer whose address replaces DictManager.dictHost and which counts
 * requests so retries can be checked. Helpers scroll the list to find rows by name, and read
 * preference files from disk the way a restarted app would.
 */
package com.brinedor.fotoime.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.TextView;

import com.android.internal.util.XmlUtils;
import com.brinedor.fotoime.dict.DictManager;
import com.brinedor.fotoime.theme.ThemeTestKit;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.LanguageSubtypeManager;
import com.emoji.input.gif.theme.keyboard.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static com.brinedor.fotoime.theme.ThemeTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The language screen: enabling languages, their dictionaries, and the layout choice. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    private Application app;
    private SharedPreferences dictPrefs;
    private HttpServer server;
    /**
     * Counts the requests the server has handled; tests compare it with 0, 1 or 3.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Done before every test, so the shadow InputMethodManager lists this keyboard when a
        // screen starts.
        registerThisKeyboard(app);
        // The file from which the had-download and downloading sets are read.
        dictPrefs = app.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // The host is static, so it is reset; otherwise a later test without serve() would point
        // at a stopped server.
        DictManager.dictHost = null;
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** The system lists this app's keyboard with the subtypes of res/xml/method.xml, as on a device. */
    public static InputMethodInfo registerThisKeyboard(Context context) throws Exception {
        // Matches only the services in this package that answer the input method action. The first
        // match is taken, so get(0) throws if the manifest declares none.
        Intent intent = new Intent("android.view.InputMethod").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        // InputMethodInfo reads the service's meta-data, which is why GET_META_DATA is requested.
        InputMethodInfo info = new InputMethodInfo(context, services.get(0));
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Replaces the whole list with this one keyboard.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        return info;
    }

    @Test
    public void enablingBundledLanguageSavesItAndUnpacksItsDictionary() throws Exception {
        LanguageSettingActivity activity = start().get();
        // First start: the system locale (en_US) is enabled and its bundled dictionary unpacked.
        File english = new File(DeviceAppUtils.getDictsDir(), "main_e_en");
        // The file and the had entry can appear at different times, so the test waits for both.
        waitFor(() -> english.exists() && had("en"));

        row(activity, "Spanish/Español").performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // With a null default, a missing set fails the test here through contains on null.
        assertTrue(prefs.getStringSet("subtype_local_set", null).contains("es"));
        // The default of -1 makes a missing value fail the positive check.
        assertTrue(prefs.getLong("es", -1) > 0);
        File spanish = new File(DeviceAppUtils.getDictsDir(), "main_es");
        waitFor(() -> spanish.exists() && had("es"));
        // The unpacked text must carry the Spanish locale header, which shows it is the right
        // dictionary.
        assertTrue(new String(Files.readAllBytes(spanish.toPath()), "UTF-8").contains("locale=es,"));
        // The new language now sits in the enabled section, ticked.
        View esRow = row(activity, "Spanish/Español");
        assertTrue(((android.widget.CheckBox) esRow.findViewById(R.id.cb_foto_language_item_enabled)).isChecked());
    }

    @Test
    public void failedUnpackingIsNotMarkedDone() throws Exception {
        LanguageSettingActivity activity = start().get();
        // Something already stands where the dictionary file goes, so it cannot be written.
        File spanish = new File(DeviceAppUtils.getDictsDir(), "main_es");
        // A directory at the dictionary's path makes the write fail. The child inside makes the
        // directory non-empty, so a plain delete cannot clear it.
        assertTrue(new File(spanish, "in_the_way").mkdirs());

        row(activity, "Spanish/Español").performClick();

        // Waits until the attempt is over, then allows 200 ms for any late had entry before
        // checking that none was written.
        waitFor(() -> !downloading("es"));
        Thread.sleep(200);
        assertFalse(had("es"));
    }

    @Test
    public void enablingRemoteLanguageDownloadsCheckedDictionary() throws Exception {
        serve();
        LanguageSettingActivity activity = start().get();

        row(activity, "German/Deutsch").performClick();

        File german = new File(DeviceAppUtils.getDictsDir(), "main_de");
        waitFor(() -> had("de"));
        assertTrue(german.exists());
        assertEquals(new String(resource("main_de.dict"), "UTF-8"), new String(Files.readAllBytes(german.toPath()), "UTF-8"));
        assertFalse(downloading("de"));
        // One request means the bytes matched on the first try, with no retry.
        assertEquals(1, requests.get());
        // Saved to the preferences file as well, so a restarted app does not download it again.
        assertTrue(savedSet("foto_download_dicts", "foto_dicts_had_download_list").contains("de"));
    }

    @Test
    public void wrongChecksumIsRetriedThenGivenUp() throws Exception {
        serve();
        LanguageSettingActivity activity = start().get();

        // The server hands out other bytes than dict_urls.json's MD5 for French.
        row(activity, "French/Français").performClick();

        // Three requests are the first attempt plus two retries, after which the download is
        // dropped.
        waitFor(() -> requests.get() == 3 && !downloading("fr"));
        // Runs work posted to the main thread before the count is checked again, so a fourth
        // request would show.
        ShadowLooper.idleMainLooper();
        assertEquals(3, requests.get());
        assertFalse(had("fr"));
        assertFalse(new File(DeviceAppUtils.getDictsDir(), "main_fr").exists());
    }

    @Test
    public void languageWithoutDictionaryIsEnabledWithoutDownload() throws Exception {
        serve();
        LanguageSettingActivity activity = start().get();

        row(activity, "Arabic/العربية").performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("subtype_local_set", null).contains("ar"));
        assertFalse(downloading("ar"));
        // Zero requests show that no download was tried for this language.
        assertEquals(0, requests.get());
    }

    @Test
    public void choosingLayoutSavesAdditionalSubtypeThatParsesBack() throws Exception {
        LanguageSettingActivity activity = start().get();
        row(activity, "Spanish/Español").performClick();

        // Radio 2 is saved as qwertz and radio 3 as azerty, as the extra values checked below
        // show.
        chooseLayout(activity, "English (United States)/English", R.id.rb_foto_language_dialog_2);
        chooseLayout(activity, "Spanish/Español", R.id.rb_foto_language_dialog_3);

        // The test expects English first and Spanish second.
        InputMethodSubtype[] saved = LanguageSubtypeManager.getAdditionalSubtypes(app);
        assertEquals(2, saved.length);
        assertEquals("en_US", saved[0].getLocale());
        assertEquals("qwertz", saved[0].getExtraValueOf("KeyboardLayoutSet"));
        assertEquals("es", saved[1].getLocale());
        assertEquals("azerty", saved[1].getExtraValueOf("KeyboardLayoutSet"));
        assertTrue(saved[1].isAsciiCapable());

        // A new screen reads the saved subtypes back and shows their layouts.
        LanguageSettingActivity again = start().get();
        assertEquals("QWERTZ", layoutText(again, "English (United States)/English"));
        assertEquals("AZERTY", layoutText(again, "Spanish/Español"));
    }

    @Test
    public void disabledLanguageCanBeEnabledAgainOrDeletedForGood() throws Exception {
        LanguageSettingActivity activity = start().get();
        row(activity, "Spanish/Español").performClick();
        // Turned off: Spanish stays installed, and English, now the only enabled one, is locked.
        row(activity, "Spanish/Español").performClick();

        // The list reuses English's row for Spanish.
        RecyclerView list = activity.findViewById(R.id.recyclerview_foto_language);
        int spanish = list.getChildAdapterPosition(row(activity, "Spanish/Español"));
        // Takes the holder bound to English, which is locked, and rebinds it at Spanish's
        // position, so any state left from English must be reset by binding.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(activity, "English (United States)/English"));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(reused, spanish);
        android.widget.CheckBox box = reused.itemView.findViewById(R.id.cb_foto_language_item_enabled);
        assertFalse(box.isChecked());
        // English's locked row would leave the box unclickable, so the rebound Spanish row must
        // make it clickable again.
        assertTrue(box.isClickable());
        row(activity, "Spanish/Español").findViewById(R.id.iv_foto_language_item_delete).performClick();
        // Read from the file on disk, so the removal must have been written out, not only held in
        // memory.
        assertFalse(savedSet(app.getPackageName() + "_preferences", "subtype_local_set").contains("es"));
    }

    private void chooseLayout(LanguageSettingActivity activity, String name, int radioId) throws Exception {
        // Tapping the layout label opens the layout dialog whose radio buttons are clicked next.
        row(activity, name).findViewById(R.id.tv_foto_language_item_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(radioId).performClick();
        dialog.getWindow().findViewById(R.id.tv_foto_language_dialog_ok).performClick();
        // Lets the main looper run the work the OK button posted, so the saved subtypes are in
        // place when this returns.
        ShadowLooper.idleMainLooper();
    }

    private String layoutText(LanguageSettingActivity activity, String name) throws Exception {
        return ((TextView) row(activity, name).findViewById(R.id.tv_foto_language_item_layout)).getText().toString();
    }

    private ActivityController<LanguageSettingActivity> start() throws Exception {
        ActivityController<LanguageSettingActivity> controller = Robolectric.buildActivity(LanguageSettingActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerview_foto_language);
        // Rows can be looked up once the adapter is set.
        waitFor(() -> list.getAdapter() != null);
        return controller;
    }

    /** The row whose name reads as given, scrolled into view. */
    private View row(LanguageSettingActivity activity, String name) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview_foto_language);
        // Each position is scrolled to and laid out in turn, because only laid-out rows have
        // holders. At 480 by 800, rows further down must be scrolled into view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView nameView = holder.itemView.findViewById(R.id.tv_foto_language_item_display_name);
            // Rows without a name view are skipped.
            if (nameView != null && nameView.getText().toString().equals(name)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private boolean had(String language) {
        // An empty default means a missing set reads as not had.
        return dictPrefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()).contains(language);
    }

    /** The string set in the preferences file, as a restarted app reads it. */
    private Set<?> savedSet(String file, String key) throws Exception {
        QueuedWork.waitToFinish(); // the writes apply() leaves for later
        try (InputStream in = new java.io.FileInputStream(new File(app.getDataDir(), "shared_prefs/" + file + ".xml"))) {
            // XmlUtils parses the SharedPreferences XML into a map, where a string set comes back
            // as a Set, or as null when the key is absent.
            return (Set<?>) XmlUtils.readMapXml(in).get(key);
        }
    }

    private boolean downloading(String language) {
        Set<String> set = dictPrefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>());
        return set.contains(language);
    }

    /** A local stand-in for the dictionary host of dict_urls.json: German as listed, French altered. */
    private void serve() throws Exception {
        // Serves the dictionary path with status 200 and counts each request before building its
        // body.
        server = ThemeTestKit.serve("/img/keyboard/dicts/", 200, exchange -> {
            requests.incrementAndGet();
            // Keeps only the last path segment; for example, /img/keyboard/dicts/main_de.dict
            // becomes main_de.dict.
            String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            byte[] body = resource(name);
            if (name.equals("main_fr.dict")) {
                // An appended line changes French's bytes, so their checksum no longer matches the
                // one expected.
                body = (new String(body, "UTF-8") + " word=changed,f=1\n").getBytes("UTF-8");
            }
            return body;
        });
        // An empty path gives the server's base address, on which DictManager builds the
        // dictionary URLs.
        DictManager.dictHost = ThemeTestKit.url(server, "");
    }

    private static byte[] resource(String name) throws java.io.IOException {
        try (InputStream in = LanguageSettingActivityTest.class.getResourceAsStream("/dicts/" + name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read reports the end. A missing resource gives a
            // null stream, which fails here.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
