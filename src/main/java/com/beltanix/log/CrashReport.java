/*
 * Setters for the user, the HTTP request URL in progress and the active screen, implemented by
 * both loggers here.
 */
package com.beltanix.log;

import com.beltanix.model.user.BXUser;

import okhttp3.HttpUrl;

public interface CrashReport {

    void setLoggedInUser(BXUser user);

    void setInProgressHttpRequestUrl(HttpUrl lastOkHttpRequest);

    void setActiveScreen(String activeScreen);
}
