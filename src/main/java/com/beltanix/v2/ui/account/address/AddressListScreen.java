/*
 * Describes the address list screen: the layout to inflate and a Dagger module whose single
 * provider builds an AddressListPresenter from DeliveryOptions.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;

import com.beltanix.R;
import com.beltanix.v2.account.address.AddressListPresenter;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.Screen;

import dagger.Provides;

import javax.inject.Singleton;

public class AddressListScreen implements Screen.WithModule, Screen.FromLayout {

    @Override public Object module() {
        return new Module();
    }

    @Override
    public int screenLayout(final Context context) {
        return R.layout.address_list_view;
    }

    @dagger.Module(complete = false, injects = {AddressListPresenter.class, AddressListActivity.class, AddressListView.class})
    static class Module {

        // @Singleton makes the graph holding this module hand the same presenter to every
        // injection that asks for it within that graph.
        @Provides @Singleton AddressListPresenter providePresenter(DeliveryOptions delivery) {
            return new AddressListPresenter(delivery);
        }
    }
}
