/*
 * Robolectric tests of dictionary setup: the app's start writes the bundled English dictionary
 * into the dicts directory, and a system Locale maps to a dictionary locale name.
 */
package com.android.inputmethod.latin;

import com.brinedor.fotoime.theme.ThemeTestKit;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DictionaryInstallerTest {

    /** FotoApplication.onCreate finds no English dictionary and installs the bundled one. */
    @Test
    public void appStartInstallsEnglishDictionary() throws Exception {
        File english = new File(DeviceAppUtils.getDictsDir(), "main_e_en");
        // Polls until the file has content, and only then reads and checks its header and a word
        // entry.
        ThemeTestKit.waitFor(() -> english.length() > 0);
        String text = new String(Files.readAllBytes(english.toPath()), "UTF-8");
        assertTrue(text.startsWith("dictionary=main:en,locale=en,"));
        assertTrue(text.contains(" word=the,"));
    }

    @Test
    public void dictionaryLocaleOfSystemLocale() {
        // The region is kept only for pt_BR, in lower case. Austria and US fall back to the bare
        // language, Hebrew's "he" maps to "iw", and Japanese gives null.
        assertEquals("pt_br", DictionaryInstaller.getDictionaryLocale(new Locale("pt", "BR")));
        assertEquals("de", DictionaryInstaller.getDictionaryLocale(new Locale("de", "AT")));
        assertEquals("en", DictionaryInstaller.getDictionaryLocale(Locale.US));
        assertEquals("iw", DictionaryInstaller.getDictionaryLocale(new Locale("he", "IL")));
        assertNull(DictionaryInstaller.getDictionaryLocale(Locale.JAPAN));
    }
}
