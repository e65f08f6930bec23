/*
 * Builds a JSON crash report from an exception and device data and posts it to the tracking
 * server's /m/errorLog endpoint from a background task. Without a network the report is kept under
 * one key in the CJEventKit shared preferences, and uploadErrorsIfAny sends and clears it once a
 * connection exists. Send failures are printed, not passed on.
 */
package com.cj;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {

  HttpClient httpClient = new DefaultHttpClient();
  CJDataHelper cjDataHelper = new CJDataHelperImpl();

  /**
   * Collects id, stack trace text, SDK version, time formatted with CJConfig.LEXICAL_DATE_FORMAT
   * and a brand|OS|hardware|product string into one JSON object; a JSON failure is only printed.
   */
  void reportException(Activity activity, Exception exception) {
    try {
      final JSONObject errorJson = new JSONObject();
      final String stackTraceSignature = cjDataHelper.idFor(exception);
      Log.d("CJEventKit", "stack trace id is <" + stackTraceSignature + ">");
      errorJson.put("id", stackTraceSignature);
      errorJson.put("error", stackTraceString(exception));
      errorJson.put("sdkVersion", cjDataHelper.getSdkVersion());
      errorJson.put("errorTime", CJConfig.LEXICAL_DATE_FORMAT.format(cjDataHelper.getDate()));
      errorJson.put("platform", buildPlatformString());
      postErrorReport(activity, errorJson);
    } catch (IOException e) {
      // if report fails, don't report failed report step, just fail silently
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private String buildPlatformString() {
    return cjDataHelper.brand() + "|" + cjDataHelper.getOS() + "|" +
        cjDataHelper.getHardware() + "|" + cjDataHelper.product();
  }


  private void postErrorReport(Activity activity, JSONObject errorJson) throws IOException {
    if (cjDataHelper.isNetworkAvailable(activity)) {
      sendSingleReport(errorJson.toString());
    } else {
      final SharedPreferences prefs = activity.getSharedPreferences("CJEventKit", Context.MODE_PRIVATE);
      final String pendingReportsStr = prefs.getString("CrashReportsPending", "");
      // Stores only when nothing is pending, so an earlier unsent report is kept and this one is
      // discarded; commit writes synchronously.
      if (pendingReportsStr.isEmpty()) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CrashReportsPending", errorJson.toString());
        editor.commit();
      }
    }
  }

  private void sendSingleReport(final String reportString) {
    // AsyncTask moves the HTTP call off the main thread, where Android does not allow network
    // access; the response is not read.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          HttpPost httpPost = new HttpPost("https://"
              + CJConfig.getInstance().getCjMobileTrackServer() + "/m/errorLog");
          StringEntity reportEntity = new StringEntity(reportString, HTTP.UTF_8);
          httpPost.setEntity(reportEntity);
          httpClient.execute(httpPost);
        } catch (IOException e) {
          // ignore these errors, if can't transmit error report -- then fail silently
          e.printStackTrace();
        }
        return null;
      }
    }.execute();
  }

  private String stackTraceString(Exception exception) {
    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
    PrintWriter printWriter = new PrintWriter(outstream, false);
    exception.printStackTrace(printWriter);
    // Closing flushes the writer, which has no auto-flush, so the byte buffer holds the whole
    // trace before it is read.
    printWriter.close();
    return new String(outstream.toByteArray());
  }

  /**
   * With a pending report and network available, starts the send and then stores an empty string,
   * which the isEmpty checks read as nothing pending.
   */
  void uploadErrorsIfAny(Activity activity) {
    final SharedPreferences prefs = activity.getSharedPreferences("CJEventKit", Context.MODE_PRIVATE);
    final String pendingReportsStr = prefs.getString("CrashReportsPending", "");
    if (!pendingReportsStr.isEmpty()) {
      if (cjDataHelper.isNetworkAvailable(activity)) {
        sendSingleReport(pendingReportsStr);
        prefs.edit().putString("CrashReportsPending", "").commit();
      }
    }
  }

}
