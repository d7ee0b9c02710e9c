package com.brinedor.fotoime.utils;

public class DebugLog {

	// Logging is disabled; calls are no-ops.
	public static void log(String tag, String message) {
	}
}
