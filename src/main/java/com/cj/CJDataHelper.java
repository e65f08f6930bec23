package com.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Device, Play services and logging facts that CJEventKit and CrashReporter read. CJDataHelperImpl
 * is the implementation; tests may set another one through CJEventKit.setCjDataHelper.
 */
interface CJDataHelper {

	void initGooglePlayServiceInformation(Context context);

	String getAdvertisingId();

	Boolean isTrackingEnabled();

	String getHardware();

	String getOS();

	Date getDate();

	Boolean isNetworkAvailable(Activity currentActivity);

	int googlePlayServicesStatus(Activity currentActivity);

	Long getInstallationTime(Context applicationContext);

	Dialog getGooglePlayErrorDialog(Activity currentActivity, int googlePlayServicesStatusCode);

	String brand();

	String device();

	String display();

	String manufacturer();

	String product();

	BigDecimal screenSize(Activity activity);

	void logMessage(String tag, String message);

	String idFor(Exception e);

	String getSdkVersion();
}
