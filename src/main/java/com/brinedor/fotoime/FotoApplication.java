/*
 * Sets up the app process: it loads native libraries, starts the analytics, crash reporting, image
 * and ad libraries, records a few first-run flags in private preferences, and prepares shared
 * resources. The static instance and thread pool are set in onCreate, so getInstance and
 * getThreadPool return null before it runs. The default dictionary and the theme config file are
 * put in place when they are missing.
 */
package com.brinedor.fotoime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.inputmethod.latin.DictionaryInstaller;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.common.soloader.SoLoaderShim;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;
import com.brinedor.adloadhelper.ads.NativeAdViewManager;
import com.brinedor.fotoime.ui.gif.FrescoConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.brinedor.fotoime.utils.PreferenceHelper;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FotoApplication extends Application {

	public static boolean firstGuideUser = false;
	
	/**
	 * Set at the start of onCreate, so the native library loads below can use getInstance.
	 */
	private static FotoApplication instance;

	private static ThreadPoolExecutor threadPool;

	public static FotoApplication getInstance() {
		return instance;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// be found.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		// Any Throwable, such as UnsatisfiedLinkError, is only printed so startup goes on; once
		// one load fails, the libraries after it in this block are not attempted.
		try {
			ReLinkerInstance nativeLoader = ReLinker.force();
			nativeLoader.loadLibrary(getInstance(), "jni_latinime");
			nativeLoader.loadLibrary(getInstance(), "un7z");
			nativeLoader.loadLibrary(getInstance(), "imagepipeline");
            nativeLoader.loadLibrary(getInstance(), "gifimage");

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		// If Fresco's System.loadLibrary fails, the event is logged and the load is retried
		// through ReLinker.
		SoLoaderShim.setHandler(
				new SoLoaderShim.Handler() {
					@Override
					public void loadLibrary(String libraryName) {

						try {
							System.loadLibrary(libraryName);
						} catch (UnsatisfiedLinkError e) {
							DeviceAppUtils.logCustomEvent("EXCEPTION_LOAD_SO_FAILED_FRESCO");
							ReLinker.loadLibrary(FotoApplication.this, libraryName);
						}

					}
				});

		// Logs FOTO_APPLICATION_FIRST the first time a session starts and then stores a flag so it
		// never repeats; it reads the preferences field, which is assigned later in onCreate.
		FlurryAgentListener flurryAgentListener = new FlurryAgentListener() {

			@Override
			public void onSessionStarted() {

				if( !preferences.getBoolean(  "hasEnterFotoApplication" , false)) {
					DeviceAppUtils.logEvent("FOTO_APPLICATION_FIRST");
					preferences.edit().putBoolean("hasEnterFotoApplication" , true).apply();
				}
			}
		};
		// A session resumed within 90000 ms, i.e. 90 seconds, continues the previous one instead
		// of starting a new session.
		new FlurryAgent.Builder().withLogEnabled(false).withContinueSessionMillis(90000).withListener(flurryAgentListener).build(this, "YOUR_FLURRY_API_KEY" );

		Fabric.with(this, new Crashlytics(),new Answers());

        Fresco.initialize(this, FrescoConfig.getConfig(this));

		FacebookSdk.sdkInitialize(getApplicationContext());

		NativeAdViewManager.getInstance().init( getApplicationContext(),  "http://ads.example/Keyboard/ad/ad_botoKeyboard_config_t4.json",  "ad_botoKeyboard_config_t4.json");

		try {
			MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		} catch (Exception e){
			e.printStackTrace();
		}
		Log.d("FotoApplication","packageName-->>"+getApplicationInfo().packageName);
		try {
			// Density comes from the device display metrics; when they are null or reading them
			// throws, 11/4 = 2.75 is used.
			if (DeviceAppUtils.getDisplayMetrics() != null) {
				density = DeviceAppUtils.getDisplayMetrics().density;
			} else {
				density = 11.f/4.f;
			}
		} catch (Exception e) {
			density = 11.f/4.f;
		}

		preferences = this.getSharedPreferences( "com.brinedor.fotoime.pref" , Context.MODE_PRIVATE);

		initImageLoader( getApplicationContext() );



		boolean hasEnterSettings = preferences.getBoolean(  "hasOpenSettingsActivity", false);
		// The guide flag is also copied into the static firstGuideUser for other classes to read.
		boolean hasFinishedGuide = firstGuideUser = preferences.getBoolean( "firstGuideUser", false);
		boolean hasLockedCharge = preferences.getBoolean( "lockScreenCharge", false );

		// A user counts as new only when all three flags are unset, i.e. never opened settings,
		// finished the guide or used the charge lock screen.
		if( !hasEnterSettings && !hasFinishedGuide && !hasLockedCharge){

			preferences.edit().putBoolean("New_User_V_218", true).apply();
		}


        // One core and one maximum thread with an unbounded queue, so submitted tasks run one at a
        // time in submission order.
        threadPool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque());


        // Runs once: the flag is disabled right after the emoji package id is set.
        if (PreferenceHelper.isImeDefaultCustomEmoji()) {
            PreferenceHelper.setImeEmojiPackageId(11);
            PreferenceHelper.disableImeDefaultCustomEmoji();
        }

		// The dictionary is installed only when the main_e_en file is missing from the
		// dictionaries directory.
		if( !new File(DeviceAppUtils.getDictsDir() + "main_e_en").exists()  ) {

			DictionaryInstaller.install();

		}

		// The bundled theme config seeds files/ until the first fetch saves a newer one.
		if( !new File(getFilesDir(), "keyboard_theme_config_v1.json").exists() ) {
			com.brinedor.fotoime.theme.ThemeUtils.copyAssetToFiles("keyboard_theme_config_v1.json");
		}

	}

	public static ThreadPoolExecutor getThreadPool(){

		return threadPool;
	}

	private float density;

	public float getDensity() {
		return density;
	}

	private SharedPreferences preferences;

	//初始化图片加载器
	public static void initImageLoader(Context context) {
		// Initializes the shared ImageLoader once; later calls do nothing. It uses a 10 MB memory
		// cache, a 20 MB disk cache of at most 600 MD5-named files, and LIFO order so the newest
		// requests load first.
		if (ImageLoader.getInstance().isInited() == false) {
			//配置
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.memoryCacheSize(10 * 1024 * 1024)
					.diskCacheSize(20 * 1024 * 1024)
					.diskCacheFileCount(600)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build()
					;
			//初始化
			ImageLoader.getInstance().init(config);
		}
	}
}
