/*
 * Screen listing express delivery or pickup times that arrive as a serializable
 * ExpressDeliveryTimes extra. onCreate extends the application object graph with the inner Module,
 * injects itself, and finds or creates a named child ViewPresenterScope. It then inflates the
 * layout, sets up the toolbar and title, and fills a sticky-header list, scrolling to the selected
 * slot. getSystemService hands the graph and the scope to views by service name. onDestroy
 * destroys the scope only when the activity is finishing.
 */
package com.beltanix.v2.ui.home.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.express.ExpressDeliveryTimes;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ExpressDeliveryTimesActivity extends BaseActivity {

    /**
     * Prefixing the key with the class's simple name keeps it apart from other activities' extra
     * keys.
     */
    public static final String KEY_DELIVERY_TIMES = ExpressDeliveryTimesActivity.class.getSimpleName() + ".deliveryTimes";

    Toolbar toolbar;
    StickyListHeadersListView listView;

    @Inject
    BXWarehouseManager warehouseManager;

    private ExpressDeliveryTimesAdapter adapter;

    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;

    private ExpressDeliveryTimes deliveryTimes;

    public static void start(Context context, ExpressDeliveryTimes deliveryTimes) {
        Intent intent = new Intent(context, ExpressDeliveryTimesActivity.class);

        // The times travel as a Serializable extra and are read back with getSerializable in
        // onCreate.
        intent.putExtra(KEY_DELIVERY_TIMES, deliveryTimes);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child graph sees the application bindings plus the Module's scope binding; injection
        // must happen here, before warehouseManager is read below.
        this.objectGraph = Injector.obtain(getApplication()).plus(new Module());
        this.objectGraph.inject(this);
        // Set before setContentView, so the scope is ready for any view that asks getSystemService
        // for it during inflation.
        activityScope = obtainScope();

        setContentView(R.layout.express_delivery_times_activity);
        // Binding follows setContentView because the views are looked up in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), () -> finish()));

        // start puts this extra in; if it comes back null, the list setup below is skipped.
        deliveryTimes = (ExpressDeliveryTimes)getIntent().getExtras().getSerializable(KEY_DELIVERY_TIMES);

        String title = warehouseManager.hasPickupWarehouse() ? getString(R.string.express_pickup_popup_title) : getString(R.string.express_delivery_popup_title);
        setTitle(title);
        listView.setDivider(null);
        listView.setAreHeadersSticky(false);
        if (deliveryTimes != null) {
            this.adapter = new ExpressDeliveryTimesAdapter(this);
            listView.setAdapter(this.adapter);
            // Data is loaded before scrolling, so the selection position refers to rows the
            // adapter holds.
            this.adapter.setDeliveryTimes(deliveryTimes);
            scrollToDefaultDeliveryTime(deliveryTimes);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Views using this activity's context get the child graph and the activity scope when they
        // ask for these service names; other names fall through to the normal services.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }

        return super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // When the activity is destroyed without finishing, the scope is left in place as a named
        // child of the application scope.
        if (isFinishing()) {
            activityScope.destroy();
        }

        super.onDestroy();

        // The graph is cleared only after super.onDestroy, so lookups made during teardown still
        // receive it.
        objectGraph = null;
    }

    private void scrollToDefaultDeliveryTime(final ExpressDeliveryTimes deliveryTimes) {
        int indexOfFirstAvailableDeliveryTime = deliveryTimes.getSelectedDeliveryTimePosition();
        // -1 means there is no position to select, and the list then keeps its default scroll
        // position.
        if (indexOfFirstAvailableDeliveryTime != -1) {
            listView.setSelection(indexOfFirstAvailableDeliveryTime);
        }
    }

    private ViewPresenterScope obtainScope() {
        final ViewPresenterScope applicationScope = ViewPresenterScope.getScope(getApplication());
        // findChild looks the scope up by this name, so a uid of 3 gives "<local class
        // name>-uid-3", and the same name returns the same child scope instead of creating
        // another.
        final String scopeName = getLocalClassName() + "-uid-" + getUid();

        ViewPresenterScope scope = applicationScope.findChild(scopeName);
        if (scope == null) {
            scope = applicationScope.createChild(scopeName);
        }
        return scope;
    }

    /**
     * The module adds to the BoxedModule graph, and its injects list names the only types it may
     * be asked to inject.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    ExpressDeliveryTimesActivity.class,
                    ViewPresenterScope.class
            }
    )
    class Module {
        @Provides
        ViewPresenterScope providePresenterScope() {
            // Returns the field at call time, so it gives a scope only after obtainScope has run
            // in onCreate.
            return activityScope;
        }
    }
}
