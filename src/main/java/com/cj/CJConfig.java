/*
 * Shared settings for the tracking library: one eagerly created instance holds the changeable
 * tracking server host, while static constants give preference keys, a dialog request code and two
 * date formats.
 */
package com.cj;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class CJConfig {
	public static final String APP_UNKNOWN = "1";
	public static final String LIB_NAME = "CJEventKit";
	private String CJ_MOBILE_TRACK_SERVER = "www.mobiletrack.example";

	public void setCjMobileTrackServer(String cjMobileTrackServer) {
		CJ_MOBILE_TRACK_SERVER = cjMobileTrackServer;
	}
	
	public String getCjMobileTrackServer() {
		return CJ_MOBILE_TRACK_SERVER;
	}
	
	public static final SimpleDateFormat CJLIB_DATE_FORMAT;
	static
	{
		// Uses the default time zone; upgrade-pending stamps are written and parsed with this
		// format.
		CJLIB_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	}
	/**
	 * This constant and the next three are SharedPreferences keys used by CJEventKit.
	 */
	public static final String GOOGLE_UPGRADE_PENDING = "Google upgrade pending";
	public static final String CJ_WILL_KNOW_AAID = "CJ integration success";
	public static final String INSTALL_TIME = "Install time";
	public static final String USER_CANCELLED_DIALOG = "User cancelled the dialog";
	/**
	 * Install time reported when the app's own package lookup fails.
	 */
	public static final Long NO_NETWORK_AT_INSTALL_TIME = -1l;
	public static final int GOOGLE_PLAY_REQUEST_CODE = 8675309;
	
	public static final String CRASH_REPORT_PENDING = "CrashReportsPending";

	static final SimpleDateFormat LEXICAL_DATE_FORMAT;
	static
	{
		LEXICAL_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");
		LEXICAL_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	
	private static final CJConfig instance = new CJConfig();

	private CJConfig() {
	}
	
	public static CJConfig getInstance() {
		return instance;
	}
}
