/*
 * Converts date strings from one text pattern to another and returns the result as a String. Each
 * method parses with an English-locale formatter and formats with a formatter whose locale comes
 * from the language code given to the constructor. Formatters are made fresh on each call and
 * nothing but that code is kept between calls. On any parse error the error is logged and an empty
 * string is returned, so callers must handle "" rather than an exception.
 */
package com.kt.rradio.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertDateTime {
	String lang ,olddate;	
	/**
	 * The code is compared with equals on every call, so it must not be null; "th" picks the Thai
	 * locale for day and month names, and any other value picks English.
	 */
	public ConvertDateTime(String lang){
		this.lang = lang;
	}
	/**
	 * formattedDate
	 * 2016-04-11 05:34:22 ==> 2016-04-11 05:34:22
	 */
	public String formattedDate(String date) {
		String output = "";
		String inputFormat = "yyyy-MM-dd HH:mm:ss";
		String outputFormat = "yyyy-MM-dd HH:mm:ss";
		Locale loc;
		if(lang.equals("th")){
			loc = new Locale("th", "TH");
		}else{
			loc = Locale.ENGLISH;
		}
		// Parsing always uses English so that the input is read the same way whatever language is
		// set; only the output text changes.
		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, loc);
		try {
			Date date_input = df_input.parse(date);
			// Input and output patterns are the same here, so a valid input such as 2016-04-11
			// 05:34:22 comes back with the same digits.
			output = df_output.format(date_input);

		} catch (Exception e) {
			// The exception is swallowed, so output stays "" for bad or null input.
			Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
		}

		return output;
	}
	
	/**
	 * formattedDateNoTime
	 * form 2016-04-11 => Mon 11 Apr 16
	 * @param date
	 * 
	 * 
	 * @return
	 */
	public String formattedDateNoTime(String date) {
		String output = "";
		String inputFormat = "yyyy-MM-dd";
		String outputFormat = "EEE d MMM yy";
		Locale loc;
		if(lang.equals("th")){
			loc = new Locale("th", "TH");
		}else{
			loc = Locale.ENGLISH;
		}
		// Parsing stops after the date, so trailing text such as a time is ignored; 2016-04-11 in
		// English gives Mon 11 Apr 16.
		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, loc);
		try {
			Date date_input = df_input.parse(date);
			output = df_output.format(date_input);

		} catch (Exception e) {
			Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
		}

		return output;
	}
	
	/**
	 * formattedDateForcast
	 * form 2016-04-11 => Mon 11 Apr
	 * @param date
	 * 
	 * 
	 * @return
	 */
	public String formattedDateForecast(String date) {
		String output = "";
		String inputFormat = "yyyy-MM-dd";
		String outputFormat = "EEE d MMM";
		Locale loc;
		if(lang.equals("th")){
			loc = new Locale("th", "TH");
		}else{
			loc = Locale.ENGLISH;
		}
		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, loc);
		try {
			Date date_input = df_input.parse(date);
			output = df_output.format(date_input);

		} catch (Exception e) {
			Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
		}

		return output;
	}
	
	/**
	 * For example, 2016-04-11 05:34:22 in English becomes Mon 11 Apr 16 05:34:22.
	 */
	public String formattedDateWithTime(String date) {
		String output = "";
		String inputFormat = "yyyy-MM-dd HH:mm:ss";
		String outputFormat = "EEE d MMM yy HH:mm:ss";
		Locale loc;
		if(lang.equals("th")){
			loc = new Locale("th", "TH");
		}else{
			loc = Locale.ENGLISH;
		}
		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, loc);
		try {
			Date date_input = df_input.parse(date);
			output = df_output.format(date_input);

		} catch (Exception e) {
			Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
		}

		return output;
	}
	
	

	
	/**
	 * 
	 * @param inputFormat Old date format
	 * @param outputFormat New date Format
	 * @param oldDate Date from values
	 */
	public String formattedDateFromString(String inputFormat, String outputFormat, String oldDate){		
		// An empty pattern falls back to a default, but a null pattern throws before the try
		// block, so that is not caught.
		if(inputFormat.equals("")) inputFormat = "yyyy-MM-dd HH:mm:ss";
		if(outputFormat.equals("")) outputFormat = "EEE d MMM yy";		
		String newDate = "";
		Locale loc;
		if(lang.equals("th")){
			loc = new Locale("th", "TH");
		}else{
			loc = Locale.ENGLISH;
		}
		SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
		SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, loc);

		try {
			// A bad pattern string makes the SimpleDateFormat constructors above throw, outside
			// this try.
			Date date_input = df_input.parse(oldDate);
			newDate = df_output.format(date_input);

		} catch (Exception e) {
			Log.e("formattedDateFromString", "Exception in formateDateFromstring(): " + e.getMessage());
		}

		return newDate;

	}	

}
