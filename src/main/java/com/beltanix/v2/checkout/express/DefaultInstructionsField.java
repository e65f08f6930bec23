/*
 * Holds the free-text delivery instructions in memory and publishes each change. set and reset
 * store the text and emit it on a BehaviorSubject seeded with the empty string. get and isSet read
 * the field at subscription time, and the field is optional.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.util.BXStringUtils;
import com.beltanix.v2.checkout.Checkout;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.subjects.BehaviorSubject;

final class DefaultInstructionsField implements InstructionsField {

    private final BehaviorSubject<String> updatesSubject;

    private String instructions = "";

    DefaultInstructionsField() {
        this.updatesSubject = BehaviorSubject.create("");
    }

    @Override
    public void set(final String value) {
        // Null is stored as the empty string, so instructions is never null and readers need no
        // null checks.
        instructions = value == null ? "" : value;
        updatesSubject.onNext(instructions);
    }

    @Override
    public Observable<Boolean> isSet() {
        // fromCallable defers the check to subscription time, so the answer reflects the text
        // current when subscribed, not when isSet() was called.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // An empty string counts as not set, so clearing the text with set("") or
                // set(null) makes this false.
                return !BXStringUtils.isNullOrEmpty(instructions);
            }
        });
    }

    @Override
    public Observable<String> get() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return instructions;
            }
        });
    }

    @Override
    public String getLatest() {
        return instructions;
    }

    @Override
    public Observable<String> valueUpdates() {
        return updatesSubject;
    }

    @Override
    public String lastValueUpdateResult() {
        return instructions;
    }

    @Override
    public void reset() {
        // Emits "" even if the text was already empty, unlike the caching fields, which emit only
        // on change.
        instructions = "";
        updatesSubject.onNext("");
    }

    @Override
    public void attachTo(Checkout.ComponentManager componentManager) {

    }

    @Override
    public void detachFrom(Checkout.ComponentManager componentManager) {

    }

    @Override
    public boolean isRequired() {
        // Instructions are optional, unlike the phone, tip and delivery-times fields, which return
        // true here.
        return false;
    }
}
