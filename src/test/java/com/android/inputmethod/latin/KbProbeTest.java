package com.android.inputmethod.latin;
// TEMP probe, to be deleted.
import android.view.View;
import android.view.inputmethod.EditorInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = KbTempApp.class)
public class KbProbeTest {
    @Test public void probe() throws Exception {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        System.out.println("PROBE attached before: " + ime.getInputView().isAttachedToWindow());
        try { ime.showWindow(true); System.out.println("PROBE showWindow ok"); } catch (Throwable t) { System.out.println("PROBE showWindow: " + t); }
        System.out.println("PROBE attached after showWindow: " + ime.getInputView().isAttachedToWindow()+ " shown " + ime.isInputViewShown());
        try { ime.getWindow().show(); System.out.println("PROBE dialog show ok"); } catch (Throwable t) { System.out.println("PROBE dialog.show: " + t); t.printStackTrace(System.out);}
        System.out.println("PROBE attached after dialog show: " + ime.getInputView().isAttachedToWindow());
        View root = ime.getInputView().getRootView();
        System.out.println("PROBE root " + root + " " + root.getWidth() + "x" + root.getHeight() + " iv " + ime.getInputView().getWidth()+"x"+ime.getInputView().getHeight());
    }
}
