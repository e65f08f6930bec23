package com.beltanix.network.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.beltanix.analytics.BXAnalytics;
import com.beltanix.data.prefs.BXSharedPreferencesManager;
import com.beltanix.network.retrofit.NetworkModule;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Base of the legacy Robospice requests, run by BXSpiceService, which gives each request its
 * Jackson RestTemplate (getRestTemplate). Subclasses build their URL on API_BASE_URL, put query or
 * body values in mParams, and pass the URL through addMetaDataToUrlParams, which sends it to the
 * back end named by the setting NetworkModule.apiUrl() and adds the API metadata.
 */
public abstract class BXBaseRequest<T> extends SpringAndroidSpiceRequest<T> {

	/** The base the request classes write in their URLs. */
	private static final String API_BASE_URL = "https://api.store.example/v1/";

	/** The API version, as the Retrofit requests send it (ApiHeaders). */
	private static final String API_VERSION = "2.6";

	protected final Context mContext;

	/** Never null; starts as the caller's map, or empty. */
	protected HashMap<String, String> mParams;

	public BXBaseRequest(Class<T> resultType, Context context, HashMap<String, String> params) {
		super(resultType);
		mContext = context;
		mParams = params != null ? params : new HashMap<String, String>();
	}

	/**
	 * The stored access token, "" when nobody is logged in. With urlEncoded the token is encoded
	 * for a query string (it is stored decoded).
	 */
	protected String getAccessToken(boolean urlEncoded) {
		String accessToken = BXSharedPreferencesManager.getAccessToken(mContext);
		if (urlEncoded && accessToken != null && accessToken.length() > 0) {
			try {
				accessToken = URLEncoder.encode(accessToken, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported.
			}
		}
		return accessToken;
	}

	/**
	 * Puts the stored access token in mParams under "accessToken", when there is one.
	 */
	protected void addAccessTokenToParams() {
		String accessToken = getAccessToken(false);
		if (accessToken != null && accessToken.length() > 0) {
			mParams.put("accessToken", accessToken);
		}
	}

	/**
	 * Moves a URL built on API_BASE_URL onto the configured back end and appends the metadata
	 * query parameters (v, appVersion, deviceId), after "?" or "&" as the URL needs.
	 */
	protected String addMetaDataToUrlParams(String url) {
		if (url.startsWith(API_BASE_URL)) {
			url = NetworkModule.apiUrl() + "/v1/" + url.substring(API_BASE_URL.length());
		}
		StringBuilder result = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			result.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			result.append('&');
		}
		result.append("v=").append(API_VERSION);
		String appVersion = getAppVersion();
		if (appVersion != null) {
			try {
				result.append("&appVersion=").append(URLEncoder.encode(appVersion, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported.
			}
		}
		String deviceId = BXAnalytics.getDeviceId();
		if (deviceId != null && deviceId.length() > 0) {
			result.append("&deviceId=").append(deviceId);
		}
		return result.toString();
	}

	private String getAppVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
