package com.beltanix.user;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in user's API access token, kept in the default shared preferences under the key the
 * older manager.BXUserManager / BXSharedPreferencesManager use, so both see the same session. A
 * user counts as signed in while a non-empty token is stored.
 */
@Singleton
public final class AccessToken {
    static final String KEY = "clusrtacstnk";

    private final Preference<String> token;

    @Inject
    public AccessToken(RxSharedPreferences preferences) {
        this.token = preferences.getString(KEY);
    }

    /**
     * Null when no token is stored.
     */
    public String get() {
        return token.get();
    }

    public void set(String value) {
        token.set(value);
    }

    public void delete() {
        token.delete();
    }

    public boolean isSet() {
        String value = token.get();
        return value != null && value.length() > 0;
    }
}
