/*
 * Shows a notice dialog with no title and a transparent window, a top image loaded through Fresco
 * from a bundled drawable, and one button that dismisses the dialog and then notifies the
 * GotItListener if one was given.
 */
package com.brinedor.fotoime.ui.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImeNoticeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button gotItButton;

    private GotItListener listener;

    public ImeNoticeDialog(Context context, GotItListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.foto_dialog_ime_notice);

        SimpleDraweeView topImageView = (SimpleDraweeView) findViewById(R.id.sdv_top);
        topImageView.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + R.drawable.ime_notice_top));

        gotItButton = (Button) findViewById(R.id.tv_got_it);
        gotItButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the listener runs with the dialog already closing.
        dismiss();
        if (listener != null) {
            listener.onGotIt();
        }
    }

    public interface GotItListener {

        void onGotIt();
    }
}
