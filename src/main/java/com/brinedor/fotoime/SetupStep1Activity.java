package com.brinedor.fotoime;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.emoji.input.gif.theme.keyboard.R;

/** The hint shown over the system's input method settings: turn this keyboard on. A tap closes it. */
public class SetupStep1Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_setup_step1);
        // The whole root is the tap target, so a tap anywhere closes the hint.
        findViewById(R.id.setup_step1_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
