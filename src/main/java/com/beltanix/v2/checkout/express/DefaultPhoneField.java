/*
 * Mirrors the logged-in user's phone number and its verified flag as a cached PhoneNumber and
 * publishes changes. set and verify call UserManager and pass each returned user through
 * saveMapFunc, which caches the number and emits it only when it changed. update records a local
 * edit without calling UserManager, marking it unverified when it differs from the user's stored
 * number. Reads fill the cache lazily from loggedInUser and fall back to PhoneNumber.EMPTY when
 * there is no user.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.model.user.BXUser;
import com.beltanix.user.UserManager;
import com.beltanix.util.Objects;
import com.beltanix.v2.checkout.Checkout;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

final class DefaultPhoneField implements PhoneNumberField {

    private final UserManager userManager;

    /**
     * Turns a user into a PhoneNumber, caches it and emits it only if it differs; Objects.equals
     * covers the null cache on the first call. A null user returns null and leaves both the cache
     * and the stream unchanged.
     */
    private final Func1<BXUser, PhoneNumber> saveMapFunc = new Func1<BXUser, PhoneNumber>() {
        @Override
        public PhoneNumber call(BXUser bxUser) {
            if (bxUser == null) {
                return null;
            }

            PhoneNumber phoneNumber = getPhoneNumber(bxUser);

            if (!Objects.equals(phoneNumber, DefaultPhoneField.this.phoneNumber)) {
                DefaultPhoneField.this.phoneNumber = phoneNumber;
                updatesSubject.onNext(DefaultPhoneField.this.phoneNumber);
            }

            return DefaultPhoneField.this.phoneNumber;
        }
    };


    private final BehaviorSubject<PhoneNumber> updatesSubject;
    private PhoneNumber phoneNumber;

    DefaultPhoneField(UserManager userManager) {
        this.userManager = userManager;
        // Created with no seed, so subscribers get nothing until a value is emitted; valueUpdates
        // primes it from the logged-in user for that reason.
        updatesSubject = BehaviorSubject.create();
    }

    @Override
    public Observable<PhoneNumber> set(String newPhoneNumber) {
        // Each user emitted by UserManager after the change is mapped through saveMapFunc, so the
        // cache and the stream follow the server's view, including the verified flag.
        return userManager.changePhoneNumber(newPhoneNumber).map(saveMapFunc);
    }

    @Override
    public Observable<PhoneNumber> verify(String code) {
        return userManager.verifyPhoneNumber(code).map(saveMapFunc);
    }

    @Override
    public void update(String newPhoneNumber) {
        // Requires a logged-in user and a non-null argument. Example: the stored number is A and
        // verified; update(B) caches B as unverified, while update(A) keeps the stored verified
        // value.
        PhoneNumber currentPhoneNumber = getPhoneNumber(userManager.loggedInUser());
        if (!newPhoneNumber.equals(currentPhoneNumber.phone)) {
            phoneNumber = new PhoneNumber(newPhoneNumber, false);
        } else {
            phoneNumber = currentPhoneNumber;
        }
        // Emits even when the value did not change, unlike saveMapFunc.
        updatesSubject.onNext(phoneNumber);
    }

    @Override
    public boolean isChanged() {
        PhoneNumber phoneNumber = getPhoneNumber(userManager.loggedInUser());
        if (phoneNumber == null) {
            return true;
        }

        // Compares the latest local value, which may come from update, with the user's stored
        // number; it becomes true after update with a different number.
        return !PhoneNumber.isEqualTo(getLatest(), phoneNumber.phone);
    }

    @Override
    public Observable<Boolean> isSet() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return PhoneNumber.isPhoneSet(getLatest());
            }
        });
    }

    @Override
    public Observable<PhoneNumber> get() {
        return Observable.fromCallable(new Callable<PhoneNumber>() {
            @Override
            public PhoneNumber call() throws Exception {
                return getOrCreatePhoneNumber();
            }
        });
    }

    @Override
    public PhoneNumber getLatest() {
        return getOrCreatePhoneNumber();
    }

    private PhoneNumber getOrCreatePhoneNumber() {
        // Reads the field once, so the method returns a consistent value even if the cache changes
        // during the call.
        PhoneNumber localPhone = phoneNumber;
        if (localPhone == null) {
            // Fills the cache from the logged-in user. With no user, EMPTY is returned but not
            // cached, so the next read tries again.
            localPhone = saveMapFunc.call(userManager.loggedInUser());
            if (localPhone == null) {
                localPhone = PhoneNumber.EMPTY;
            }
        }
        return localPhone;
    }

    @Override
    public Observable<PhoneNumber> valueUpdates() {
        // Primes the unseeded subject on the first subscription so that a subscriber gets the
        // user's current number at once, if a user is logged in.
        if (phoneNumber == null) {
            saveMapFunc.call(userManager.loggedInUser());
        }
        return updatesSubject;
    }

    @Override
    public PhoneNumber lastValueUpdateResult() {
        return getOrCreatePhoneNumber();
    }

    @Override
    public void reset() {
        // Clearing the cache makes the next read reload from the logged-in user; the EMPTY
        // emission tells subscribers that the value was cleared.
        phoneNumber = null;
        updatesSubject.onNext(PhoneNumber.EMPTY);
    }

    /**
     * Always builds a new PhoneNumber; the user must not be null.
     */
    private PhoneNumber getPhoneNumber(BXUser user) {
        return new PhoneNumber(
                user.getTelephoneNumber(),
                user.isTelephoneVerified()
        );
    }

    @Override
    public void attachTo(Checkout.ComponentManager componentManager) {

    }

    @Override
    public void detachFrom(Checkout.ComponentManager componentManager) {

    }

    @Override
    public boolean isRequired() {
        return true;
    }

}
