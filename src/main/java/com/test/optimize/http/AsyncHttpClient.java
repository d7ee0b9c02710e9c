/*
 * Configures and launches asynchronous GET and POST requests, keeping headers, parameters and
 * timeouts that each later request reuses. Each get or post builds a new HttpHandle, copies the
 * current settings into it and starts it. The stored handle replaces the previous one, so cancel,
 * getHeaders and getRequestString act only on the most recent request. A setting must be changed
 * before a call to apply to that call's request.
 */
package com.test.optimize.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AsyncHttpClient {
	private HttpHandle httpHandle;
	private int socketTimeOut = 10000;
	private int connectTimeOut = 10000;
	/**
	 * Entries accumulate across calls and are never cleared here, so a header added once is sent
	 * with every later request.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> params = new HashMap<String, String>();

	public void addHeader(String name, String value){
		headers.put(name, value);
	}

	public void addParam(String name, String value){
		params.put(name, value);
	}

	public void cancel() {
		if (httpHandle != null)
			httpHandle.cancel();
	}

	public void get(Context context, String urlString, HttpByteResponse responseHandler) {
		
		httpHandle = new HttpHandle(context, urlString, HttpHandle.HttpType.GET,
				responseHandler);
		
		httpHandle.addHeaders(headers);
		if (params != null && params.size() > 0) {
			httpHandle.addParams(params);
		}
		
		httpHandle.setConnectTimeOut(connectTimeOut);
		httpHandle.setSocketTimeOut(socketTimeOut);
		httpHandle.asyncExecute();
	}

	public void get(Context context, String urlString, HttpJsonResponse responseHandler) {
		
		httpHandle = new HttpHandle(context, urlString, HttpHandle.HttpType.GET,
				responseHandler);
		
		httpHandle.addHeaders(headers);
		if (params != null && params.size() > 0) {
			httpHandle.addParams(params);
		}
		
		httpHandle.setConnectTimeOut(connectTimeOut);
		httpHandle.setSocketTimeOut(socketTimeOut);
		httpHandle.asyncExecute();
	}

	/**
	 * Returns null before any request. Afterwards it returns the latest handle's live map, which
	 * may hold response headers once a byte-response GET has completed.
	 */
	public Map<String, String> getHeaders() {
		if(httpHandle != null)
			return httpHandle.getHeaders();
		return null;
	}

	public String getRequestString() {
		if(httpHandle != null)
			return httpHandle.getRequestString();
		return "";
	}

	public void post(Context context, String urlString, HttpByteResponse responseHandler) {
		
		httpHandle = new HttpHandle(context, urlString, HttpHandle.HttpType.POST,
				responseHandler);
		
		httpHandle.addHeaders(headers);
		if (params != null && params.size() > 0) {
			httpHandle.addParams(params);
		}
		
		httpHandle.setConnectTimeOut(connectTimeOut);
		httpHandle.setSocketTimeOut(socketTimeOut);
		httpHandle.asyncExecute();
	}

	public void post(Context context, String urlString, HttpJsonResponse responseHandler) {
		
		httpHandle = new HttpHandle(context, urlString, HttpHandle.HttpType.POST,
				responseHandler);
		
		httpHandle.addHeaders(headers);
		if (params != null && params.size() > 0) {
			httpHandle.addParams(params);
		}
		
		httpHandle.setConnectTimeOut(connectTimeOut);
		httpHandle.setSocketTimeOut(socketTimeOut);
		httpHandle.asyncExecute();
	}
	
	
	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}


	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}
	/**
	 * Sets both timeouts, in milliseconds, to the same value; for example, 5000 gives a 5000 ms
	 * connect timeout and a 5000 ms socket timeout.
	 */
	public void setTimeOut(int timeOut) {
		this.setConnectTimeOut(timeOut);
		this.setSocketTimeOut(timeOut);
	}



}
