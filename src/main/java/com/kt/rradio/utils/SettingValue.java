package com.kt.rradio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class SettingValue {

	/**
	 * method for save any string data and use method getData for get data
	 * 
	 * @param con a Context for app
	 * @param variable a name of preference
	 * @param data  save any string
	 */
	public static void saveData(Context con, String variable, String data) {

		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(con);
		pre.edit().putString(variable, data).commit();
	}

	/**
	 * method for get any string data from sharedPreferences
	 * 
	 * @param con 
	 * @param variable a name of preference
	 * @param default_value  If nothing has been saved previously, in this case this function next to the key parameter used for default value return.
	 * @return
	 */
	public static String getData(Context con, String variable, String default_value) {

		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(con);

		String data = pre.getString(variable, default_value);

		return data;
	}

	public static Typeface settypeface(Context con){
		Typeface font1 = Typeface.createFromAsset(con.getAssets(),"THSarabunNew.ttf");
		return font1;
	}
	public static Typeface settypefacephoto(Context con){
		Typeface font1 = Typeface.createFromAsset(con.getAssets(),"_khunwai.ttf");
		return font1;
	}
	
	public static void saveDataList(Context con, String variable, ArrayList<String> data) {

		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(con);
		String temp =getSavedItems2(data);
		pre.edit().putString(variable,temp).commit();
	}

	// Joins the items into one comma-separated string
	private static String getSavedItems2(ArrayList<String> item) {
		String saveditem = "";
		int n = item.size();
		for (int j = 0; j < n; j++) {
			if (saveditem.length() > 0) {
				saveditem += "," + item.get(j);
			} else {
				saveditem += item.get(j);
			}
		}

		return saveditem;
	}
	public static ArrayList<String> getFav(Context con) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(con);
		String fav = pre.getString("favList","");
		
		ArrayList<String> checked = new ArrayList<String>();
		checked.addAll(Arrays.asList(fav.split(",")));
		return checked;
	}
	
	public static ArrayList<String> getList(Context con,String data) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(con);
		String Checkedlist = pre.getString(data,"");
		
		ArrayList<String> checked = new ArrayList<String>();
		checked.addAll(Arrays.asList(Checkedlist.split(",")));
		return checked;
	}
	

	public static void createfolder(){
		File f = new File(Environment.getExternalStorageDirectory().toString()+"/tmdbg");
		f.mkdirs();
		f.toString();
		
		File dir = new File(Environment.getExternalStorageDirectory().toString()+"/tmdbg");

				FileFilter filter = new FileFilter() {

					@Override
					public boolean accept(File f) {
						return f.getAbsolutePath().matches(".*\\.png");
					}
				};
				File[] imagList = dir.listFiles(filter);

				if (imagList != null && imagList.length > 0) {
					Log.i("FOLDER :", "not null");

				}
				else {
					Log.i("FOLDER :", "null");
				}
	}
}
