/*
 * Supplies device, network, Play services and advertising-ID data to CJEventKit through the
 * CJDataHelper interface. Only initGooglePlayServiceInformation fills adInfo, so getAdvertisingId
 * and isTrackingEnabled rely on that call having succeeded first. Most other methods read Build
 * fields, system services or the package manager each time they are called.
 */
package com.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class CJDataHelperImpl implements CJDataHelper {

	/**
	 * Result of the last successful lookup; a failed lookup leaves it unchanged.
	 */
	private AdvertisingIdClient.Info adInfo;

	@Override
	public void initGooglePlayServiceInformation(Context context) {
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (Exception e) {
			throw new CJLibRuntimeException(e);
		}
	}

	@Override
	public String getAdvertisingId() {
		return adInfo.getId();
	}

	@Override
	public Boolean isTrackingEnabled() {
		return !adInfo.isLimitAdTrackingEnabled();
	}

	@Override
	public String getHardware() {
		// For example, a model named "Pixel 7" becomes "Pixel_7".
		return android.os.Build.MODEL.replace(' ', '_');
	}

	@Override
	public String getOS() {
		return "Android_" + android.os.Build.VERSION.RELEASE;
	}

	@Override
	public Date getDate() {
		return new Date();
	}

	@Override
	public Boolean isNetworkAvailable(Activity currentActivity) {
		ConnectivityManager cm = (ConnectivityManager) currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public int googlePlayServicesStatus(Activity currentActivity) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(currentActivity);
	}

	@Override
	public Long getInstallationTime(Context applicationContext) {
		Long installationTime = CJConfig.NO_NETWORK_AT_INSTALL_TIME;
		try {
			PackageInfo packageInfo = applicationContext
					.getPackageManager().getPackageInfo(
							applicationContext.getPackageName(), 0);
			installationTime = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installationTime;
	}

	@Override
	public Dialog getGooglePlayErrorDialog(Activity currentActivity,
			int googlePlayServicesStatusCode) {
		return GooglePlayServicesUtil.getErrorDialog(googlePlayServicesStatusCode, currentActivity, CJConfig.GOOGLE_PLAY_REQUEST_CODE);
	}

	/**
	 * Diagonal in inches from pixel size over densityDpi, rounded half-up to one decimal;
	 * 1080x1920 at 480 dpi gives 2.25 and 4.0, sqrt(21.0625)=4.589, reported as 4.6.
	 */
	private BigDecimal getScreenSize(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		double sizeInches = Math.sqrt(Math.pow(metrics.widthPixels / (double)metrics.densityDpi, 2)
				+ Math.pow(metrics.heightPixels / (double)metrics.densityDpi, 2));
		return new BigDecimal(sizeInches).setScale(1, BigDecimal.ROUND_HALF_UP);
	}
	
	public String brand() {
		return Build.BRAND;
	}
	
	public String device() {
		return Build.DEVICE;
	}
	
	public String display() {
		return Build.DISPLAY;
	}
	
	public String manufacturer() {
		return Build.MANUFACTURER;
	}
	
	public String product() {
		return Build.PRODUCT;
	}
	
	public BigDecimal screenSize(Activity activity) {
		return getScreenSize(activity);
	}

	@Override
	public void logMessage(String tag, String message) {
		Log.d(tag, message);
	}

	@Override
	public String idFor(Exception e) {
		List<String> goodStuff = new ArrayList<String>();
		goodStuff.add(e.getMessage());
		for (StackTraceElement element : e.getStackTrace()) {
			if (element.getClassName().startsWith("com.cj")) goodStuff.add(
					element.getClassName() + ":" + element.getMethodName());
		}
		Long result = (long) Integer.MAX_VALUE + Arrays.hashCode(goodStuff.toArray());
		return result + "";
	}

	@Override
	public String getSdkVersion() {
		return BuildInfo.SDK_VERSION + "_" + BuildInfo.BUILD_TAG;
	}
}
