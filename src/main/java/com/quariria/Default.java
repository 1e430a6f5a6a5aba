/*
 * Shared configuration held in static, non-final fields: server address parts, tab indices and tab
 * tags, warning texts, and a header-height helper. The index values 0 to 4 match the order in
 * which MainActivity.configTab adds its tabs, and setTab relies on that match.
 */
package com.quariria;

public class Default {
	
	//Server
	public static String HOSTNAME = "http://portal.example/";
	public static String DIRECTORY = "api/";
	public static String PAGECONTENT = "mobile";
	public static String PAGEPHOTO = "mobile/photo";
	public static String PAGEVIDEO = "mobile/video";
	public static String ELEVEN_ELEVEN = "http://hotline.example";
	public static String PAGEVIDEOSJSON = "videos";
	
	//Index one
	public static int HOME_INDEX = 0;
	public static int PHOTO_INDEX = 1;
	public static int VIDEO_INDEX = 2;
	public static int ELEVEN_INDEX = 3;
	public static int ABOUT_INDEX = 4;
	
	//Name of tab sections
	public static String HOME_NAME = "tabHome";
	public static String PHOTO_NAME = "tabPhoto";
	public static String VIDEO_NAME = "tabVideo";
	public static String ELEVEN_NAME = "tabEleven";
	public static String ABOUT_NAME = "tabAbout";
	
	//Messages
	public static String errorInternetConn = "Интернетийн холболтоо шалгана уу!";
	public static String errorVideoNotFound = "Видеог тоглуулах боломжгүй байна!";
	
	//Header calculate height
	public static int getHeaderFooterHeight(int windowWidth){
		
		// Gives 16 percent of the width. Multiplying before dividing keeps precision under integer
		// division: a width of 480 gives 7680 / 100 = 76, with the fraction cut off.
		return (windowWidth * 16) / 100;
	}
}
