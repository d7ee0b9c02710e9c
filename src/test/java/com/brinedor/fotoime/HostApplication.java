package com.brinedor.fotoime;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application as the host runs it (robolectric.properties names it): FotoApplication whole, on a device without
 * Google Play services. Robolectric would otherwise answer the Facebook SDK's bind to the advertising-id service with
 * a null binder, which no device does.
 */
public class HostApplication extends FotoApplication {

    @Override
    public void onCreate() {
        // Declared before super.onCreate() because the bind happens while the application starts.
        // Declared afterwards, it would come too late.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
