/*
 * Lazily created singleton that fetches the Wi-Fi, location and audio system services from the
 * context passed on the first getInstance call. Contexts passed on later calls are ignored.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

public class SystemServiceHolder {

	private static SystemServiceHolder instance = null;
	private WifiManager wifiManager;
	private LocationManager locationManager;
	private final AudioManager audioManager;
	private Context context;

	public static SystemServiceHolder getInstance(Context context) {
		if (instance == null) {
			instance = new SystemServiceHolder(context);
		}
		return instance;
	}

	/**
	 * Every lookup goes through the stored context, so the services are tied to whichever context
	 * was supplied first.
	 */
	private SystemServiceHolder(Context context) {
		this.context = context;

		wifiManager = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
		locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

}
