/*
 * Shared static state and helpers for the screens: setting keys, the logged-in member's name, a
 * news-detail flag, the app font, input checks, the device's IPv4 address, the screen width and
 * alert dialogs. The fields are plain statics, read and written by whichever thread calls in, with
 * no locking. DialogLogin links the live screen to MainActivity's login screen at position 9.
 */
package com.kt.rradio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.EditText;

import com.kt.rradio.MainActivity;
import com.kt.rradio.fragment.LiveFragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Timer;

public class Data {

	// setting keys
	public static String isLogin = "isLogin";
	public static String username = "username";

	// the logged-in member's name
	public static String name = "";
	// a news detail shows
	public static boolean isDetail = false;

	/**
	 * Creates a new Typeface from the asset on every call, so callers that use it on many views
	 * can keep the result.
	 */
	public static Typeface setFont(Context con) {
		return Typeface.createFromAsset(con.getAssets(), "THSarabunNew.ttf");
	}

	public static boolean isValue(EditText et) {
		// Trims first, so a field of only spaces counts as empty: "  " trims to length 0 and gives
		// false.
		return et.getText().toString().trim().length() > 0;
	}

	public static boolean isEmailValid(String email) {
		// The whole string must match Android's EMAIL_ADDRESS pattern, so an address with trailing
		// spaces gives false.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No match, or any exception, gives "" rather than null.
		return "";
	}

	public static int getWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		// Width in pixels of the default display, as it is at the time of the call.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static void Dialog(Activity act) {
		DialogCustom(act, "Incomplete", "Please fill in every field.");
	}

	public static void DialogEmail(Activity act) {
		DialogCustom(act, "E-mail", "The e-mail address is not valid.");
	}

	public static void DialogInternet(Activity act) {
		DialogCustom(act, "Connection", "The server cannot be reached.");
	}

	public static void DialogNull(Activity act) {
		DialogCustom(act, "No stream", "This station has no stream.");
	}

	public static void DialogCustom(Activity act, String title, String msg) {
		// A null listener on OK just closes the dialog.
		new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
				.setPositiveButton("OK", null).show();
	}

	/**
	 * Asks a member who is not logged in to log in before chatting. The pending chat poll stops
	 * while it shows; Login opens the login screen, closing it otherwise polls again.
	 */
	public static void DialogLogin(final Activity act, Timer timer, final LiveFragment live) {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so polling resumes through live.runChat
			// rather than through this timer.
			timer.cancel();
		}
		new AlertDialog.Builder(act).setTitle("Login").setMessage("Please log in to chat.")
				.setPositiveButton("Login", new DialogInterface.OnClickListener() {
					// act must be the MainActivity or this cast throws; position 9 is the login
					// screen.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((MainActivity) act).displayView(9);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The Cancel button and the cancel listener, which covers back and a tap
						// outside, both resume polling, so every way of closing the dialog without
						// logging in ends the same way.
						live.runChat();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						live.runChat();
					}
				}).show();
	}
}
