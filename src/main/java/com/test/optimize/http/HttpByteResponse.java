package com.test.optimize.http;

/**
 * All callbacks are posted to the main looper of the given Context; none fire if the Context is
 * null.
 */
public interface HttpByteResponse {
	// Callbacks to be overriden, typically anonymously
	public void onFailure(int statusCode, String errorMessage);

	public void onProgress(long downLength, long totalSize);

	public void onStart();

	public void onSuccess(int statusCode, byte[] data);
}
