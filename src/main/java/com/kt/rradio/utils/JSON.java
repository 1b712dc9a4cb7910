package com.kt.rradio.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSON {

	/**
	 * HTTP GET of url.
	 * @return the body of the answer, or "" when it cannot be read
	 */
	public static String readJSONFeed(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			con.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("readJSONFeed", "" + e.getMessage());
			return "";
		}
	}
}
