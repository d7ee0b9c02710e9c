/*
 * Lets the user build a custom keyboard theme from a camera photo or an album image, tint it
 * lighter or darker with a seek bar, and save the result as the keyboard's theme. The camera path
 * writes to a fixed custom.jpg, crops it with request code cropRequestCode and rotates it; the
 * album path goes through Crop's pick and crop request codes. Both paths store the cropped image
 * in CustomThemeState.croppedBitmap, which applyBackground copies into backgroundBitmap and the
 * preview. Saving composes backgroundBitmap, the brightness overlay and a template on a background
 * thread, writes the images, registers the theme and broadcasts an update. FotoApplication
 * configures the libraries this screen uses at startup.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.customtheme.CustomThemeState;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.emoji.input.gif.theme.keyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.apk.ThemeResourceManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.ContentSwitcher;
import com.brinedor.fotoime.ui.LoadingDialog;
import com.brinedor.fotoime.utils.BitmapUtils;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.soundcloud.android.crop.Crop;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles clicks for the root layout, the photo and album entries and the default and save buttons
 * through the single onClick switch.
 */
public class CustomThemeActivity extends Activity implements View.OnClickListener {

    /**
     * Image the preview shows and that saving scales into the theme; it comes from the saved
     * background path at startup or from the latest crop via applyBackground, and must be non-null
     * when saving.
     */
    private Bitmap backgroundBitmap;

    private RelativeLayout rootLayout;

    private ImageView previewView;

    private SimpleDraweeView templateView;

    private LinearLayout photoLayout;

    private LinearLayout albumLayout;

    private TextView defaultButton;

    private TextView saveButton;

    private SeekBar brightnessSeekBar;

    private TextView brightnessText;

    /**
     * These must stay distinct from Crop.REQUEST_PICK and Crop.REQUEST_CROP, because
     * onActivityResult switches on all four as case labels.
     */
    private final int cropRequestCode = 2;
    private final int cameraRequestCode = 3;

    /**
     * Used as the crop height and aspect, so crops match the on-screen preview area converted to
     * pixels by getPreviewHeightPx.
     */
    private final float previewHeightDp =  259.0F;

    //亮度变化范围
    private final int maxProgress = 510;
    /**
     * Neutral seek position: at 255 the overlay has alpha 0, below it the overlay darkens and
     * above it the overlay lightens.
     */
    private final int midProgress = 255;

    private final String defaultBrightnessText = "0%";

    private final int minProgress = 0;

    /**
     * Tints 0 to 15 give a single hex digit, so they get a leading "0" to keep the alpha two
     * characters, e.g. 10 becomes "a" and then "0a".
     */
    private final int hexSingleDigitLimit = 15;
    private final String blackColorHex = "000000";
    private final String whiteColorHex = "FFFFFF";

    /**
     * Maps a seek position to an "#AARRGGBB" string: the distance from 255 becomes the alpha of
     * white (above) or black (below). Outside 0..510 no branch matches and the initial empty
     * string is returned.
     */
    private String colorForBrightness(int progress){

        String color = "";
        if( progress >= midProgress && progress <= maxProgress){
            // E.g. progress 300 gives tint 45, hex "2d", color "#2dFFFFFF", a white layer at alpha
            // 45 of 255.
            int tint = progress - midProgress;

            String hex = "";
            if( tint >= 0 && tint <= hexSingleDigitLimit) {
                hex = "0" + Integer.toHexString(tint);
            } else {
                hex = Integer.toHexString(tint);
            }

            color = "#"+hex+whiteColorHex;

        } else if(progress < midProgress && progress >= minProgress) {
            // E.g. progress 250 gives tint 5, hex "05", color "#05000000", a nearly clear black
            // layer.
            int tint = midProgress - progress;

            String hex = "";
            if( tint >= 0 && tint <= hexSingleDigitLimit) {
                hex = "0" + Integer.toHexString(tint);
            } else {
                hex = Integer.toHexString(tint);
            }

            color = "#"+hex+ blackColorHex;
        }

        return color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this precedes
        // super.onCreate and the layout.
        requestWindowFeature(  Window.FEATURE_CUSTOM_TITLE  );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_theme_activity);

        getWindow().setFeatureInt(   Window.FEATURE_CUSTOM_TITLE,  R.layout.custom_theme_show);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));

        rootLayout = (RelativeLayout) findViewById(R.id.custom_theme_rl);
        rootLayout.setOnClickListener(this);

        previewView = (ImageView)findViewById(R.id.custom_theme_content_view);

        Uri uri = Uri.parse("res:///" + R.drawable.custom_theme_template);

        templateView = (SimpleDraweeView) findViewById(R.id.foto_custom_theme_template);
        templateView.setImageURI(uri);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This key holds the background image written by the last save, so the preview reopens
        // with that image, its tint already baked in.
        String backgroundPath = preferences.getString( "diy_background_path", "");

        if( !TextUtils.isEmpty(backgroundPath) ){
            try{

                // If decoding runs out of memory the preview stays empty and backgroundBitmap
                // stays null until a new image is cropped.
                backgroundBitmap = DeviceAppUtils.decodeBitmapFile(backgroundPath);
                previewView.setBackgroundDrawable( new BitmapDrawable(backgroundBitmap) );

            } catch (OutOfMemoryError e ){

            }
        }

        brightnessSeekBar = (SeekBar) findViewById(R.id.bg_brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

        brightnessText = (TextView) findViewById(R.id.custom_theme_bright_num);

        photoLayout = (LinearLayout)findViewById(R.id.ll_custom_theme_photo);
        albumLayout = (LinearLayout)findViewById(R.id.ll_custom_theme_album);

        defaultButton = (TextView)findViewById(R.id.tv_custom_theme_default);
        saveButton = (TextView)findViewById(R.id.tv_custom_theme_save);

        photoLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Current seek position, 0 to 510; createColorBitmap reads it when saving, so the saved tint
     * is whatever the bar last reported.
     */
    private int brightness = midProgress;

    private String brightnessLabel = "";


    /**
     * Each move repaints the overlay on the preview's foreground, leaving the background image
     * untouched, and updates the percentage label.
     */
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brightness = progress;

            try{

                // Color.parseColor rejects malformed strings with IllegalArgumentException, which
                // is only logged so the label still updates.
                previewView.setImageDrawable(new ColorDrawable( Color.parseColor(colorForBrightness(progress)) ));

            } catch (IllegalArgumentException e ){

                Log.i("wrong_color","color");
            }

            if( progress >= midProgress) {

                // E.g. progress 300 gives 45*100/255 = 17 after integer truncation, shown as
                // "17%"; 510 gives "100%".
                int brightValue = (progress - midProgress)*100/255;
                brightnessLabel = Integer.toString(brightValue)+"%";
            }
            else if( progress < midProgress ) {

                // E.g. progress 0 gives 255*100/255 = 100, shown as "-100%".
                int darkValue = ( midProgress-progress)*100/255;
                brightnessLabel = "-" + Integer.toString(darkValue)+"%";

            }
            brightnessText.setText(brightnessLabel);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping outside the controls closes the screen and reports a result, the same way a
            // successful save does.
            case R.id.custom_theme_rl:
                Intent result = new Intent();
                result.putExtra( "custom_theme_result",     true);
                setResult(RESULT_OK, result);
                finish();
                break;
            case R.id.ll_custom_theme_photo:

                // Resets custom.jpg and clears CustomThemeState.croppedBitmap before the camera
                // writes its photo into that file.
                prepareImageFile();
                openCamera();
                FlurryAgent.logEvent("Custom_OpenCamera");

                break;
            case R.id.ll_custom_theme_album:

                // Also resets custom.jpg, although the album path crops into the cache directory
                // instead.
                prepareImageFile();
                openAlbum();
                FlurryAgent.logEvent("Custom_OpenPicture");

                break;
            case R.id.tv_custom_theme_default:

                brightness = midProgress;
                // midProgress is the neutral position; setProgress also fires the listener, which
                // repaints the preview.
                brightnessSeekBar.setProgress(midProgress);
                brightnessText.setText(defaultBrightnessText);
                previewView.setImageDrawable( new ColorDrawable( Color.TRANSPARENT ) );

                break;
            case R.id.tv_custom_theme_save:

                saveTheme();

                break;
        }
    }

    private SharedPreferences preferences;

    /**
     * Created on the main thread, so it dismisses the dialog on the main thread when the saving
     * thread posts any message.
     */
    private Handler dialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try{
                if( progressDialog!=null && progressDialog.isShowing() ){
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e ){
                e.printStackTrace();
            }
        }
    };

    private LoadingDialog progressDialog = null;

    private void saveTheme(){

        // Kept in a field so dialogHandler can dismiss it later from the saving thread's message.
        progressDialog = new LoadingDialog(this, R.string.foto_custom_theme_using, R.anim.frame);
        progressDialog.show();

        // Rendering and writing the theme files happen off the main thread; any exception just
        // closes the dialog and the screen without a result.
        new Thread(){
            @Override
            public void run() {
                super.run();

                try{
                    buildCustomTheme();

                    // The dialog is dismissed before finishing so it is not left attached to a
                    // finished activity.
                    dialogHandler.sendEmptyMessage(0);

                    Intent result = new Intent();
                    result.putExtra("custom_theme_result",  true);
                    setResult(RESULT_OK, result);
                    finish();

                    // Cached theme resources and the current content are dropped after the new
                    // theme is registered, so the keyboard reloads them.
                    ThemeResourceManager.getInstance().clearThemeResources();
                    ContentSwitcher.getInstance().clearCurrent();

                } catch (Exception e ){
                    dialogHandler.sendEmptyMessage(0);
                    finish();
                }


            }
        }.start();
    }

    /**
     * Returns a 321x228 bitmap filled with the overlay color for the current brightness; it takes
     * its config from backgroundBitmap, so that must be set.
     */
    private Bitmap createColorBitmap() {
        Bitmap colorBitmap = Bitmap.createBitmap(321, 228, backgroundBitmap.getConfig());
        Canvas canvas = new Canvas(colorBitmap);

        ColorDrawable colorDrawable = new ColorDrawable( Color.parseColor(colorForBrightness(brightness)) );
        colorDrawable.setBounds(0, 0, 321, 228);
        colorDrawable.draw(canvas);

        return colorBitmap;
    }

    /**
     * Renders backgroundBitmap stretched to 321x228 with the brightness overlay on top, without
     * the template; buildCustomTheme stores the result as the theme's background image.
     */
    private Bitmap createPreviewBitmap(){

        ArrayList<Bitmap> tempBitmaps = new ArrayList<Bitmap>();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(321, 228, backgroundBitmap.getConfig());

            Canvas canvas = new Canvas(bitmap);

            // The two scales are independent, so the aspect is not kept: a 1080x800 image scales
            // by about 0.297 and 0.285.
            float scaleX = 321.0F / backgroundBitmap.getWidth();
            float scaleY = 228.0F / backgroundBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap scaleBitmap = Bitmap.createBitmap( backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true );

            tempBitmaps.add(scaleBitmap);

            canvas.drawBitmap(scaleBitmap, new Matrix(), null);
            Bitmap colorBitmap = createColorBitmap();
            tempBitmaps.add(colorBitmap);
            canvas.drawBitmap(colorBitmap, new Matrix(), null);
        } catch (OutOfMemoryError e) {
            recycleBitmaps(tempBitmaps);

            if( Fabric.isInitialized() ) {
                Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
            }

            // Out of memory yields null, which buildCustomTheme checks before saving the
            // background file.
            return null;

        } catch (Exception e){

            if( Fabric.isInitialized() ){
                CrashlyticsCore.getInstance().logException(e);
            }
        }

        // The scaled and overlay bitmaps are already drawn into the result, so they are released;
        // the result itself is not in the list.
        recycleBitmaps(tempBitmaps);

        return bitmap;
    }

    /**
     * Recycles every non-null, not yet recycled bitmap in the list, so calling it twice on the
     * same list does nothing the second time.
     */
    private void recycleBitmaps( ArrayList<Bitmap> list ){

        if( list!=null && list.size()>0 ){

            for( Bitmap item : list ){

                if( item!=null && !item.isRecycled()) {
                    item.recycle();
                }
            }

            System.gc();
        }
    }

    /**
     * Builds the theme on the saving thread: a 321x228 image of the background, the overlay and
     * the template, saved as the theme image; then the preview without the template, saved with an
     * "_bg" suffix. Both are registered as a theme item, stored in preferences and announced by
     * broadcast. Failures reach saveTheme as exceptions.
     */
    private void buildCustomTheme(){

        ArrayList<Bitmap> tempBitmaps = new ArrayList<Bitmap>();
        Bitmap bitmap = null;
        String iconFilePath = "";
        String bgFilePath = "";
        try {
            bitmap = Bitmap.createBitmap(321, 228, backgroundBitmap.getConfig());
            // Unlike in createPreviewBitmap, the composed bitmap is in the temp list too, because
            // it is recycled at the end once written to a file.
            tempBitmaps.add(bitmap);

            Canvas canvas = new Canvas(bitmap);

            float scaleX = 321.0F / backgroundBitmap.getWidth();
            float scaleY = 228.0F / backgroundBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap scaleBitmap = Bitmap.createBitmap( backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true );

            tempBitmaps.add(scaleBitmap);

            canvas.drawBitmap(scaleBitmap, new Matrix(), null);
            Bitmap colorBitmap = createColorBitmap();
            tempBitmaps.add(colorBitmap);
            canvas.drawBitmap(colorBitmap, new Matrix(), null);

            // The template is drawn last, over the tinted background, and stretched to 321x228 the
            // same way.
            Bitmap templateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.custom_theme_src);
            tempBitmaps.add(templateBitmap);

            float templateScaleX = 321.0F / templateBitmap.getWidth();
            float templateScaleY = 228.0F / templateBitmap.getHeight();
            Matrix templateMatrix = new Matrix();
            templateMatrix.postScale(templateScaleX, templateScaleY);
            Bitmap templateScaleBitmap = Bitmap.createBitmap( templateBitmap, 0, 0, templateBitmap.getWidth(), templateBitmap.getHeight(), templateMatrix, true );
            tempBitmaps.add(templateScaleBitmap);
            canvas.drawBitmap(templateScaleBitmap, new Matrix(), null);
        } catch (OutOfMemoryError e) {
            recycleBitmaps(tempBitmaps);

            if( Fabric.isInitialized() ) {
                Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
            }

            // saveTheme then closes the screen without a result, as for any other failure.
            throw new RuntimeException(e);

        }

        try {

            // The same id and its string form name both files, with the "_bg" suffix keeping the
            // background file apart from the theme image.
            int customThemeId = 20001;

            iconFilePath = DeviceAppUtils.saveCustomThemeBitmap(getApplicationContext(), bitmap, customThemeId,
                    Integer.toString(customThemeId));

            // The preview joins the temp list so it is recycled at the end; a null from out of
            // memory leaves bgFilePath empty.
            Bitmap createBitmap = createPreviewBitmap();
            tempBitmaps.add(createBitmap);

            if( createBitmap != null ){

                bgFilePath = DeviceAppUtils.saveCustomThemeBitmap(getApplicationContext(), createBitmap, customThemeId,
                        Integer.toString(customThemeId)+"_bg");
            }

        } catch (IOException e) {

            recycleBitmaps(tempBitmaps);

            // The save fails (saveTheme closes the screen without a result) only when Fabric is
            // running; otherwise saving continues with whichever paths were written.
            if( Fabric.isInitialized() ) {
                Answers.getInstance().logCustom(new CustomEvent("saveCustomBgFile:IOException"));
                throw new RuntimeException(e);
            }
        }

        // The theme image path is passed for both of the first two arguments, and the background
        // path is attached separately as the image URL.
        CustomThemeItem themeItem = new CustomThemeItem( iconFilePath , iconFilePath,
                getString(R.string.foto_theme_customize), 2, 20001,
                5);
        themeItem.setImageUrl(bgFilePath);
        ThemeManager.getInstance().saveDiyTheme(themeItem);
        // Makes the new theme the selected keyboard layout by storing its id as a string.
        preferences.edit().putString( "pref_keyboard_layout_20110916", themeItem.getThemeId()  + "").apply();

        // onCreate reads this path next time, so the preview reopens with the saved tinted
        // background.
        preferences.edit().putString( "diy_background_path", themeItem.getImageUrl() ).apply();
        ContentSwitcher.getInstance().clearCurrent();
        // Announces the new theme on this action so receivers can reload it.
        sendBroadcast( new Intent("com.emoji.input.gif.theme.keyboard.update.theme.action") );

        recycleBitmaps(tempBitmaps);

        // The camera photo is no longer needed once the theme files are written.
        File deleteFile = new File( "/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom/custom.jpg" );

        if (deleteFile.exists()){
            deleteFile.delete();
        }
    }

    private void openAlbum(){
        Crop.pickImage(this);
    }

    /**
     * Asks a camera app to write a full-size photo to custom.jpg; the camera result case then
     * crops from CustomThemeState.photoUri. If no camera app exists, the event is only logged.
     */
    private void openCamera(){

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // startCrop crops the photo from this file once the camera returns.
        CustomThemeState.photoUri = Uri.fromFile(new File( "/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom/custom.jpg" ));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CustomThemeState.photoUri);

        try {
            startActivityForResult(intent, cameraRequestCode);
        } catch ( ActivityNotFoundException e ) {

            if( Fabric.isInitialized() ) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:" + intent.getAction()));
            }
        }
    }

    /**
     * Ensures an empty custom.jpg exists under the share/custom directory, creating the directory
     * or replacing a non-directory in its place. Creation failures are only logged.
     */
    private void prepareImageFile(){

        File file = new File("/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom/custom.jpg");

        if( !file.exists() ){

            File parentFile = new File( "/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom" );

            if( !parentFile.exists() ){

                parentFile.mkdirs();

            } else if( !parentFile.isDirectory() ) {

                parentFile.delete();
                parentFile.mkdirs();
            }

            try {

                file.createNewFile();
            } catch (IOException e) {

                if( Fabric.isInitialized() ) {
                    Answers.getInstance().logCustom(new CustomEvent("one IOException:"+"/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom"));
                }
            }

        } else {

            // An existing file is deleted and recreated so no older photo remains in it.
            file.delete();

            try {

                file.createNewFile();
            } catch (IOException e) {

                if( Fabric.isInitialized() ) {
                    Answers.getInstance().logCustom(new CustomEvent("two IOException:"+"/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom"));
                }
            }
        }

        // Only drops the reference without recycling it, so a later recycleCustomBackground leaves
        // that bitmap alone.
        CustomThemeState.croppedBitmap = null;
    }

    /**
     * Caches the width in CustomThemeState.screenWidth; a negative value means it has not been
     * read yet.
     */
    private int getScreenWidth(){

        if( CustomThemeState.screenWidth < 0) {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            CustomThemeState.screenWidth = display.getWidth();  // deprecated
        }

        return CustomThemeState.screenWidth;
    }

    private int getPreviewHeightPx(){

        return DeviceAppUtils.dpToPx(getApplicationContext(), previewHeightDp);
    }

    /**
     * Crops the camera photo into a new temp file, reporting back under cropRequestCode, where
     * getBitmapFromIntent decodes the output.
     */
    private void startCrop() {

        try {
            File tmpFile = File.createTempFile("corp", ".jpg");
            Uri tmpUri = Uri.fromFile(tmpFile);

            Crop crop = Crop.of(CustomThemeState.photoUri,  tmpUri);
            // Width and height serve as both the size limit and the aspect, so crops have the
            // preview's shape.
            crop.withMaxSize(getScreenWidth(), getPreviewHeightPx());
            crop.withAspect(getScreenWidth(), getPreviewHeightPx());
            crop.start(this,  cropRequestCode);

        } catch (IOException e) {

            if( Fabric.isInitialized() ) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:CROP"));
            }
        }
    }

    /**
     * Decodes the crop output named in the result intent; returns null for a null intent or output
     * URI, a missing file or out of memory.
     */
    private Bitmap getBitmapFromIntent( Intent result) {

        Bitmap cropBitmap= null;

        if (result != null) {

            final Uri resultUri = Crop.getOutput(result);

            if( resultUri != null ){

                try {

                    cropBitmap = BitmapFactory.decodeStream(getApplicationContext().getContentResolver().openInputStream(resultUri));

                } catch (FileNotFoundException e) {

                } catch (OutOfMemoryError e1) {

                }
            }
        }

        return cropBitmap;
    }

    /**
     * Releases the shared cropped bitmap and clears the field, so it is never recycled twice.
     */
    private void recycleCustomBackground(){

        if( CustomThemeState.croppedBitmap != null && !CustomThemeState.croppedBitmap.isRecycled() ){

            CustomThemeState.croppedBitmap.recycle();
            CustomThemeState.croppedBitmap = null;

            System.gc();
        }
    }

    /**
     * Album images are cropped into "cropped" in the cache directory; Crop.start uses
     * Crop.REQUEST_CROP, which routes the result to handleCropResult.
     */
    private void startCropFromUri(Uri source){

        Crop crop = Crop.of(source,
                Uri.fromFile(new File(getCacheDir(), "cropped")));
        crop.withMaxSize(getScreenWidth(), getPreviewHeightPx());
        crop.withAspect(getScreenWidth(), getPreviewHeightPx());
        crop.start(this);
    }

    /**
     * Loads the album crop output and makes it the new background; if loading fails the old
     * cropped bitmap is kept, and applyBackground still runs.
     */
    private void handleCropResult( int resultCode, Intent result){

        if (resultCode == RESULT_OK) {

            try {
                final Bitmap cropBitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), Crop.getOutput(result));

                // Marks the shared state as updated, so applyBackground takes the new image into
                // backgroundBitmap and the preview.
                CustomThemeState.backgroundUpdated = true;

                recycleCustomBackground();
                CustomThemeState.croppedBitmap = cropBitmap;

            } catch (IOException e) {

                e.printStackTrace();

            } catch (OutOfMemoryError e1) {

            } catch (SecurityException e2) {

            }

            // backgroundBitmap may still refer to the cropped bitmap just recycled, so this call
            // replaces it with the new one.
            applyBackground();

        } else if (resultCode == Crop.RESULT_ERROR) {

            // RESULT_ERROR is the error result code; Crop.getError supplies the message for the toast.
            Toast.makeText(CustomThemeActivity.this,
                    Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    //flurry--------------------------------------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions follow this screen's visible lifetime, started in onStart and ended in
        // onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * When the shared state says the background changed, points backgroundBitmap and the preview
     * at the cropped bitmap; CustomThemeState.load runs before each read of that state.
     */
    private void applyBackground(){

        CustomThemeState.load();

        if( CustomThemeState.backgroundUpdated) {

            CustomThemeState.load();
            backgroundBitmap = CustomThemeState.croppedBitmap;

            CustomThemeState.load();
            previewView.setBackgroundDrawable( new BitmapDrawable(CustomThemeState.croppedBitmap) );
        }
    }

    /**
     * Routes results: camera leads to startCrop, its crop to cropRequestCode; album pick leads to
     * startCropFromUri, its crop to handleCropResult.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        switch( requestCode ){

            case cropRequestCode :

                if( resultCode == RESULT_OK ){

                    Bitmap cropBitmap = getBitmapFromIntent( result );

                    // A crop is accepted only if it decoded, differs from the current cropped
                    // bitmap and is no taller than the screen width.
                    if( cropBitmap!=null && !cropBitmap.equals(CustomThemeState.croppedBitmap) && cropBitmap.getHeight() <= getScreenWidth() ){

                        // The angle comes from the camera's custom.jpg, so only this camera path
                        // is rotated; album crops are used as cropped.
                        int rotatedAngle = BitmapUtils.getImageRotation( "/mnt/sdcard/com.emoji.input.gif.theme.keyboard/files/share/custom/custom.jpg" );

                        if( rotatedAngle != 0 ){

                            cropBitmap = BitmapUtils.rotateBitmap(cropBitmap, rotatedAngle);
                        }

                        CustomThemeState.backgroundUpdated = true;

                        // The old bitmap is recycled before the new one is stored, and
                        // applyBackground then moves backgroundBitmap off the recycled one.
                        recycleCustomBackground();
                        CustomThemeState.croppedBitmap = cropBitmap;

                        applyBackground();
                    }
                }

                break;

            case cameraRequestCode :

                if( resultCode == RESULT_OK ) {

                    // A cancelled camera skips cropping, leaving the current background as it is.
                    startCrop();
                }

                break;

            // The album pick result and the crop result, both using Crop's request codes.
            case Crop.REQUEST_PICK:

                if( result != null ) {

                    // The picked image's URI becomes the crop source; a null intent, as on cancel,
                    // is ignored.
                    startCropFromUri( result.getData() );
                }

                break;

            case Crop.REQUEST_CROP:

                if( result != null ){
                    // handleCropResult checks the result code itself, showing Crop's error message
                    // on RESULT_ERROR.
                    handleCropResult( resultCode, result );
                }

                break;
        }
    }
}
