package com.brinedor.fotoime.ui.emoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.ContentSwitcher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * The running keyboard, as the system hosts it (Robolectric has no input method manager): LatinIME
 * with its input view in its shown window over an activity, bound to an editor's own InputConnection.
 * The editor is an EditText of a bare activity, or one of the app's own screens.
 */
public class PagesKeyboard {

    private final ServiceController<LatinIME> service;
    public final LatinIME ime;
    public final Activity activity;
    public final EditText editor;

    public PagesKeyboard() {
        // By default the editor belongs to an outside app's package.
        this("com.example.editor");
    }

    /** The keyboard typing into an app with the given package name. */
    public PagesKeyboard(String editorPackage) {
        // The bare activity needs window focus for its EditText to take focus.
        this(Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get(), null, editorPackage);
    }

    /** The keyboard typing into an editor of one of the app's own (running) screens. */
    public PagesKeyboard(Activity activity, EditText editor) {
        this(activity, editor, activity.getPackageName());
    }

    private PagesKeyboard(Activity activity, EditText editor, String editorPackage) {
        // pages are cached across keyboards by the switcher: start from none, as a fresh process does
        ContentSwitcher.getInstance().clearCurrent();
        // The service is only created. Input is started by hand below, as the system would do.
        service = Robolectric.buildService(LatinIME.class).create();
        ime = service.get();
        this.activity = activity;
        if (editor == null) {
            editor = new EditText(activity);
            activity.setContentView(editor);
        }
        this.editor = editor;
        editor.requestFocus();
        InputMethod method = (InputMethod) ime.onCreateInputMethodInterface();
        // The input view is set before input starts, so onStartInputView finds it.
        ime.setInputView(ime.onCreateInputView());
        EditorInfo info = new EditorInfo();
        // The editor does not fill in the package name. The system normally does.
        info.packageName = editorPackage;
        // The editor's own connection makes text typed by the keyboard land in the EditText.
        InputConnection connection = editor.onCreateInputConnection(info);
        method.startInput(connection, info);
        ime.onStartInputView(info, false);
        // the system gives the keyboard's window its token, then shows it: the pages build once shown
        try {
            // The window's token setter is not public, so it is called through reflection.
            Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(ime.getWindow(), new Binder());
        } catch (ReflectiveOperationException e) {
            // Without a token the keyboard cannot be shown, so setup cannot go on.
            throw new AssertionError(e);
        }
        ime.showWindow(true);
        idle();
    }

    /** The keyboard goes away for good: its window is hidden, then the service ends. */
    public void close() {
        // The window is hidden before the service is destroyed, in the order the system uses.
        ime.hideWindow();
        idle();
        service.destroy();
        idle();
    }

    public InputView inputView() {
        return ime.getInputView();
    }

    /** Taps a tab of the keyboard's candidates bar and lets the page build itself. */
    public View tapBar(int buttonId) {
        tap(inputView().findViewById(buttonId));
        idle();
        // The page shown is whatever the switcher holds after the tap.
        return ContentSwitcher.getInstance().getCurrentView();
    }

    /** A finger down and up on the view, as the bar's tabs take it. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The bar's tabs react to touch events, not to performClick. (1,1) lies inside the view,
        // and the up comes 50 ms after the down.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** What the view draws at a phone keyboard's size (real pixels under GraphicsMode NATIVE). */
    public static Bitmap picture(View view) {
        // A fixed 1080×600 size makes two pictures comparable pixel for pixel.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 600);
        Bitmap bitmap = Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public String text() {
        return editor.getText().toString();
    }

    public static void idle() {
        // Each pass moves the clock 200 ms and runs what is due. Three passes, 600 ms in all, also
        // run work posted by that work.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }
}
