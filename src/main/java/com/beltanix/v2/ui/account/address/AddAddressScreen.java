/*
 * Describes the add-address screen to the app's screen layer by naming the layout to inflate and
 * supplying a Dagger module. That module builds a new AddAddressPresenter from DeliveryOptions and
 * StringFetcher.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.account.address.AddAddressPresenter;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Singleton;

public class AddAddressScreen implements Screen.WithModule, Screen.FromLayout {

    @Override
    public Object module() {
        // Returns a new Module on each call; unlike the activity's module, its presenter is not
        // stored in a ViewPresenterScope.
        return new Module();
    }

    @Override
    public int screenLayout(Context context) {
        return R.layout.add_address_view;
    }

    @dagger.Module(
            injects = { AddAddressPresenter.class, AddAddressActivity.class, AddAddressView.class },
            complete = false
    )
    static class Module {
        @Provides @Singleton AddAddressPresenter providePresenter(final DeliveryOptions delivery, final StringFetcher stringFetcher) {
            return new AddAddressPresenter(delivery, stringFetcher);
        }
    }
}
