/*
 * Fetches a JSON catalogue on a new background thread and hands the picture URLs of one named
 * entry to a callback. The catalogue URL is picked from two fixed addresses by the source
 * argument, the "items" array is scanned for the first entry whose "name" equals the requested
 * name, and that entry's "urls" become GifItem objects. The callback runs on the worker thread,
 * and only for an HTTP 200 reply that contains a matching name; otherwise it is never called. The
 * class also holds static category names, featured names and search URL strings with limits of 1,
 * 50 and 20.
 */
package com.brinedor.fotoime.ui.gif.search;

import com.brinedor.fotoime.ui.gif.GifItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifSearch {
	
	public static String[] categories  = {"Chat",  "Emotions","Actions","Decades","Gaming","Memes","Music"};
	public static String[] featuredNames  = {"Qmoji",  "Cute monsters", "dog", "ETbug", "toast"};
	private static Stack<String> categoryStack = new Stack<String>();//先进后出，类似取一个数倒序执行
	
	private static List<GifItem> gifList  = new ArrayList<GifItem>();
	
	static{
		// Pushed in reverse of the categories array so that pop returns them in array order,
		// starting with "Chat".
		categoryStack.push("Music");
		categoryStack.push("Memes");
		categoryStack.push("Gaming");
		categoryStack.push("Decades");
		categoryStack.push("Actions");
		categoryStack.push("Emotions");
		categoryStack.push("Chat");
	}
	public static String oneResultUrl = "https://api.giphy.com/v1/gifs/search?q=searchKey&rating=g&limit=1&api_key=YOUR_GIPHY_API_KEY";
	public static String fiftyResultUrl =  "https://api.giphy.com/v1/gifs/search?q=searchKey&rating=g&limit=50&api_key=YOUR_GIPHY_API_KEY";
	public static String twentyResultUrl = "https://api.giphy.com/v1/gifs/search?q=searchKey&rating=g&limit=20&api_key=YOUR_GIPHY_API_KEY";
	/**
	 * Index 0 is used only when source is 1; any other source value, such as 0 or 2, selects index
	 * 1.
	 */
	public static  String[] jsonUrls = {"https://cdn.keyboard.example/img/gifs/gifs.json","https://cdn.keyboard.example/img/emoji/new_gif.json"};


    /**
     * Returns at once; the callback is called later on the new thread, not on the caller's thread.
     */
    public static void loadGifs(final int source,final String name, final GifsLoadedCallback callback) {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				System.setProperty("http.keepAlive", "false");
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = null;
				if (source== 1) {
					httpGet = new HttpGet(jsonUrls[0]);
				}else {
					httpGet = new HttpGet(jsonUrls[1]);
				}

		        try {
		        	 HttpResponse httpResponse = httpClient.execute(httpGet);
		 			int statusCode = httpResponse.getStatusLine().getStatusCode();
		 			String result;
		 			// Any other status returns without calling the callback, and the finally block
		 			// still shuts the connection manager down.
		 			if(statusCode == HttpStatus.SC_OK){
		 				result = EntityUtils.toString(httpResponse.getEntity());
		 			}else{
		 				return;
		 			}
		 			
		 			JSONObject resultJson = new JSONObject(result);
		 			JSONArray items = resultJson.getJSONArray("items");
		 			for (int j = 0; j < items.length(); j++) {
						JSONObject category = items.getJSONObject(j);
						String itemName = category.getString("name");
						// Case-sensitive match; a null name throws here, and the catch-all below
						// swallows it, so the callback is never called.
						if (name.equals(itemName)) {
							// A new list per call, declared locally and hiding the static field,
							// so the callback receives a list no other call touches.
							List<GifItem> gifList = new ArrayList<GifItem>();
							JSONArray jsonArray = items.getJSONObject(j).getJSONArray("urls");
							for (int i = 0; i < jsonArray.length();++i) {				
								GifItem item = new GifItem("", jsonArray.getString(i));
								gifList.add(item);	
								
							}
							callback.onGifsLoaded(gifList);
							// Only the first entry with a matching name is delivered; later
							// entries with the same name are ignored.
							break;
						}
					}

				} catch (IOException e) {

					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releases the connection of this call, whatever its reply.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
    	
    }
    
   public interface GifsLoadedCallback {
	    void onGifsLoaded(List<GifItem> gifs);
	}
}
