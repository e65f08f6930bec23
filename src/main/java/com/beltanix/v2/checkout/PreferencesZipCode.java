/*
 * Keeps the zip code in a reactive preference: set() stores it and then posts a ZipCodeChangeEvent
 * on the bus, while delete() clears it without posting.
 */
package com.beltanix.v2.checkout;

import com.f2prateek.rx.preferences.Preference;

import de.greenrobot.event.EventBus;

import rx.Observable;

final class PreferencesZipCode implements ZipCodeUpdater {

    private final Preference<String> zipCodePref;
    private final EventBus bus;

    public PreferencesZipCode(Preference<String> zipCodePref, EventBus bus) {
        this.zipCodePref = zipCodePref;
        this.bus = bus;
    }

    @Override
    public void set(String zipCode) {
        // Stored first, so an event handler that calls get() sees the new value.
        zipCodePref.set(zipCode);
        bus.post(new ZipCodeChangeEvent(zipCode));
    }

    @Override
    public void delete() {
        zipCodePref.delete();
    }

    @Override
    public String get() {
        return zipCodePref.get();
    }

    @Override
    public boolean isSet() {
        return zipCodePref.isSet();
    }

    @Override
    public Observable<String> asObservable() {
        return zipCodePref.asObservable().distinctUntilChanged();
    }
}
