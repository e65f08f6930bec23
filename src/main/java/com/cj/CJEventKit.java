/*
 * Entry point of the tracking library: appStarted reports an install once per stored app data, and
 * reportInAppEvent sends events after that. Both go through a lazily created singleton that keeps
 * the current activity, the last Play services dialog and a flag for the last rejected send. State
 * lives in private SharedPreferences named LIB_NAME, where the presence of the CJ_WILL_KNOW_AAID
 * key both stops further install reports and allows in-app events. AsyncTasks build a CJTrackInfo,
 * send it as an HTTPS GET to the configured server, and may open a URL that comes back. Exceptions
 * on the calling thread go to CrashReporter and are not thrown to the host app.
 */
package com.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CJEventKit {
	/**
	 * Statuses the Play services error dialog can offer to fix; any other status that is not
	 * success makes the install go out without an advertising ID.
	 */
	private static final Set<Integer> CORRECTABLE_GOOGLE_STATUS_ERRORS = new HashSet<Integer>(Arrays.asList(
			ConnectionResult.SERVICE_DISABLED, ConnectionResult.SERVICE_MISSING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED));
	private CJDataHelper cjDataHelper;
	/**
	 * Preference key; while it is present, constructCJTrackInfo skips the advertising-ID lookup.
	 */
	private String FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES = "FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES";
	private static CJEventKit cjEventKit = null; // Singleton.
	/**
	 * Set by realDoReportInstallToCj and read later by its background task and dialog callbacks.
	 */
	private Activity currentActivity;
	private Dialog currentDialog;
	private CrashReporter crashReporter = new CrashReporter();
	private boolean DEBUG = false;
	private HttpClient client = new DefaultHttpClient();
	/**
	 * Set by sendToCj on a non-2xx status or an I/O failure, then read by the install task to skip
	 * recording; volatile because AsyncTask threads write and read it.
	 */
	private volatile boolean lastReportRejected = false;

	public static void appStarted(Activity currentActivity)
	{
		CJEventKit.appStarted(currentActivity, PlayServicesStrategy.ASK_USER_TO_UPGRADE_IF_NEEDED);
	}
	
	public static void appStarted(Activity currentActivity, PlayServicesStrategy fixOrNot)
	{
		CJEventKit.getInstance().doReportInstallToCj(currentActivity, fixOrNot);
	}

	static CJEventKit getInstance()
	{
		if (cjEventKit == null) cjEventKit = new CJEventKit();
		return cjEventKit;
	}

	public static void activityDestroyed(Activity currentActivity)
	{
		CJEventKit.getInstance().doActivityDestroyed(currentActivity);
	}

	/**
	 * Dismisses a dialog that is still showing so it does not outlive the activity's window.
	 */
	void doActivityDestroyed(Activity currentActivity)
	{
		try
		{
			logMessage("activity being destroyed");
			wipeDialogs(currentActivity);
		}
		catch (Exception e) {
			crashReporter.reportException(currentActivity, e);
		}
	}

	public static void reportInAppEvent(Activity currentActivity, InAppEvent inAppEvent)
	{
		CJEventKit.getInstance().doReportInAppEvent(currentActivity, inAppEvent);
	}

	/**
	 * Logs the event, then sends only if shouldReportInAppEventToCJ allows it. The background task
	 * fetches the advertising ID before sending; if that fetch fails, the event is dropped, not
	 * sent without the ID.
	 */
	void doReportInAppEvent(final Activity currentActivity, final InAppEvent inAppEvent)
	{
		try
		{
			displayInAppEventRequest(currentActivity, inAppEvent);
			if (!shouldReportInAppEventToCJ(currentActivity)) return;

			new AsyncTask<Context, Void, Void>() {
				protected Void doInBackground(Context... arg0)
				{
					CJTrackInfo cjti = getCjTrackInfo(currentActivity, inAppEvent);

					try
					{
						cjDataHelper.initGooglePlayServiceInformation(currentActivity);
						cjti.aaid = cjDataHelper.getAdvertisingId();
						cjti.isTrackingEnabled = cjDataHelper.isTrackingEnabled();
						sendToCj(cjti);
					}
					catch(CJLibRuntimeException cjlre)
					{
						debug("something unexpected.  cannot initialize google play services");
					}
					return null;
				}
			}.execute(new Context[0]);
		} catch(Exception e)
		{
			crashReporter.reportException(currentActivity, e);
		}
	}

	/**
	 * Debug dump only; when line items exist they are logged numbered from 1 in place of the
	 * total.
	 */
	private void displayInAppEventRequest(final Activity currentActivity,
			final InAppEvent inAppEvent) {
		logMessage("---IN APP EVENT CAPTURED---");
		logMessage("    event discriminator: " + inAppEvent.eventDiscriminator);
		logMessage("               currency: " + nullFormatter(inAppEvent.currency));
		logMessage("                orderId: " + inAppEvent.orderId);
		logMessage("               discount: " + nullFormatter(inAppEvent.discount));
		logMessage("                 coupon: " + nullFormatter(inAppEvent.coupon));
		List<LineItem> details = inAppEvent.details;
		if (details == null) {
			logMessage("                  total: " + nullFormatter(inAppEvent.total));
		} else {
			for (int i=0; i<details.size(); ++i) {
				LineItem li = details.get(i);
				logMessage("            sku (item" + (i+1) + "): " + li.sku);
				logMessage("       quantity (item" + (i+1) + "): " + nullFormatter(li.quantity));
				logMessage("         amount (item" + (i+1) + "): " + nullFormatter(li.amount));
				logMessage("       discount (item" + (i+1) + "): " + nullFormatter(li.discount));
			}
		}
	}

	void wipeDialogs(Activity currentActivity)
	{
		if (currentDialog != null && currentDialog.isShowing()) currentDialog.dismiss();
	}

	/**
	 * Retries with the default strategy; the dialog's cancel handler calls it.
	 */
	void doReportInstallToCj(final Activity currentActivity)
	{
		try {
			doReportInstallToCj(currentActivity, PlayServicesStrategy.ASK_USER_TO_UPGRADE_IF_NEEDED);
		} catch(Exception e)
		{
			crashReporter.reportException(currentActivity, e);
		}
	}

	/**
	 * uploadErrorsIfAny sits outside the try, so an exception from it reaches the caller.
	 */
	void doReportInstallToCj(final Activity currentActivity, final PlayServicesStrategy fixOrNot) {
		crashReporter.uploadErrorsIfAny(currentActivity);
		try
		{
			realDoReportInstallToCj(currentActivity, fixOrNot);
		}
		catch (Exception e)
		{
			crashReporter.reportException(currentActivity, e);
		}
	}

	/**
	 * Stores the activity for later callbacks, then decides on a background thread. If the install
	 * was already reported it stops. With no network it clears any pending-upgrade stamp and waits
	 * for the next start. If Play services is ready it sends with the advertising ID. A
	 * correctable status under ASK_USER_TO_UPGRADE_IF_NEEDED may show the error dialog; other
	 * cases mark the install as having no advertising ID and send without it.
	 */
	private void realDoReportInstallToCj(Activity currentActivity, final PlayServicesStrategy fixOrNot) {
		this.currentActivity = currentActivity;
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... arg0)
			{
				final int googlePlayServicesStatusCode;

				debug("enter doReportInstallToCj(...)");

				logMessage("appStarted()");

				final SharedPreferences sharedPref = CJEventKit.this.currentActivity.getSharedPreferences(CJConfig.LIB_NAME, Context.MODE_PRIVATE);
				if (alreadyTriedToReport(sharedPref)) {
					debug("CJ relationship issue is settled");
					return null;
				}

				if (!cjDataHelper.isNetworkAvailable(CJEventKit.this.currentActivity)) {
					cjDataHelper.logMessage(CJConfig.LIB_NAME, "Network is unavailable on first call.  we'll try again on the next start");
					clearGoogleUpgradePending(sharedPref);
					return null;
				}

				// this is the first call. we know about this install.
				googlePlayServicesStatusCode = cjDataHelper.googlePlayServicesStatus(CJEventKit.this.currentActivity);
				if (ConnectionResult.SUCCESS == googlePlayServicesStatusCode) {
					debug("First call, all systems go.  Send in aaid.");
					clearGoogleUpgradePending(sharedPref);
					getAndSendDataAsynchronously(CJEventKit.this.currentActivity, sharedPref);
					return null;
				}

				// not success.  What are we gonna do?
				if (CORRECTABLE_GOOGLE_STATUS_ERRORS.contains(googlePlayServicesStatusCode) && fixOrNot.equals(PlayServicesStrategy.ASK_USER_TO_UPGRADE_IF_NEEDED)) {
					// show the dialog unless the user cancelled it, or a pending upgrade is older than 2 minutes
					Date upgradePendingSince = googleUpgradePending(sharedPref);
					Boolean shouldWeShowTheDialog = false;
					// While this key stays set, the dialog is not offered again and the install
					// goes out without an advertising ID.
					if (!sharedPref.contains(CJConfig.USER_CANCELLED_DIALOG)) {
						if (upgradePendingSince == null) {
							shouldWeShowTheDialog = true;
						} else {
							Date now = cjDataHelper.getDate();
							// Milliseconds to minutes: a stamp 90 s old gives 1.5 and the dialog
							// is shown again, while 150 s gives 2.5, clears the stamp and sends
							// without the advertising ID.
							double elapsedTime = (now.getTime() - upgradePendingSince.getTime())/1000.0/60.0;

							debug("elapsed time is " + elapsedTime + " minutes");
							if (elapsedTime < 2.0) {
								debug("recovering the dialog");
								shouldWeShowTheDialog = true;
							} else {
								debug("it's been too long.");
								clearGoogleUpgradePending(sharedPref);
							}
						}
					}

					if (shouldWeShowTheDialog) {
						// user taking action on dialog box
						reportGoogleUpgradePending(sharedPref);
						debug("asking user to fix problem");
						// The task runs on a background thread, and the dialog must be built and
						// shown on the UI thread.
						CJEventKit.this.currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Dialog googlePlayErrorDialog = cjDataHelper.getGooglePlayErrorDialog(CJEventKit.this.currentActivity, googlePlayServicesStatusCode);
								googlePlayErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										debug("user has cancelled the dialog.  try to report again.");
										// Records the cancel, then reruns the report; on that pass
										// the key stops the dialog, so the install is sent without
										// the advertising ID.
										sharedPref.edit()
											.putBoolean(CJConfig.USER_CANCELLED_DIALOG, true)
											.commit();
										doReportInstallToCj(CJEventKit.this.currentActivity);
									}
								});
								googlePlayErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										debug("user has dismissed the dialog.  either taking an action or cancelled.");
										debug("if cancelled, then the cancel handler will take care of it.  if the user is taking an action, when the activity resumes we'll be called again.");
									}
								});
								// Kept so wipeDialogs can dismiss it when the activity is
								// destroyed.
								currentDialog = googlePlayErrorDialog;
								googlePlayErrorDialog.show();
							}
						});
					} else {
						// fix state, send without aaid
						sharedPref.edit()
							.putBoolean(CJConfig.CJ_WILL_KNOW_AAID, false)
							.putBoolean(FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES, true)
							.commit();
						getAndSendDataAsynchronously(CJEventKit.this.currentActivity, sharedPref);
						return null;
					}
				} else {
					// not correctable
					sharedPref.edit()
						.putBoolean(CJConfig.CJ_WILL_KNOW_AAID, false)
						.putBoolean(FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES, true)
						.commit();
					getAndSendDataAsynchronously(CJEventKit.this.currentActivity, sharedPref);
					return null;
				}

				// Reached only after the dialog is scheduled; nothing is sent until a later start
				// or the cancel handler reruns the report.
				return null;
			}
		}.execute(new Void[0]);
	}

	/**
	 * Extra device fields for each report; the screen size is sent as text, for example "4.6".
	 */
	private static Map<String, String> toExtraDataActivityMap(
			final Activity currentActivity, final CJDataHelper cjDataHelper) {
		return new HashMap<String,String>() {{
							put("MANUFACTURER", cjDataHelper.manufacturer());
							put("PRODUCT", cjDataHelper.product());
							put("BRAND", cjDataHelper.brand());
							put("DEVICE", cjDataHelper.device());
							put("DISPLAY", cjDataHelper.display());
							put("ScreenSize", cjDataHelper.screenSize(currentActivity)+"");
						}};
	}

	private String nullFormatter(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	private void logMessage(String message) {
		cjDataHelper.logMessage(CJConfig.LIB_NAME, message);
	}


	/**
	 * Same base fields as constructCJTrackInfo plus the event's fields; doReportInAppEvent's task
	 * adds the advertising ID later.
	 */
	private CJTrackInfo getCjTrackInfo(final Activity currentActivity, final InAppEvent inAppEvent) {
		CJTrackInfo cjti = new CJTrackInfo();
		cjti.installTimeMillis = cjDataHelper.getInstallationTime(currentActivity);
		cjti.bundleId = currentActivity.getPackageName();
		cjti.lang = Locale.getDefault().getLanguage();
		cjti.sdkVersion = cjDataHelper.getSdkVersion();
	    cjti.eventDiscriminator = inAppEvent.eventDiscriminator;
	    cjti.amount = inAppEvent.total;
	    cjti.lineItems = inAppEvent.details;
	    cjti.discount = inAppEvent.discount;
	    cjti.coupon = inAppEvent.coupon;
	    cjti.currency = inAppEvent.currency;
	    cjti.orderId = inAppEvent.orderId;

		cjti.hw = cjDataHelper.getHardware();
		cjti.os = cjDataHelper.getOS();
		cjti.extraDeviceInfo = toExtraDataActivityMap(currentActivity, cjDataHelper);

		return cjti;
	}

	/**
	 * Allows events only after an install report, shown by the key being present whatever its
	 * value, and only with network and Play services ready.
	 */
	Boolean shouldReportInAppEventToCJ(final Activity currentActivity) {
		SharedPreferences sharedPref;
		sharedPref = currentActivity.getSharedPreferences(CJConfig.LIB_NAME, Context.MODE_PRIVATE);

		if (!sharedPref.contains(CJConfig.CJ_WILL_KNOW_AAID)) return false;

		if (!cjDataHelper.isNetworkAvailable(currentActivity)) {
			cjDataHelper.logMessage(CJConfig.LIB_NAME, "Network unavailable.  Message not sent.");
			return false;
		}

		if (cjDataHelper.googlePlayServicesStatus(currentActivity) != ConnectionResult.SUCCESS) {
			cjDataHelper.logMessage(CJConfig.LIB_NAME, "Google play services unavailable.  Message not sent.");
			return false;
		}

		return true;
	}

	private void debug(String message) {
		if (DEBUG) {
			android.util.Log.d(getClass().getName(), message);
		}
	}

	/**
	 * Builds and sends the install report off the UI thread. Unless the send was rejected, it
	 * stores sendToCj's result as CJ_WILL_KNOW_AAID along with the install time. A rejection skips
	 * both writes, so the next appStarted retries unless the key was already set.
	 */
	private void getAndSendDataAsynchronously(final Activity currentActivity, final SharedPreferences sharedPref) {
		debug("entering the getAndSendDataAsynchronously(...)");

		new AsyncTask<Context, Void, CJTrackInfo>() {
			@Override
			protected CJTrackInfo doInBackground(Context... arg0) {
				debug("async task started");
				CJTrackInfo cjti = constructCJTrackInfo(currentActivity, sharedPref);
				Boolean cjKnowsAaid = sendToCj(cjti);
				if (lastReportRejected) return cjti;
				sharedPref.edit().putBoolean(CJConfig.CJ_WILL_KNOW_AAID, cjKnowsAaid).commit();
				recordReportComplete(sharedPref, cjti.installTimeMillis);
				return cjti;
			}

			@Override
			protected void onPostExecute(final CJTrackInfo cjti) {
				// If the server answered with a URL, it is opened with an ACTION_VIEW intent.
				if (cjti.cjThankYouHandlerTarget != null) {
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cjti.cjThankYouHandlerTarget));
					Log.d(CJConfig.LIB_NAME,"About to request browser open");
					currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							currentActivity.startActivity(browserIntent);
						}
					});
					Log.d(CJConfig.LIB_NAME, "Returned from browser open");
				}
			}
		}.execute(new Context[0]);
	}

	/**
	 * Fetches the advertising ID unless the cannot-use flag is set; a failed fetch sets
	 * CJ_WILL_KNOW_AAID to false at once, which also marks the install as tried, and the report
	 * goes out without the ID.
	 */
	CJTrackInfo constructCJTrackInfo(final Activity currentActivity, SharedPreferences sharedPref) {
		CJTrackInfo cjti = new CJTrackInfo();
		cjti.installTimeMillis = cjDataHelper.getInstallationTime(currentActivity);
		cjti.bundleId = currentActivity.getPackageName();
		cjti.lang = Locale.getDefault().getLanguage();
		cjti.sdkVersion = cjDataHelper.getSdkVersion();

		if (!sharedPref.contains(FLAG_CANNOT_USE_GOOGLE_PLAY_SERVICES)) {
			debug("accessing google play info");
			try {
				cjDataHelper.initGooglePlayServiceInformation(currentActivity);
				cjti.aaid = cjDataHelper.getAdvertisingId();
				cjti.isTrackingEnabled = cjDataHelper.isTrackingEnabled();
			} catch(CJLibRuntimeException cjlre) {
				debug("initializing google play failed!  registering this install as untrackable");
				sharedPref.edit()
					.putBoolean(CJConfig.CJ_WILL_KNOW_AAID, false)
					.commit();
				// we'll send data, but CJ will not know the aaid
			}
		} else {
			debug("skipping google play info");
		}

		cjti.hw = cjDataHelper.getHardware();
		cjti.os = cjDataHelper.getOS();
		cjti.extraDeviceInfo = toExtraDataActivityMap(currentActivity, cjDataHelper);

		return cjti;
	}


	/**
	 * Stores -1 here when the package lookup failed.
	 */
	private void recordReportComplete(SharedPreferences sharedPref, Long installTimeMillis) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(CJConfig.INSTALL_TIME, installTimeMillis);
		editor.commit();

		debug("recorded that we reported.  install time is " + installTimeMillis);
	}

	/**
	 * Presence alone marks the install as handled; a stored false still counts.
	 */
	private boolean alreadyTriedToReport(SharedPreferences sharedPref) {
		return sharedPref.contains(CJConfig.CJ_WILL_KNOW_AAID);
	}

	/**
	 * The stamp keeps only whole seconds, in the default time zone.
	 */
	private void reportGoogleUpgradePending(SharedPreferences sharedPref) {
		sharedPref.edit()
			.putString(CJConfig.GOOGLE_UPGRADE_PENDING, CJConfig.CJLIB_DATE_FORMAT.format(cjDataHelper.getDate()))
			.commit();
	}

	private void clearGoogleUpgradePending(SharedPreferences sharedPref) {
		sharedPref.edit().remove(CJConfig.GOOGLE_UPGRADE_PENDING).commit();
	}

	/**
	 * Returns null when no stamp is stored or it fails to parse; the caller then treats the
	 * upgrade as not pending and shows the dialog.
	 */
	private Date googleUpgradePending(SharedPreferences sharedPref) {
		String gupp = sharedPref.getString(CJConfig.GOOGLE_UPGRADE_PENDING, "");
		Date result = null;
		if (!gupp.isEmpty()) {
			try {
				result = CJConfig.CJLIB_DATE_FORMAT.parse(gupp);
			} catch(ParseException e) {
				// do nothing.
			}
		}
		return result;
	}

	void setDebug(boolean DEBUG) {
		this.DEBUG = DEBUG;
	}

	CJEventKit() {
		cjDataHelper = new CJDataHelperImpl();
	}

	private String encode(String str)
	{
		String encoded = str == null ? "null" : str;
		try
		{
			encoded = URLEncoder.encode(encoded, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
		}
		return encoded;
	}

	void setCjDataHelper(CJDataHelper cjDataHelper) {
		this.cjDataHelper = cjDataHelper;
	}

	void setHttpClient(HttpClient client)
	{
		this.client = client;
	}

	/**
	 * Its result becomes CJ_WILL_KNOW_AAID. It is false on a non-2xx status or an IOException,
	 * both of which also set lastReportRejected, and false for a body of exactly "1"; otherwise
	 * true. A body starting with "http" is kept as the thank-you URL. For example, status 200 with
	 * body "1" returns false, yet the install still counts as reported.
	 */
	private boolean sendToCj(CJTrackInfo cjtis) {
		String url = getUrlString(cjtis, true);
		// Reset on each send so a flag left by an earlier attempt cannot block recording this one.
		lastReportRejected = false;

		HttpGet get = new HttpGet(url);
		get.setHeader("Accept-Language", cjtis.lang);
		HttpResponse response;
		Integer status;
		try
		{
			response = client.execute(get);
			status = response.getStatusLine().getStatusCode();
			if (status < 200 || status >= 300) {
				lastReportRejected = true;
				cjDataHelper.logMessage(CJConfig.LIB_NAME, "status is " + status);
				return false;
			}

			final String line = EntityUtils.toString(response.getEntity());
			cjDataHelper.logMessage(CJConfig.LIB_NAME, "got as a result: " + line);
			if (line.startsWith("http")) {
				/* send to CJ, save the handler.  presented to User. */
				cjtis.cjThankYouHandlerTarget = line;
			} else if ("1".equals(line)) {
				return false;
			}
		} catch (IOException e)
		{
			lastReportRejected = true;
			cjDataHelper.logMessage(CJConfig.LIB_NAME, "sendToCj: something bad: " + e.getMessage());
			return false;
		}
		cjDataHelper.logMessage(CJConfig.LIB_NAME, "status is " + status);

		return true;
	}

	private String getUrlString(CJTrackInfo cjti, Boolean includeDefaults)
	{
		String result =
				"https://" + (CJConfig.getInstance().getCjMobileTrackServer() + "/m/v" + cjti.getCjQueryString(includeDefaults));
		return result;
	}

	void setCrashReporter(CrashReporter crashReporter)
	{
		this.crashReporter = crashReporter;
	}

	/**
	 * Sends a new exception carrying the given message through the singleton's crash reporter.
	 */
	static void injectError(Activity act, String message)
	{
		getInstance().crashReporter.reportException(act, new Exception(message));
	}

}
