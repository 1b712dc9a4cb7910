package com.kt.rradio.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class GetConnection {

	/**
	 * @return true when url answers within timeout milliseconds
	 */
	public static boolean isConnectedToServer(String url, int timeout) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.connect();
			con.getResponseCode();
			con.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
