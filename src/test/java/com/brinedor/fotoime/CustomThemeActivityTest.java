/*
 * Drives the DIY photo-theme editor and the DIY tab under Robolectric, judging each step by the
 * intents the activities start and by the files and preferences left behind. The first test walks
 * the whole path: the tab row starts the editor, the album button asks for a pick, the pick leads
 * to a crop request sized to the screen, the crop result fills the preview, the seek bar sets an
 * overlay, and save writes theme 20001's files, its JSON entry and two preferences. The second
 * test seeds those same files and checks that a tap on the row applies them to the keyboard.
 */
package com.brinedor.fotoime;

import static com.brinedor.fotoime.SetupWizardActivityTest.setKeyboardState;
import static com.brinedor.fotoime.theme.ThemeTestKit.findText;
import static com.brinedor.fotoime.theme.ThemeTestKit.openMainPage;
import static com.brinedor.fotoime.theme.ThemeTestKit.rowOf;
import static com.brinedor.fotoime.theme.ThemeTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.utils.ThemeNavigator;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The DIY photo theme: the editor (album, crop, brightness, save) and the DIY tab applying it to the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeActivityTest {

    /** The editor's capture folder (a device path the code names); the tests remove what they make of it. */
    private static final File CAPTURE_ROOT = new File("/mnt/sdcard");

    private Application app;
    private SharedPreferences prefs;
    /**
     * Whether the capture folder was there before the test; tearDown removes it only when the test
     * created it, so a folder that already held files is left alone.
     */
    private boolean captureRootExisted;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // lastClickTime is static, so setting it to 0 gives every test the same starting value
        // whatever ran before it.
        ThemeNavigator.lastClickTime = 0;
        // ContentSwitcher is a single shared instance; clearing its current view keeps a page from
        // an earlier test from counting as current here.
        ContentSwitcher.getInstance().clearCurrent();
        captureRootExisted = CAPTURE_ROOT.exists();
    }

    @After
    public void tearDown() {
        if (!captureRootExisted) {
            deleteTree(CAPTURE_ROOT);
        }
    }

    /**
     * Removes depth first, children before their parent, because File.delete fails on a non-empty
     * directory; listFiles gives null for a plain file or an unreadable path, which ends the
     * recursion there.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Writes a width-by-height bitmap of one color as a lossless PNG and returns the same File, so
     * callers can chain getPath or Uri.fromFile.
     */
    private static File png(File file, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Compares red, green and blue within 3 each and ignores alpha; e.g. expected (0,150,0) passes
     * for (0,152,1) and fails for (0,154,0). On failure the message shows both colors as 8-digit
     * hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("#%08x vs #%08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    /**
     * Sets the keyboard enabled and current first, the state a set-up keyboard has, then opens the
     * main page at index 1 and returns its recyclerview_customize list.
     */
    private RecyclerView openDiyTab() {
        setKeyboardState(true, true);
        return openMainPage(1, R.id.recyclerview_customize);
    }

    @Test
    public void pickCropBrightenAndSaveMakesTheSelectedDiyTheme() throws Exception {
        // Clicks the row holding the entry's text; the intent it starts is then built into a real
        // editor, since Robolectric only records started activities and does not run them.
        rowOf(findText(openDiyTab(), "Make a DIY theme")).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomThemeActivity.class.getName(), open.getComponent().getClassName());
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(editor);

        editor.findViewById(R.id.ll_custom_theme_album).performClick();
        // The album button starts a pick for result under Crop's pick request code; receiveResult
        // on that same intent feeds the answer back to the editor.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The picked photo is a 120x90 solid red PNG in the cache folder; its file Uri goes back
        // as the result data.
        Uri photo = Uri.fromFile(png(new File(app.getCacheDir(), "photo.png"), Color.rgb(200, 0, 0), 120, 90));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo, crop.intent.getData());
        // The crop is bounded by the screen: max_x and aspect_x are the display width in pixels,
        // max_y and aspect_y are 259 dp in pixels; e.g. at density 1.5, 259 * 1.5 = 388.5 rounds
        // to 389.
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        int height = Math.round(259 * editor.getResources().getDisplayMetrics().density);
        assertEquals(width, crop.intent.getIntExtra("max_x", 0));
        assertEquals(height, crop.intent.getIntExtra("max_y", 0));
        assertEquals(width, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(height, crop.intent.getIntExtra("aspect_y", 0));
        // the crop screen writes the cropped picture to the output it was given
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 64x48 PNG written at the given output path, then that Uri returned, is what the editor
        // reads back as the cropped picture.
        png(new File(cropped.getPath()), Color.rgb(200, 0, 0), 64, 48);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        ImageView preview = (ImageView) editor.findViewById(R.id.custom_theme_content_view);
        // A BitmapDrawable background shows the cropped picture was loaded into the preview.
        assertTrue(preview.getBackground() instanceof BitmapDrawable);
        ((SeekBar) editor.findViewById(R.id.bg_brightness_seekbar)).setProgress(300);
        assertEquals("17%", ((TextView) editor.findViewById(R.id.custom_theme_bright_num)).getText().toString());
        // a white overlay of alpha 45 over the picture
        assertEquals(0x2dffffff, ((ColorDrawable) preview.getDrawable()).getColor());
        // Save finishes asynchronously: waitFor polls until the editor is finishing, and idling
        // the main looper after that runs whatever was still posted.
        editor.findViewById(R.id.tv_custom_theme_save).performClick();
        waitFor(editor::isFinishing);
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The new theme gets id 20001, a folder customtheme/20001 under the files folder, an icon
        // 20001.png and a background 20001_bg.png of 321x228, here made from a 64x48 crop.
        File dir = new File(app.getFilesDir(), "customtheme/20001");
        File background = new File(dir, "20001_bg.png");
        assertTrue(new File(dir, "20001.png").exists());
        Bitmap saved = BitmapFactory.decodeFile(background.getPath());
        assertEquals(321, saved.getWidth());
        assertEquals(228, saved.getHeight());
        // The first entry of the JSON list stored as diy_wallpaper_theme holds id 20001, type 2
        // and the background path; the two preferences then point the keyboard at the same theme
        // and file.
        JSONObject entry = new JSONArray(ThemeUtils.loadJsonFromFile("diy_wallpaper_theme")).getJSONObject(0);
        assertEquals(20001, entry.getInt("themeId"));
        assertEquals(2, entry.getInt("type"));
        assertEquals(background.getPath(), entry.getString("picbackground"));
        assertEquals("20001", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals(background.getPath(), prefs.getString("diy_background_path", null));
    }

    @Test
    public void diyTabListsTheSavedThemeAndATapMakesItTheKeyboardBackground() throws Exception {
        // Seeds what a save leaves: theme 20001's folder with a blue icon and a green background,
        // and its list entry through ThemeManager.
        File dir = new File(app.getFilesDir(), "customtheme/20001");
        dir.mkdirs();
        String icon = png(new File(dir, "20001.png"), Color.rgb(0, 0, 180), 321, 228).getPath();
        String background = png(new File(dir, "20001_bg.png"), Color.rgb(0, 150, 0), 321, 228).getPath();
        CustomThemeItem item = new CustomThemeItem(icon, icon, "My DIY theme", 2, 20001, 5);
        item.setImageUrl(background);
        ThemeManager.getInstance().saveDiyTheme(item);
        // Starts from layout 3 and an empty background path, so the tap has both values to change.
        prefs.edit().putString("pref_keyboard_layout_20110916", "3").putString("diy_background_path", "").apply();
        // The keyboard exists before the tap, so the test can tell whether the tap rebuilds its
        // input view.
        LatinIME ime = new PagesKeyboard().ime;
        Object before = ime.getInputView();

        rowOf(findText(openDiyTab(), "My DIY theme")).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("20001", prefs.getString("pref_keyboard_layout_20110916", null));
        assertEquals(background, prefs.getString("diy_background_path", null));
        // A new input view object means the keyboard was rebuilt; its frame background must be the
        // saved green PNG, and pixel (10,10) lies well inside the 321x228 image.
        assertNotSame(before, ime.getInputView());
        BitmapDrawable keyboardBackground = (BitmapDrawable) ime.getInputView().findViewById(R.id.main_keyboard_frame).getBackground();
        assertColor(Color.rgb(0, 150, 0), keyboardBackground.getBitmap().getPixel(10, 10));
        assertEquals(PreviewKeyboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingWithoutAPictureClosesTheEditorWithoutATheme() throws Exception {
        // Built with no intent and no picture picked.
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();

        editor.findViewById(R.id.tv_custom_theme_save).performClick();
        waitFor(editor::isFinishing);
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // The latest dialog is no longer showing once the editor has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No theme list was stored and the layout preference is still unset, so nothing was
        // selected.
        assertEquals("", ThemeUtils.loadJsonFromFile("diy_wallpaper_theme"));
        assertEquals(null, prefs.getString("pref_keyboard_layout_20110916", null));
    }

    @Test
    public void cameraPhotoGoesToTheCropScreen() {
        CustomThemeActivity editor = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(editor);

        // The camera intent carries an EXTRA_OUTPUT Uri and the test's result has no data, so the
        // editor must take the photo from that Uri, which it passes on as the crop input.
        editor.findViewById(R.id.ll_custom_theme_photo).performClick();
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
    }
}
