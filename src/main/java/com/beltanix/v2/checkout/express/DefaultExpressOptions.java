/*
 * Merges the phone, tip, instructions and delivery-times fields into one stream of ExpressValues.
 * attachTo builds, or reuses, a combineLatest stream of the four fields' valueUpdates with
 * consecutive duplicates dropped, subscribes updatesSubject to it, and attaches the phone, tip and
 * instructions fields. detachFrom cancels that subscription and detaches the same three fields.
 * attachTo and detachFrom must alternate with the same manager, or they throw. reset resets all
 * four fields and pushes EMPTY.
 */
package com.beltanix.v2.checkout.express;

import com.beltanix.data.rx.Observables;
import com.beltanix.v2.checkout.Checkout;
import com.beltanix.v2.express.ExpressDeliveryTimes;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func4;
import rx.subjects.BehaviorSubject;

final class DefaultExpressOptions implements ExpressOptions {

    /**
     * Seed value for updatesSubject and fallback for lastValueUpdateResult before any combined
     * value exists.
     */
    private final static ExpressValues EMPTY =
            new ExpressValues(PhoneNumber.EMPTY, TipField.Tip.EMPTY, "", ExpressDeliveryTimes.EMPTY);

    private final PhoneNumberField phoneNumber;
    private final TipField tip;
    private final InstructionsField instructions;
    private final DeliveryTimesField deliveryTimes;

    /**
     * Last value built by the combiner; it is written before distinctUntilChanged runs, so it is
     * updated even when a duplicate is dropped.
     */
    private ExpressValues values;
    private final BehaviorSubject<ExpressValues> updatesSubject;
    private Checkout.ComponentManager componentsManager;
    private Subscription subscription;
    private Observable<ExpressValues> updatesObservable;

    DefaultExpressOptions(PhoneNumberField phoneNumber, TipField tip, InstructionsField instructions, DeliveryTimesField deliveryTimes) {
        this.phoneNumber = phoneNumber;
        this.tip = tip;
        this.instructions = instructions;
        this.deliveryTimes = deliveryTimes;
        this.updatesSubject = BehaviorSubject.create(EMPTY);
    }

    @Override
    public boolean hasExpressOptions() {
        // True only while attached and when the parent checkout reports express options; when
        // detached it is always false.
        return !(componentsManager == null || !componentsManager.parentCheckout().hasExpressOptions());
    }

    @Override
    public PhoneNumberField phoneNumber() {
        return phoneNumber;
    }


    @Override
    public TipField tip() {
        return tip;
    }

    @Override
    public InstructionsField instructions() {
        return instructions;
    }

    @Override
    public DeliveryTimesField deliveryTimes() {
        return deliveryTimes;
    }

    @Override
    public Observable<ExpressValues> valueUpdates() {
        return updatesSubject;
    }

    @Override
    public ExpressValues lastValueUpdateResult() {
        return values == null ? EMPTY : values;
    }

    @Override
    public void attachTo(Checkout.ComponentManager componentManager) {
        // A second attach without a detach in between is rejected, so only one subscription feeds
        // updatesSubject at a time.
        if (this.componentsManager != null) {
            throw new IllegalStateException("Already attached.");
        }

        this.componentsManager = componentManager;

        // The subject itself is the subscriber, so each combined value reaches its subscribers;
        // the Subscription is kept so that detachFrom can cancel it.
        subscription = getUpdatesObservable().subscribe(updatesSubject);

        phoneNumber.attachTo(componentManager);
        tip.attachTo(componentManager);
        instructions.attachTo(componentManager);
    }

    @Override
    public void detachFrom(Checkout.ComponentManager componentManager) {
        // Managers are compared by reference, so only the exact instance given to attachTo is
        // accepted.
        if (this.componentsManager != componentManager) {
            throw new IllegalArgumentException("Not attached to manager " + componentManager);
        }

        this.componentsManager = null;
        // Cancels the combined stream; updatesSubject keeps its last value but receives no more
        // combined values until the next attach.
        subscription = Observables.unsubscribe(subscription);

        phoneNumber.detachFrom(componentManager);
        tip.detachFrom(componentManager);
        instructions.detachFrom(componentManager);
    }

    private Observable<ExpressValues> getUpdatesObservable() {
        // Built once and reused across attach and detach cycles; reset clears it so that the next
        // attach builds a new chain.
        if (updatesObservable != null) {
            return updatesObservable;
        }

        // combineLatest emits only after each of the four fields has emitted at least once, then
        // again on every later emission from any of them, using the others' latest values.
        updatesObservable = Observable.combineLatest(
                phoneNumber.valueUpdates(),
                tip.valueUpdates(),
                instructions.valueUpdates(),
                deliveryTimes.valueUpdates(),
                new Func4<PhoneNumber, TipField.Tip, String, ExpressDeliveryTimes, ExpressValues>() {
                    @Override
                    public ExpressValues call(PhoneNumber phoneNumber, TipField.Tip tip, String instructions, ExpressDeliveryTimes deliveryTimes) {
                        return values = new ExpressValues(phoneNumber, tip, instructions, deliveryTimes);
                    }
                });

        // Relies on ExpressValues.equals, so an update that rebuilds equal values, such as a field
        // emitting the same tip twice, is not passed on.
        updatesObservable = updatesObservable.distinctUntilChanged();
        return updatesObservable;
    }

    @Override
    public void reset() {
        // Set before the field resets so that lastValueUpdateResult already reports EMPTY while
        // the fields emit their reset values.
        this.values = EMPTY;

        phoneNumber.reset();
        tip.reset();
        instructions.reset();
        deliveryTimes.reset();
        // Pushed directly to subscribers, apart from the combined stream, so they see EMPTY even
        // if the combined stream has nothing new to emit.
        updatesSubject.onNext(this.values);
        // Only drops the cached chain; a subscription made by an earlier attachTo keeps running on
        // the old chain until detachFrom.
        updatesObservable = null;
    }
}
