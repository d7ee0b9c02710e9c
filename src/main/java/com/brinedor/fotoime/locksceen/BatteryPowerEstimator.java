/*
 * Estimates hours of battery life left from the device's rated capacity and the current charge
 * level. One shared instance reads the capacity and a set of per-component average power values
 * from the platform power profile once, when it is first built, and also obtains the shared
 * system-service holder. The estimate itself uses only the capacity.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;

import com.android.internal.os.PowerProfile;

public class BatteryPowerEstimator {
	private SystemServiceHolder systemServices;
	private PowerProfile powerProfile;
	private int batteryCapacity;
	private double wifiActivePower;
	private double wifiOnPower;
	private double cpuActivePower;
	private double cpuAwakePower;
	private double cpuIdlePower;
	private double screenOnPower;
	private double screenFullPower;
	private double radioOnPower;
	private double radioActivePower;
	private double gpsOnPower;
	private double bluetoothActivePower;
	
	private double bluetoothOnPower;
	private double audioDspPower;
	private double videoDspPower;
	
	private static Context appContext;

	private static BatteryPowerEstimator instance = null;
	
	
	final double coefficientA = 0.75;
	final double coefficientB = 0.25;
	
	final double coefficientC = 0.65;
	final double coefficientD = 0.75;
	final double coefficientE = 0.65;
	final double coefficientF = 0.48;
	final double coefficientG = 0.41;
			
	final private int lowDrainDivisor = 800;
	final private int highDrainDivisor = 1600;
	
	/**
	 * Each call overwrites the static context, but the instance is built only on the first call,
	 * so it keeps the context passed then.
	 */
	public static BatteryPowerEstimator getInstance(Context context){
		appContext = context;
		if(instance == null){
			instance = new BatteryPowerEstimator(appContext);
		}
		return instance;
	}
	
	private BatteryPowerEstimator (Context context) {
		systemServices = SystemServiceHolder.getInstance(context);
		powerProfile = new PowerProfile(context);

		// Capacity is truncated to whole mAh, and every estimate scales linearly with this value.
		batteryCapacity = (int) powerProfile.getBatteryCapacity();
		wifiActivePower = powerProfile.getAveragePower("wifi.active");
		wifiOnPower = powerProfile.getAveragePower("wifi.on");
		cpuActivePower = powerProfile.getAveragePower("cpu.active");
		cpuAwakePower = powerProfile.getAveragePower("cpu.awake");
		cpuIdlePower = powerProfile.getAveragePower("cpu.idle");
		screenOnPower = powerProfile.getAveragePower("screen.on");
		screenFullPower = powerProfile.getAveragePower("screen.full");
		radioOnPower = powerProfile.getAveragePower("radio.on");
		radioActivePower = powerProfile.getAveragePower("radio.active");
		gpsOnPower = powerProfile.getAveragePower("gps.on");
		bluetoothOnPower = powerProfile.getAveragePower("bluetooth.on");
		bluetoothActivePower = powerProfile.getAveragePower("bluetooth.active");
		
		audioDspPower = powerProfile.getAveragePower("dsp.audio");
		videoDspPower = powerProfile.getAveragePower("dsp.video");
	}

	public double estimateRemainingHours(int currentLevel, boolean isSupposedWifiOn) {
		// Missing capacity (mAh) divided by a fixed drain rate chosen by the flag
		float batteryPower = (batteryCapacity * (100 - currentLevel) / 100.0F);
		// With the flag set, 1800 / 800 = 2.25 hours; without it, 1800 / 1600 = 1.125 hours, so
		// setting the flag doubles the estimate.
		if (isSupposedWifiOn) {
			return batteryPower/(double)lowDrainDivisor; 
		} else {
			return batteryPower/(double)highDrainDivisor;
		}
	}
	
}
