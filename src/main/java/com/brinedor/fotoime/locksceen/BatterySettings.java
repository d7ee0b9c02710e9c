/*
 * Static helpers over two preference files: a multi-process battery_setting file holding boolean
 * options, and the app preference file holding the lock-screen flag.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.content.SharedPreferences;

public class BatterySettings {
	public static boolean getBatterySetting(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS);
		// Only tempUnit and userStatesReport default to false; every other key reads as true until
		// written.
		if("tempUnit".equals(key)){
			return sp.getBoolean(key, false);
		}
		else if("userStatesReport".equals(key)){
			return sp.getBoolean(key, false);
		}
		return sp.getBoolean(key, true);
	}
	public static void setBatterySetting(Context context, String key, boolean val){
		SharedPreferences.Editor editor = context.getSharedPreferences("battery_setting", Context.MODE_MULTI_PROCESS).edit();
		editor.putBoolean(key, val);
		// commit writes synchronously, unlike the lock-screen setter below, which uses apply.
		editor.commit();
	}
	public static boolean isLockScreenShown(Context context){
		SharedPreferences sp = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		// Defaults to false, so the lock screen stays off until enabled.
		return sp.getBoolean("is_show_locksceen", false);
	}
	public static void setLockScreenShown(Context context, boolean show){
		SharedPreferences sp = context.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		sp.edit().putBoolean("is_show_locksceen", show).apply();
	}
}
