/*
 * Shows a themed dialog that recommends another keyboard app, and closes the activity once the
 * user answers or dismisses it. onCreate inflates the layout, points both buttons at onClick and
 * shows the dialog. Any dismissal of the dialog, including a touch outside it, finishes the
 * activity, so the activity lives only as long as the dialog. onStart and onStop open and close a
 * Flurry analytics session.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.emoji.input.gif.theme.keyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;

public class RecommendJapaneseActivity extends Activity implements View.OnClickListener {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.foto_recommand_japanese, null);
        Button btnGetItNow = (Button) view.findViewById(R.id.foto_recommand_get_it_now);
        Button btnNotNow = (Button)view.findViewById(R.id.foto_recommand_not_now);
        btnGetItNow.setOnClickListener(this);
        btnNotNow.setOnClickListener(this);

        // The dialog is kept in a field so onDestroy can dismiss it if it is still showing when
        // the activity is destroyed.
        dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RecommendJapaneseActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foto_recommand_get_it_now:
                // Opens the store page for the recommended package, then finishes; onDestroy
                // dismisses the dialog.
                ThemeUtils.openPlayStore(this,"com.brinedor.japanese.keyboard");
                RecommendJapaneseActivity.this.finish();
                break;
            case R.id.foto_recommand_not_now:
                RecommendJapaneseActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from dismissing is ignored so teardown still completes.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        // The session ends before super.onStop, the reverse of onStart, which starts it after
        // super.onStart.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
