/*
 * Shows a rating dialog with a close icon and a rate button over a background image. Rating opens
 * the store listing, stores pre_has_rate as true in private preferences and closes the dialog.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;

public class RateImeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dialog);
        View rootRateDialog = findViewById(R.id.root_rate_dialog);
        rootRateDialog.findViewById(R.id.rate_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateImeActivity.this.finish();
            }
        });
        Button rateApp = (Button) findViewById(R.id.btn_rate_app);
        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no activity can open the store link, the exception is only printed, so the
                // preference stays unset and the dialog stays open.
                try {
                    ThemeUtils.openUrlInPlayStore(RateImeActivity.this, "https://play.google.com/store/apps/details?id=com.emoji.input.gif.theme.keyboard");
                    SharedPreferences preferences = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("pre_has_rate", true).apply();
                    finish();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        SimpleDraweeView rateBg = (SimpleDraweeView) findViewById(R.id.sdv_rate);
        Uri uri = Uri.parse("res://" + getPackageName() + "/" + R.drawable.rate_background);
        rateBg.setImageURI(uri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
