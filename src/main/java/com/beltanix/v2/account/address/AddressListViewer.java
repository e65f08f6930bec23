/*
 * Forwards add-address requests from the address list to whichever Navigator is attached as its
 * view, and supplies one shared instance through a Dagger singleton provider.
 */
package com.beltanix.v2.account.address;

import com.beltanix.v2.ViewPresenter;

import dagger.Provides;

import javax.inject.Singleton;

public class AddressListViewer extends ViewPresenter<AddressListViewer.Navigator> {
    public void addAddress() {
        getView().addAddress();
    }

    @Override
    protected void onTakeView(Navigator view) {
    }

    @Override
    protected void onDropView() {
    }

    public interface Navigator {
        void addAddress();
    }

    @dagger.Module(library = true)
    public static class ViewerModule {
        @Provides
        @Singleton
        AddressListViewer provideViewer() {
            return new AddressListViewer();
        }
    }
}
