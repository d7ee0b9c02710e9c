/*
 * A ProgressDialog that swaps the stock content for a custom layout showing a message and a frame
 * animation, both given as resource ids at construction. onCreate inflates the views before
 * starting the animation, since startAnimation reads the icon and text fields that initViews
 * fills. Any exception or OutOfMemoryError during that setup closes the dialog instead of
 * propagating.
 */
package com.brinedor.fotoime.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.emoji.input.gif.theme.keyboard.R;

public class LoadingDialog extends ProgressDialog {

    private AnimationDrawable frameAnimation;
    private int frameIndex = 0;
    private Context context;
    private TextView loadingText;
    private ImageView loadingIcon;

    private int messageResId, backgroundResId;

    /**
     * backgroundResId must name an animation-list drawable. startAnimation casts the icon
     * background to AnimationDrawable, and any other drawable makes onCreate catch the failure and
     * dismiss.
     */
    public LoadingDialog(Context context, int messageResId, int backgroundResId){
        super(context);
        this.context = context;
        this.messageResId = messageResId;
        this.backgroundResId = backgroundResId;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            initViews();
            startAnimation();
        }catch (OutOfMemoryError e){

            try {
                if (this.isShowing()){ this.dismiss(); }
            }catch (IllegalArgumentException exception){
                exception.printStackTrace();
            }
        }catch (Exception e){

            try {
                if (this.isShowing()){ this.dismiss(); }
            }catch (IllegalArgumentException exception){
                exception.printStackTrace();
            }
        }

    }

    private void startAnimation(){
        loadingIcon.setBackgroundResource(backgroundResId);
        frameAnimation = (AnimationDrawable) loadingIcon.getBackground();
        // start is posted to the icon's message queue rather than called directly, so it runs
        // after the current setup returns.
        loadingIcon.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
        loadingText.setText(messageResId);
    }

    private void initViews(){
        setContentView(R.layout.progress_dialog);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingIcon = (ImageView) findViewById(R.id.loadingIv);
    }

}
