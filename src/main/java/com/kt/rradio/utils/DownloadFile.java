/*
 * Saves text fetched from a link as a file in a rradio folder and checks where that file can be
 * written. The download method asks hasStorage(true) whether external storage is mounted and
 * writable; if so it writes there, and otherwise it writes under the app's private files
 * directory. Write errors are printed and not passed to the caller.
 */
package com.kt.rradio.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadFile {

	Activity act;

	public DownloadFile(Activity act) {
		this.act = act;
	}
	
	public void downloadAndStoreJson(String twjsondatalink,  String filename) {

		String jsonString = JSON.readJSONFeed(twjsondatalink);
		// getBytes with no charset uses the platform default encoding.
		byte[] twjsonArray = jsonString.getBytes();

		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(
				"mounted");

		// Check isSdCard
		File twfileToSavejson;
		if ( hasStorage(true)) {
			twfileToSavejson = new File(Environment.getExternalStorageDirectory()
					+ "/rradio/", filename);
			Log.i("sd card ", "external");

		} else {
			// The app's own files directory is the fallback, used when external storage is missing
			// or fails the write probe.
			twfileToSavejson = new File(act.getFilesDir() + "/rradio/",
					filename);
			Log.i("sd card ", "internal");
		}

		// The parent folder must exist before FileOutputStream opens the file, or the open fails
		// with FileNotFoundException.
		twfileToSavejson.getParentFile().mkdirs();
		// try-with-resources closes the stream even when the write fails.
		try (BufferedOutputStream twbos = new BufferedOutputStream(
					new FileOutputStream(twfileToSavejson))) {

			twbos.write(twjsonArray);

			twbos.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}

	}



	/** Method to check whether external media available and writable.
	 @param requireWriteAccess
	 * @return 
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		boolean isStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		Log.v("has storage", "storage state is " +
				Environment.getExternalStorageState());
		boolean isStorageWritable = true;
		if (isStorageAvailable) {
			if (requireWriteAccess) {
				isStorageWritable = checkFsWritable();
				Log.v("has storage", "storage writable is " + isStorageWritable);
			} else {
				isStorageWritable = true;
			}
		} else {
			String state = Environment.getExternalStorageState();
			if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				isStorageWritable = true;
			} else {
				isStorageWritable = false;
			}
		}
		return isStorageWritable;
	}

	/**
	 * Makes a tmd folder at the external storage root as a probe and leaves it in place; false if
	 * it cannot be made.
	 */
	private static boolean checkFsWritable() {
		// Create a directory to see whether a volume is really writeable.
		String directoryName = Environment.getExternalStorageDirectory().toString() +
				"/tmd";
		File directory = new File(directoryName);

		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		return directory.canWrite();
	}
}
