/*
 * Runs one HTTP GET or POST with the Apache client on a new background thread and delivers the
 * result to a byte or a JSON callback on the main thread. The constructor decides which callback
 * is set. asyncExecute builds the request from requestString, params, headers and the timeouts,
 * then passes the response to a reader that either buffers bytes with progress updates or parses
 * the body as JSON. Every callback, failures included, is posted through a Handler on the
 * context's main looper, so nothing is delivered when the context is null. cancel stops the read
 * loop and drops the callbacks and context, so nothing further is delivered.
 */
package com.test.optimize.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHandle {
	public enum HttpType {
		GET, POST
	}

	/**
	 * This is the size of each read chunk, and the initial buffer capacity when the entity length
	 * is unknown.
	 */
	protected static final int BUFFER_SIZE = 4096;
	private Context applicationContext;
	private int socketTimeOut = 10000;
	private int connectTimeOut = 10000;

	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> params = new HashMap<String, String>();
	private String requestString;
	private HttpType httpType;
	private long contentLength; // 将要接收数据的总大小
	private long reciveLength; // 接收数据时的总大小
	private boolean isCanceled = false;	//取消请求
	/**
	 * This is the worker thread started by asyncExecute; cancel interrupts it so the read loop
	 * stops at its next check.
	 */
	private Thread myThread;
	private HttpByteResponse byteResponse = null;
	private HttpJsonResponse jsonResponse = null;

	/**
	 * 封装成byte[]，需要读取缓存，数据量比较大
	 */
	public HttpHandle(Context context, String requestString,
			HttpType httpType, HttpByteResponse response) {
		applicationContext = context;
		this.requestString = requestString;
		this.httpType = httpType;
		byteResponse = response;
		// At most one callback is set, and which one decides the reader and the request path that
		// asyncExecute uses.
		jsonResponse = null;
	}
	
	/**
	 * 封装成json。需要接收JSON对象
	 */
	public HttpHandle(Context context,
			String requestString, HttpType httpType, HttpJsonResponse response) {
		applicationContext = context;
		this.requestString = requestString;
		this.httpType = httpType;
		jsonResponse = response;
		byteResponse = null;
	}

	/**
	 * Reads the whole body into memory on the worker thread and posts a progress update for each
	 * chunk, then a single success or failure. Each early exit reports through
	 * handleFailureMessage with the status code known at that point.
	 */
	private void analysisByteResponse(final HttpResponse response) {

		try {
			if (response == null) {
				handleFailureMessage(0, "response is null!");
				return;
			}

			final int statusCode = response.getStatusLine().getStatusCode();

			final HttpEntity entity = response.getEntity();

			if(entity == null){
				handleFailureMessage(statusCode,
						"response entity content is null");
				return;
			}

			// 获取响应流
			final InputStream inputStream = entity.getContent();
			
			// 获取响应头
			Header header = entity.getContentType();
			if(header != null )
			{
				Log.e("AsyncHttpClient", "AsyncHttpClient Header Name:"+header.getName()+",Value:"+header.getValue());
			}

			if (inputStream == null) {
				handleFailureMessage(statusCode, "entity content is null");
				return;
			}

			// 获取响应流数据的总大小
			contentLength = entity.getContentLength();
			// A length beyond int range cannot fit a Java array, so the request fails before any
			// reading.
			if (contentLength > Integer.MAX_VALUE) {
				handleFailureMessage(statusCode,
						"HTTP entity too large to be buffered in memory");
				// 关闭接收流
				inputStream.close();
				return;
			}
			// getContentLength is negative when the length is unknown, so a value of -1 falls back
			// to 4096. A declared length of 10000 preallocates 10000 bytes, filled by reads of up
			// to 4096 bytes each, such as 4096, 4096 and 1808.
			int buffersize = contentLength > 0 ? (int)contentLength : BUFFER_SIZE;
			try {
				// 动态数组
				final ByteArrayBuffer buffer = new ByteArrayBuffer(buffersize);
				try {
					byte[] tmp = new byte[BUFFER_SIZE];
					int l;
					reciveLength = 0;
					// 接收循环（将服务器返回数据读入byte数组）
					while ((l = inputStream.read(tmp)) != -1 && !isCanceled && !Thread.currentThread().isInterrupted()) {
						reciveLength += l;
						buffer.append(tmp, 0, l);
						if (applicationContext != null) {	// 主线界面刷新，进度条显示
							// Each posted update reads reciveLength when it runs on the main
							// thread, so it can show a larger count than when it was posted.
							new Handler(applicationContext.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											if (byteResponse != null)
												byteResponse.onProgress(reciveLength, contentLength);
										}
									});
						}
					}

					// The loop also exits on cancel or interrupt, which must not be taken as the
					// end of the stream. After cancel the context is null, so this failure is not
					// delivered.
					if (isCanceled || Thread.currentThread().isInterrupted()) {
						handleFailureMessage(statusCode, "request has been cancelled or interrupted");
						// 关闭接收流
						inputStream.close();
						return;
					}
				} catch (Throwable e) {
					// A read error (dropped connection, timeout) is reported as a failure, so a
					// partly received body is never delivered as success.
					Log.e("HttpHandle 2", e.getMessage());
					handleFailureMessage(statusCode, e.getMessage());
					return;
				} finally {
					inputStream.close();
				}
				final byte[] responseBody = buffer.toByteArray();
				if (applicationContext != null) { // 主线程显示
					new Handler(applicationContext.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									if(byteResponse != null)						
										byteResponse.onSuccess(statusCode, responseBody);
									if(jsonResponse != null){
										
										String result = new String(responseBody);
										Log.e("HttpHandle", "onsuccess "+statusCode+", "+result);
										try {
											JSONObject json = new JSONObject(result);
											jsonResponse.onSuccess(statusCode, json);
										} catch (Throwable e) {
											jsonResponse.onFailure(statusCode, e.getMessage());
										}
									}
								}
							});
				}

			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError inside the read loop is caught by the inner handler, so this
				// one only sees the buffer allocation and the final toByteArray copy.
				System.gc();
				handleFailureMessage(statusCode,
						"File too large to fit into available memory");
			}

		} catch (Throwable t) {
			handleFailureMessage(0, "File too large to fit into available memory");
		}
	}
	
	/**
	 * Used for a POST with a JSON callback. It decodes the entity as text, using UTF-8 unless the
	 * entity declares a charset, and parses it on the main thread, so invalid JSON reaches
	 * onFailure with the real status code.
	 */
	private void analysisJsonResponse(final HttpResponse response) {

		try {
			if (response == null) {
				handleFailureMessage(0, "response is null!");
				return;
			}

			final int statusCode = response.getStatusLine().getStatusCode();

			final HttpEntity entity = response.getEntity();

			if(entity == null){
				handleFailureMessage(statusCode,
						"response entity content is null");
				return;
			}

			// 获取响应流
			final String jsonSting = EntityUtils.toString(entity, "utf-8");
			
			if (applicationContext != null) { // 主线程显示
				new Handler(applicationContext.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								if(jsonResponse != null){
									Log.e("HttpHandle", "onsuccess "+statusCode+", "+jsonSting);
									try {
										JSONObject json = new JSONObject(jsonSting);
										jsonResponse.onSuccess(statusCode, json);
									} catch (Throwable e) {
										jsonResponse.onFailure(statusCode, e.getMessage());
									}
								}
							}
						});
			}

		} catch (Throwable t) {
			handleFailureMessage(0, "File too large to fit into available memory");
		}
	}
	
	/**
	 * Used for a GET with a JSON callback. BasicResponseHandler has already thrown for statuses of
	 * 300 and above, so success is reported as 200 and a parse error as 0.
	 */
	private void analysisJsonString(final String jsonString) {

		try {

			if (applicationContext != null) { // 主线程显示
				new Handler(applicationContext.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								if(jsonResponse != null){
									try {
										JSONObject json = new JSONObject(jsonString);
										jsonResponse.onSuccess(200, json);
									} catch (Throwable e) {
										jsonResponse.onFailure(0, e.getMessage());
									}
								}
							}
						});
			}

		} catch (Throwable t) {
			handleFailureMessage(0, "File too large to fit into available memory");
		}
	}
	
	/**
	 * Chooses the reader for a POST response by callback kind; if neither callback is set, the
	 * response is ignored.
	 */
	private void analysisResponse(final HttpResponse response) {
		if(byteResponse != null)
			analysisByteResponse(response);
		else if(jsonResponse != null)
			analysisJsonResponse(response);
	}

	/**
	 * Posts onFailure to the main thread for whichever callback is set, each with its own message
	 * prefix. With a null context, as after cancel, it posts nothing.
	 */
	private void handleFailureMessage(final int statusCode, final String errorMessage) {
		
		if (applicationContext != null) { // 主线程显示
			new Handler(applicationContext.getMainLooper())
					.post(new Runnable() {
						@Override
						public void run() {
							if(jsonResponse != null)
								jsonResponse.onFailure(statusCode, "throwable : "+errorMessage);
							if(byteResponse != null)
								byteResponse.onFailure(statusCode, "throwable in thread : "+errorMessage);
						}
					});
		}
	}
	
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addHeaders(Map<String, String> headers) {
		for (String key : headers.keySet()) {
			this.headers.put(key, headers.get(key));
		}
	}

	public void addParam(String name, String values) {
		params.put(name, values);
	}

	public void addParams(Map<String, String> params) {
		for (String key : params.keySet()) {
			this.params.put(key, params.get(key));
		}
	}

	/**
	 * Call this after setting headers, params and timeouts, because the worker thread reads those
	 * fields when it runs. Each call starts a new thread and replaces myThread.
	 */
	public void asyncExecute() {
		try{
			
			myThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						if (applicationContext != null) { // 主线程界面显示
							// Only the byte callback has onStart, so a JSON request gets no start
							// notification.
							new Handler(applicationContext.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									if (byteResponse != null){
										byteResponse.onStart();
									}
								}
							});
						}
						DefaultHttpClient mHttpClient = new DefaultHttpClient();
						
						// 设置参数
						HttpParams httpParams = mHttpClient.getParams();
						HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeOut);
						HttpConnectionParams.setSoTimeout(httpParams, socketTimeOut);
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						if (params != null && params.size() > 0) {
							for (String key : params.keySet()) {
								// Params are sent as query fields of a GET and form fields of a POST.
								pairs.add(new BasicNameValuePair(key, params.get(key)));
							}
						}
						
						if (httpType == HttpType.GET) { //get请求
							final HttpGet httpGet = new HttpGet(pairs.isEmpty() ? requestString
									: requestString + (requestString.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8"));
							
							if(byteResponse != null){
								for (String key : headers.keySet()) {
									httpGet.addHeader(key, headers.get(key));
								}
								
								HttpResponse httpResponse = mHttpClient.execute(httpGet);
								Header[] hs = httpResponse.getAllHeaders();
								// The request headers in this map are replaced by the response
								// headers, but only when the response has at least one header.
								if(hs != null && hs.length > 0){
									headers.clear();
									for(int i=0;i<hs.length;i++){
										Header h = hs[i];
										String name = h.getName(), value = h.getValue();
										if(name != null && value != null){
											headers.put(name, value);
										}
									}
								}
								analysisByteResponse(httpResponse);
							}
							else if(jsonResponse != null){
								
								for (String key : headers.keySet()) {
									httpGet.addHeader(key, headers.get(key));
								}
								
								httpGet.setHeader("Content-Encoding", "gzip, deflate");
								BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
								// BasicResponseHandler returns the body as a string and throws for
								// a status of 300 or more, which the catch below reports with
								// status 0.
								String responseString = mHttpClient.execute(httpGet, basicResponseHandler);
								analysisJsonString(responseString);
							}
						}
						else { //post请求
							// The params, if any, go as a URL-encoded form body.
							final HttpPost httpPost = new HttpPost(requestString);
							if (!pairs.isEmpty()) {
								httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
							}
							
							for (String key : headers.keySet()) {
								httpPost.addHeader(key, headers.get(key));
							}
							
							final HttpResponse response = mHttpClient.execute(httpPost);
							// A POST response goes through analysisResponse, so a JSON POST keeps
							// its real status code.
							analysisResponse(response);
						}
					}
					catch (Throwable e) {
						// Connection errors, and error statuses on the JSON GET path, end here
						// with status 0.
						handleFailureMessage(0, e.getMessage());
					}
				}
			});
			myThread.start();
		}
		catch(Throwable e){
			// If the thread cannot be created or started, the callbacks run directly on the
			// calling thread instead of being posted.
			if(jsonResponse != null)
				jsonResponse.onFailure(0, "throwable : "+e.getMessage());
			if(byteResponse != null)
				byteResponse.onFailure(0, "throwable in thread : "+e.getMessage());
		}
	}

	public void cancel() {
		// Sets the flag that the read loop checks between chunks, then clears the callbacks and
		// the context so that no callback is delivered afterwards.
		this.isCanceled = true;
		this.byteResponse = null;
		this.jsonResponse = null;
		this.applicationContext = null;
		try{
			if(myThread != null)
				myThread.interrupt();	
		}
		catch(Throwable t){
			
		}
	}

	/**
	 * Returns the live map, not a copy; after a byte GET it holds the response headers.
	 */
	public Map<String, String> getHeaders(){
		return headers;
	}

	public String getRequestString(){
		return requestString;
	}

	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut  = connectTimeOut;
	}

	public void setHttpType(HttpType httpType)
	{
		this.httpType = httpType;
	}
	
	public void setRequestString(String string) {
		requestString = string;
	}

	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}
}
