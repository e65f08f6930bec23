/*
 * Shows a screen for adding a delivery address and reports the outcome to the caller through the
 * activity result. onCreate finds or creates a named ViewPresenterScope, then extends the
 * application graph with an inner module whose presenter is kept in that scope, and injects the
 * activity. It wires the home action to RESULT_CANCELED and the view's create listener to
 * RESULT_OK. getSystemService hands the graph and the scope to views that ask for them, and the
 * scope is destroyed only when the activity is finishing.
 */
package com.beltanix.v2.ui.account.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.account.address.AddAddressPresenter;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

public final class AddAddressActivity extends BaseActivity {

    @Inject DeliveryTimeManager deliveryTimeManager;

    private ObjectGraph objectGraph;
    private ViewPresenterScope scope;

    public static void startForResult(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(activity, AddAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the layout is inflated, since views may request the scope through
        // getSystemService and providePresenter reads it.
        scope = obtainScope();

        objectGraph = Injector.obtain(getApplication())
                .plus(new Module());

        // objectGraph and the injection are ready before setContentView, so views inflated from
        // the layout get this graph through getSystemService rather than null.
        objectGraph.inject(this);

        setContentView(R.layout.add_address_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        addAction(RunnableBuiltInAction.home(getSupportActionBar(), () -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }));

        final AddAddressView addAddressView = (AddAddressView)findViewById(R.id.add_address_view);

        addAddressView.setAddressCreateListener((address) -> {
            setResult(Activity.RESULT_OK);
            finish();
        });

        BXAnalytics.trackPageView("Add Address");
    }

    // Reuses the scope of this activity instance if it survived a configuration change.
    private ViewPresenterScope obtainScope() {
        final ViewPresenterScope rootScope = ViewPresenterScope.getScope(getApplication());
        // A recreated instance with the same uid finds the child created earlier and keeps its
        // presenter, while a different uid gets a new child.
        final String name = getLocalClassName() + "-uid-" + getUid();
        final ViewPresenterScope existingScope = rootScope.findChild(name);
        return existingScope == null ? rootScope.createChild(name) : existingScope;
    }

    @Override public Object getSystemService(final String name) {
        // Views asking for the injector service receive this activity's extended graph, which
        // includes the presenter binding, not the application graph.
        if (Injector.matchesService(name)) {
            return objectGraph;
        } else if (ViewPresenterScope.matchesService(name)) {
            return scope;
        }
        return super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // A destroy caused by a configuration change keeps the scope, so the recreated activity
        // can find it again in obtainScope.
        if (isFinishing()) {
            scope.destroy();
        }
        super.onDestroy();
    }

    @dagger.Module(
            injects = { AddAddressPresenter.class, AddAddressActivity.class, AddAddressView.class },
            addsTo = BoxedModule.class
    )
    class Module {
        @Provides @Singleton AddAddressPresenter providePresenter(final DeliveryOptions delivery, final StringFetcher stringFetcher) {
            // The presenter is looked up in the activity's scope by its class, and the lambda is
            // how a new one gets built from the injected dependencies.
            return scope.getOrCreate(AddAddressPresenter.class, () -> new AddAddressPresenter(delivery, stringFetcher));
        }
    }
}
