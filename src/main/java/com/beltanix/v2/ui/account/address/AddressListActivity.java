/*
 * Hosts the address list as a full-screen activity. onCreate builds a child object graph from the
 * application's graph plus Module, injects itself, inflates the layout and adds an AddressListView
 * screen to the container. It then pairs the injected viewer with a navigator that launches
 * address creation for a result. The inCheckout flag read from the launching intent decides
 * whether choosing or adding an address closes the activity.
 */
package com.beltanix.v2.ui.account.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.account.address.AddressListNavigator;
import com.beltanix.v2.account.address.AddressListPresenter;
import com.beltanix.v2.account.address.AddressListViewer;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

import javax.inject.Inject;

public final class AddressListActivity extends BaseActivity {

    private static final int ADD_ADDRESS_REQUEST_CODE = 1234;
    private static final String EXTRA_IN_CHECKOUT = "extra.in.checkout";

    public static void start(final Context context) {
        start(context, false);
    }

    /**
     * The Boolean is auto-unboxed into a boolean extra, so passing null here throws
     * NullPointerException.
     */
    public static void start(final Context context, final Boolean inCheckout) {
        context.startActivity(new Intent(context, AddressListActivity.class).putExtra(EXTRA_IN_CHECKOUT, inCheckout));
    }

    @Inject AddressListViewer addressListViewer;
    @Inject DeliveryTimeManager deliveryTimeManager;

    private ObjectGraph objectGraph;
    private Boolean inCheckout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inCheckout = getIntent().getBooleanExtra(EXTRA_IN_CHECKOUT, false);
        // The graph must exist before layout inflation, because getSystemService hands it out for
        // matching names and would return null until this line runs.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        setContentView(R.layout.address_list_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        addAddressListScreenTo((ViewGroup) findViewById(R.id.container));
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));
        // The same request code is checked in onActivityResult, so the two must stay equal.
        addPresenterViewPair(addressListViewer, new AddressListNavigator(this, ADD_ADDRESS_REQUEST_CODE));

        BXAnalytics.trackPageView("Address List");
    }

    private void addAddressListScreenTo(final ViewGroup container) {
        AddressListView screenView = (AddressListView) Screen.createView(this, container, new AddressListScreen());
        // Outside checkout a change keeps the list open; in checkout, picking an address ends the
        // flow.
        screenView.setAddressChangeListener(address -> {
            if (inCheckout) {
                finish();
            }
        });

        container.addView(screenView);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: a cancelled add, another request or a non-checkout visit leaves the
        // list open.
        if (requestCode == ADD_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK && inCheckout) {
            finish();
        }
    }

    @Override
    public Object getSystemService(final String name) {
        return Injector.matchesService(name) ? objectGraph : super.getSystemService(name);
    }

    @dagger.Module(addsTo = BoxedModule.class, includes = AddressListViewer.ViewerModule.class,
            injects = {AddressListActivity.class, AddressListPresenter.class})
    static final class Module {}
}
