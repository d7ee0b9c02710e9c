package com.test.optimize.http;

import org.json.JSONObject;

/**
 * http请求接收信息监听器
 */
public interface HttpJsonResponse {
	// Callbacks to be overriden, typically anonymously
	public void onFailure(int statusCode, String errorMessage);

	/**
	 * Status codes are taken from the HTTP reply, or set to 200 on the string path.
	 */
	public void onSuccess(int statusCode, JSONObject json);
}
