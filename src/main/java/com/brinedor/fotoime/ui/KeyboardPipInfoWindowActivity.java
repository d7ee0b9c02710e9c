package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinedor.fotoime.SetupWizardActivity;
import com.emoji.input.gif.theme.keyboard.R;

/** The prompt to activate this keyboard before a theme, sound or font can be used: it leads to the setup guide. */
public class KeyboardPipInfoWindowActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foto_keyboard_pip_info);
        findViewById(R.id.pip_info_activate).setOnClickListener(this);
        // A tap on the root, outside the prompt, only closes it.
        findViewById(R.id.pip_info_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pip_info_activate) {
            startActivity(new Intent(this, SetupWizardActivity.class));
        }
        // Runs for both views, so after the activate tap the prompt closes and the setup guide is
        // left on top.
        finish();
    }
}
