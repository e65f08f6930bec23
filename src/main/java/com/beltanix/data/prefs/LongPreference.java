package com.beltanix.data.prefs;

import com.f2prateek.rx.preferences.Preference;

/**
 * A long setting, such as a timestamp, kept in shared preferences. Until it is set it reads as the
 * default it was created with.
 */
public final class LongPreference {

    private final Preference<Long> preference;

    public LongPreference(Preference<Long> preference) {
        this.preference = preference;
    }

    public long get() {
        return preference.get();
    }

    public void set(long value) {
        preference.set(value);
    }
}
