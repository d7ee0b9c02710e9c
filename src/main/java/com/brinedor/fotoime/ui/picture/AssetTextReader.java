package com.brinedor.fotoime.ui.picture;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {
	/**
	 * Reads the whole asset with the platform default charset. Line breaks are dropped, which is
	 * fine for JSON. Returns an empty string on failure; the stream is closed either way.
	 */
	public static String readAsset(Context context,String fileName) {
		String result = "";
		try (InputStream inputStream = context.getResources().getAssets().open(fileName)) {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			
			StringBuilder resultBuilder = new StringBuilder("");
			
			String str = null;
			while ((str = bufferedReader.readLine()) != null){
				resultBuilder.append(str);
			}
			
			result = resultBuilder.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
    

}
