package com.kt.rradio.utils;

/**
 * Holds the web service base address and the relative paths of its endpoints for about, contact,
 * slides, news, stations, schedules, live streams, member login and the logo. Callers join host
 * with a path, and for paths that end in /id/ they add an item id at the end.
 */
public class Url {
	
	/**
	 * The fields are public static and not final, so any code can change them at runtime.
	 */
	public static String host = "https://www.streamhost.example/webservice/index.php/data/";
	public static String aboutUs = "/about/listData";
	public static String contactUs = "/contact/listData";
	public static String sendcontactUs = "/contact/sendData";

	//banner
	public static String link = "/slide/listData";

	//news
	public static String newsCategory = "/news/listCategoryData";
	public static String newsList = "/news/listNewsData";
	/**
	 * An id must be appended to this path, as with the other paths ending in /id/.
	 */
	public static String newsDetail = "/news/itemNewsData/id/";
	public static String newsTag = "/news/listNewsTagsData/id/";
	public static String newsRecom = "/news/listNewsReferenceData/id/";
	public static String newsSearch = "/news/searchNewsData";

	//station
	public static String stationRegion = "/station/listGeography";
	public static String stationList = "/station/listData/id/";
	public static String stationDetail = "/station/itemData/id/";

	//Schedule
	public static String schedule = "/schedule/listData";
	public static String scheduleCategory = "/schedule/stationTypeData";
	public static String scheduleStation = "/schedule/stationData/id/";
	public static String scheduleTopic = "/schedule/programData/id/";
	public static String scheduleSearch = "/schedule/searchData";
	
	//Live
	public static String livePlayer = "/live/liveDefaultPlayer/id";
	public static String liveCategory = "/live/stationTypeData";
	public static String liveChat = "/live/listChatData";
	public static String livesaveChat = "/live/sentChatData";
	public static String livesearch = "/live/liveSearch";
	public static String liveStation = "/live/listStationData/id/";
	
	//profile
	public static String login = "/register/loginMember";
	public static String register = "/register/registNewMember";
	public static String forgot = "/forgetpassword/rePassword";
	
	//logo
	public static String logoBar = "/setting/logo";
	
}
