/*
 * Debug CrashReport that prints the user's ID, email and postal code through Timber's DebugTree at
 * INFO under the "CrashReport" tag. It ignores request URLs and screens.
 */
package com.beltanix.log;

import android.util.Log;

import com.beltanix.model.user.BXUser;

import okhttp3.HttpUrl;

import timber.log.Timber;

public class DebugLogger extends Timber.DebugTree implements CrashReport {

    private static final String TAG = "CrashReport";

    @Override
    public void setLoggedInUser(BXUser user) {
        if (user == null) return;
        logSetValue("user_id", user.getId());
        logSetValue("user_email", user.getEmail());
        logSetValue("user_zipcode", user.getSelectedPostalCode());
    }

    private void logSetValue(String key, Object value) {
        // Calls this tree's own log method directly, so the line goes only to this tree and not to
        // other planted trees.
        log(Log.INFO, TAG, key + "=" + value, null);
    }

    @Override
    public void setInProgressHttpRequestUrl(HttpUrl uri) {
    }

    @Override
    public void setActiveScreen(String activeScreen) {
    }
}
