package com.kt.rradio.utils;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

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

	/**
	 * Runs isConnectedToServer off the UI thread, then, on the UI thread and only while fragment is
	 * still added, connected when url answered within timeout milliseconds, else failed.
	 */
	public static void whenConnected(final Fragment fragment, final String url, final int timeout,
			final Runnable connected, final Runnable failed) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return isConnectedToServer(url, timeout);
			}

			@Override
			protected void onPostExecute(Boolean isConnected) {
				if (fragment.isAdded()) {
					(isConnected ? connected : failed).run();
				}
			}
		}.execute();
	}
}
