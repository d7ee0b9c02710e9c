/*
 * Reads a bundled asset file into one string by joining its lines. Line breaks are dropped, and
 * any failure is printed, leaving the text read before it, or "" if the open failed.
 */
package com.brinedor.adloadhelper.ads.asset;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

	public static String readAssetText(Context context, String fileName) {

		String result = "";
		try (InputStream is = context.getResources().getAssets().open(fileName)) {

			InputStreamReader isr = new InputStreamReader(is);

			BufferedReader br = new BufferedReader(isr);

			String readStr = "";

			while ((readStr = br.readLine()) != null) {
				// readLine strips the terminator, so lines "ab" and "cd" come back as "abcd".
				result += readStr;

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		return result;
	}
}
