package com.beltanix.data.prefs;

import com.f2prateek.rx.preferences.Preference;

/**
 * A boolean setting kept in shared preferences. Until it is set it reads as the default it was
 * created with.
 */
public final class BooleanPreference {

    private final Preference<Boolean> preference;

    public BooleanPreference(Preference<Boolean> preference) {
        this.preference = preference;
    }

    public boolean get() {
        return preference.get();
    }

    public void set(boolean value) {
        preference.set(value);
    }
}
