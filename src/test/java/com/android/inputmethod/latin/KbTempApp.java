package com.android.inputmethod.latin;
// TEMP (keyboard helper's debugging until the lead's FotoApplication starts under Robolectric); to be deleted.
public class KbTempApp extends com.brinedor.fotoime.FotoApplication {
    @Override public void onCreate() { com.facebook.FacebookSdk.setApplicationId("0"); super.onCreate(); }
}
