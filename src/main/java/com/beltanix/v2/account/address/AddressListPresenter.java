/*
 * Loads the user's delivery addresses and keeps them sorted by postal code in loadedAddresses.
 * Set-default and delete are applied optimistically: the list and the view change first, the
 * server call follows, and a failure rolls the local change back. loadedAddresses outlives
 * attached views, so a re-attached view is filled from it without reloading. A stream of value
 * updates replaces the list whenever its sorted content differs. activeRequest is one shared lock,
 * so a set-default and a delete never run together.
 */
package com.beltanix.v2.account.address;

import com.beltanix.data.rx.StubObserver;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.checkout.Address;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.home.ZipcodeChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AddressListPresenter extends ViewPresenter<AddressListPresenter.View> {
    /**
     * Sorts in place and returns the same list, comparing postal codes as strings, so "10001"
     * sorts before "9001". ADDRESS_COMPARATOR is read only when the function runs, which is after
     * class initialisation, so its later declaration does not leave it null.
     */
    private static final Func1<List<Address>, List<Address>> SORT_FUNC = addresses -> {
        Collections.sort(addresses, AddressListPresenter.ADDRESS_COMPARATOR);
        return addresses;
    };
    private static final Comparator<Address> ADDRESS_COMPARATOR = (address, address2) -> address.postalCode.compareTo(address2.postalCode);
    /**
     * Drops updates whose sorted content equals what is already loaded, so an unchanged list does
     * not redraw the view. It is an instance field because it reads loadedAddresses.
     */
    private final Func1<List<Address>, Boolean> addressListFilter = new Func1<List<Address>, Boolean>() {
        @Override
        public Boolean call(List<Address> addresses) {
            return !loadedAddresses.equals(addresses);
        }
    };
    private final DeliveryOptions deliveryOptions;
    /**
     * Shared by the initial load and the update stream, so both feed showAddresses and showError
     * in the same way.
     */
    private final StubObserver<List<Address>> onListUpdatedObserver = new StubObserver<List<Address>>() {
        @Override
        public void onError(Throwable e) {
            showError(e);
        }

        @Override
        public void onNext(List<Address> addresses) {
            showAddresses(addresses);
        }
    };

    private Subscription activeRequest;
    /**
     * Survives view detach and is changed in place by every operation below; its positions are the
     * positions passed to the view's row methods.
     */
    private final ArrayList<Address> loadedAddresses;

    public AddressListPresenter(DeliveryOptions deliveryOptions) {
        this.deliveryOptions = deliveryOptions;
        this.loadedAddresses = new ArrayList<>(4);
    }

    @Override
    protected void onTakeView(View view) {
        // A cached list is shown at once without a network call; only an empty list triggers
        // getAll, so a user with no addresses reloads on every attach.
        if (!loadedAddresses.isEmpty()) {
            view.showAddresses(loadedAddresses);
            view.showLoadingProgress(false);
        } else {
            reloadAddresses();
        }

        // Runs on every attach, including when the cached list was shown, so later changes still
        // reach the view.
        subscribeForAddressUpdates();
    }

    @Override
    protected void onDropView() {
        activeRequest = null;
    }

    private void subscribeForAddressUpdates() {
        Subscription subscription =
                deliveryOptions.valueUpdates()
                        .map(SORT_FUNC)
                        .filter(addressListFilter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onListUpdatedObserver);
        unsubscribeOnDropView(subscription);
    }

    private void reloadAddresses() {
        if (!hasView()) return;
        final View view = getView();
        view.showLoadingProgress(true);

        Subscription subscription = deliveryOptions.getAll()
                .map(SORT_FUNC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onListUpdatedObserver);
        unsubscribeOnDropView(subscription);
    }

    private void showAddresses(List<Address> addresses) {
        // The cache is replaced even without a view, so the next attach shows the newest list.
        loadedAddresses.clear();
        loadedAddresses.addAll(addresses);

        if (!hasView()) return;
        final View view = getView();
        view.showAddresses(addresses);
        updateViewVisibility(addresses);
    }

    private void updateViewVisibility(List<Address> addresses) {
        View view = getView();
        view.showLoadingProgress(false);
    }

    private void showError(Throwable e) {
        // An error is surfaced only when nothing is loaded; with a list on screen, a failed
        // refresh leaves that list as it is.
        if (!hasView() || !loadedAddresses.isEmpty()) return;
        final View view = getView();
        view.showNoAddressesError();
    }

    public void setAddressAsDefault(final Address newDefault) {
        // The address is looked up by equals first. An unknown address, a missing view or another
        // request in flight makes the call a no-op.
        final int newDefaultPosition = loadedAddresses.indexOf(newDefault);
        if (!hasView() || activeRequest != null || newDefaultPosition == -1) return;

        final View view = getView();
        List<Address> addresses = loadedAddresses;

        Address unDefaulted = null;
        // For example, with [A default, B, C] and C chosen, A at index 0 is rewritten as
        // non-default and C at index 2 as default, and both rows update before the server answers.
        int previousDefaultPosition = Address.getFirstDefaultAddressIndex(addresses);
        if (previousDefaultPosition != -1) {
            unDefaulted = addresses.get(previousDefaultPosition).buildUpon()
                    .isDefault(false)
                    .build();
            addresses.set(previousDefaultPosition, unDefaulted);
            view.updateAddressAt(previousDefaultPosition, unDefaulted);
        }

        Address defaulted = addresses.get(newDefaultPosition).buildUpon()
                .isDefault(true)
                .build();
        addresses.set(newDefaultPosition, defaulted);
        view.updateAddressAt(newDefaultPosition, defaulted);

        view.showProgressDialog();
        // Kept for rollback. It is null when no address was default, and in that case rollback
        // only clears the new default.
        final Address previousDefault = unDefaulted;
        activeRequest = deliveryOptions.setDefault(newDefault)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Address>() {
                    @Override
                    public void onCompleted() {
                        // These callbacks use the view captured when the call started, not
                        // getView().
                        activeRequest = null;
                        view.hideProgressDialog();
                        view.addressChanged(defaulted);

                        // Posts the new default's postal code on the default EventBus, so
                        // ZipcodeChangedEvent subscribers receive the new zip code.
                        ZipcodeChangedEvent zipcodeChangedEvent = new ZipcodeChangedEvent();
                        zipcodeChangedEvent.setZipcode(defaulted.postalCode);
                        EventBus.getDefault().post(zipcodeChangedEvent);
                    }

                    @Override
                    public void onError(Throwable error) {
                        activeRequest = null;
                        reverseLocalSetAsDefault(previousDefault, defaulted);
                        view.hideProgressDialog();
                    }
                });
        unsubscribeOnDropView(activeRequest);
    }

    /**
     * Undoes the optimistic swap only if an entry equal to newDefault is still present and still
     * flagged default, so a list replaced meanwhile by an update is left alone. The old default is
     * restored only if it is still found by equals.
     */
    private void reverseLocalSetAsDefault(Address previousDefault, Address newDefault) {
        List<Address> addresses = this.loadedAddresses;
        int defaultPosition = addresses.indexOf(newDefault);
        if (defaultPosition != -1 && addresses.get(defaultPosition).isDefault) {
            View view = getView();

            Address unDefaulted = newDefault.buildUpon()
                    .isDefault(false)
                    .build();
            addresses.set(defaultPosition, unDefaulted);
            view.updateAddressAt(defaultPosition, unDefaulted);

            int previousDefaultPosition = previousDefault == null ? -1 : addresses.indexOf(previousDefault);
            if (previousDefaultPosition != -1) {
                Address defaulted = previousDefault.buildUpon()
                        .isDefault(true)
                        .build();
                addresses.set(previousDefaultPosition, defaulted);
                view.updateAddressAt(previousDefaultPosition, defaulted);
            }
        }
    }

    public void deleteAddress(final Address address) {
        if (!hasView() || activeRequest != null) return;
        final int indexOf = loadedAddresses.indexOf(address);
        if (indexOf == -1) return;

        // Removed locally first, so the row disappears before the server call.
        loadedAddresses.remove(indexOf);
        getView().removeAddressAt(indexOf);

        activeRequest = deliveryOptions.remove(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<Address>() {
                    @Override
                    public void onCompleted() {
                        activeRequest = null;
                    }

                    @Override
                    public void onError(Throwable error) {
                        activeRequest = null;
                        // On failure the address returns to its old index and the loading
                        // indicator is hidden.
                        reverseLocalDelete(indexOf, address);
                        updateViewVisibility(loadedAddresses);
                    }
                });
        unsubscribeOnDropView(activeRequest);
    }

    /**
     * Reinserts only if the old index is still valid. Deleting index 3 from four entries leaves
     * three, and since 3 <= 3 the address is appended back at the end; if an update shrank the
     * list to two, the address is not restored.
     */
    private void reverseLocalDelete(int originalPosition, Address address) {
        if (originalPosition <= loadedAddresses.size()) {
            loadedAddresses.add(originalPosition, address);
            getView().showAddressAt(originalPosition, address);
        }
    }

    public static interface View {
        void showAddresses(List<Address> addresses);

        void showAddressAt(int position, Address address);

        void showLoadingProgress(boolean visible);

        void showNoAddressesError();

        void showProgressDialog();

        void hideProgressDialog();

        void removeAddressAt(int position);

        void updateAddressAt(int adapterPosition, Address address);

        void addressChanged(Address newDefault);
    }
}
