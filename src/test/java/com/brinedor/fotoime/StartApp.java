/*
 * Runs no assertions; it opens the app as a user would and dumps what each screen shows. It builds
 * MainActivity, builds whatever activity MainActivity started from the same intent, then raises
 * the keyboard over the preview screen's editor. For each, show idles the main looper, printTexts
 * walks the visible tree printing non-empty texts, and save draws the view to
 * target/screens/<name>.png, giving it a 1080x1920 layout first if it has no size. Native graphics
 * mode makes those drawings real pixels.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;

import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.emoji.PagesKeyboard;
import com.emoji.input.gif.theme.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host as a user opens it: the application, the launcher screen and the screen it leads to,
 * then the keyboard in an editor. Prints the texts each shows and saves a picture of each to target/screens/. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, "main");
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the first activity MainActivity started is followed, loaded by the class name in
        // its intent.
        if (next != null) {
            Activity guide = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            show(guide, "setup_guide");
        }

        // The keyboard: the try-the-keyboard screen's editor raises LatinIME's input view.
        PreviewKeyboardActivity host = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup().get();
        EditText editor = (EditText) host.findViewById(R.id.foto_preview_keyboard_edit);
        InputView keyboard = new PagesKeyboard(host, editor).inputView();
        System.out.println("== LatinIME's input view shows:");
        printTexts(keyboard);
        save(keyboard, "keyboard");
    }

    static void show(Activity activity, String name) throws Exception {
        // Idling first runs posted work, so the texts and the picture show the screen after it has
        // settled.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(root);
        save(root, name);
    }

    static void printTexts(View view) {
        // A hidden or gone view prints nothing, and its children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // of a pager's pages, only the one on screen
                if (!(group instanceof ViewPager) || group.getChildAt(i).getLeft() == group.getScrollX()) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }

    static void save(View view, String name) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // gets an exact 1080x1920 pass first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves against the working folder of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }
}
