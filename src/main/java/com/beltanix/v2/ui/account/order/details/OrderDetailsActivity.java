/*
 * Screen that shows one order. Callers start it through either start method, which packs a BXOrder
 * into the intent and flags whether its details still have to be loaded. onCreate extends the
 * application graph with the inner Module, finds or creates a presenter scope tied to this
 * activity, inflates the layout and sets up the toolbar; child views reach the graph and scope
 * through getSystemService. The Module builds OrderDetailsPresenter inside that scope, and going
 * back posts the current order on the event bus and returns it as the activity result.
 */
package com.beltanix.v2.ui.account.order.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.model.order.BXOrder;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.ResourceFetcher;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.account.order.YourOrdersEvent;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import rx.functions.Func0;

public class OrderDetailsActivity extends BaseActivity {

    public static final String KEY_ORDER = OrderDetailsActivity.class.getSimpleName() + ".order";
    private static final String KEY_SHOULD_LOAD_ORDER = OrderDetailsActivity.class.getSimpleName() + "should.load.order";

    OrderDetailsView orderDetails;
    Toolbar toolbar;
    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;

    public static void start(Context context, String orderId) {
        // Only the id is known here, so the load flag is set to true; the other overload passes
        // the caller's order as is and sets the flag to false.
        BXOrder order = new BXOrder();
        order.setId(orderId);

        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra(KEY_ORDER, order);
        intent.putExtra(KEY_SHOULD_LOAD_ORDER, true);
        context.startActivity(intent);
    }

    public static void start(Context context, BXOrder order) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra(KEY_ORDER, order);
        intent.putExtra(KEY_SHOULD_LOAD_ORDER, false);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup injection
        objectGraph = Injector.obtain(getApplication())
                .plus(new Module());
        objectGraph.inject(this);
        // The scope is assigned before the layout is inflated, since providePresenterScope returns
        // this field when an inflated view asks for the presenter.
        activityScope = obtainScope();

        setContentView(R.layout.order_details_activity);
        ButterKnife.bind(this);

        // toolbar and title
        BXOrder order = (BXOrder) getIntent().getExtras().getSerializable(KEY_ORDER);
        // The title is set only for an order with a non-empty gid. A shared cart gets the title
        // that includes the gid, and any other order the plain title. Otherwise the toolbar keeps
        // its title from the layout.
        if (order != null && !TextUtils.isEmpty(order.getGid())) {
            if (order.getCartShared() != null) {
                toolbar.setTitle(getString(R.string.order_details_activity_title_cartshared, order.getGid()));
            } else {
                toolbar.setTitle(R.string.order_details_activity_title);
            }
        }
        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::onBackPressed));

        BXAnalytics.trackPageView("Order Details");
    }

    @Override public void onBackPressed() {
        // it is possible that the order was changed so we notify that the order was changed
        EventBus.getDefault().post(new YourOrdersEvent(orderDetails.getOrder()));
        finishActivity();
    }

    private void finishActivity() {
        // notify we where closed
        Intent data = new Intent();
        data.putExtra(KEY_ORDER, orderDetails.getOrder());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override public Object getSystemService(String name) {
        // Views call getSystemService on their context, so returning the graph and scope here is
        // how child views of this activity get injected and find the shared scope.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    @Override protected void onDestroy() {
        // The scope is destroyed only when the activity is finishing. A rotation therefore keeps
        // it, and whatever it holds, for the new instance, which finds it again by path in
        // obtainScope.
        if (isFinishing()) {
            activityScope.destroy();
        }

        super.onDestroy();
        objectGraph = null;
    }

    private ViewPresenterScope obtainScope() {
        ViewPresenterScope appScope = ViewPresenterScope.getScope(getApplication());
        // The path combines the local class name with getUid, so a recreated instance with the
        // same uid finds the existing child scope instead of creating another.
        String activityScopePath = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = appScope.findChild(activityScopePath);
        if (scope != null) {
            return scope;
        }
        return appScope.createChild(activityScopePath);
    }

    @dagger.Module(
            addsTo = BoxedModule.class,
            injects = {
                    OrderDetailsActivity.class,
                    OrderDetailsVariantView.class,
                    OrderDetailsView.class,
                    OrderDetailsSummary.class,
                    ViewPresenterScope.class
            }
    )
    class Module {

        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }

        @Provides @Singleton
        OrderDetailsPresenter providePresenter(
                ViewPresenterScope scope,
                final BoxedService service,
                final UserManager userManager,
                final StringFetcher fetcher,
                final ResourceFetcher resourceFetcher,
                final PriceTemplate priceTemplate,
                final ReplenishmentManager replenishmentManager
        ) {
            // The factory is not run here but handed to scope.getOrCreate with the presenter class
            // as key. It reads the intent only when it is called.
            Func0<OrderDetailsPresenter> factory = () -> {
                BXOrder order = (BXOrder) getIntent().getSerializableExtra(KEY_ORDER);
                // A missing flag defaults to false, the same value the BXOrder overload of start
                // sets.
                boolean shouldLoadOrder = (getIntent().getBooleanExtra(KEY_SHOULD_LOAD_ORDER, false));

                OrderDetailsSummary orderSummary = new OrderDetailsSummary(order, userManager, fetcher, resourceFetcher, priceTemplate);
                orderSummary.shouldLoadOrder = shouldLoadOrder;

                return new OrderDetailsPresenter(orderSummary, service, userManager, fetcher, resourceFetcher, priceTemplate, replenishmentManager);
            };

            return scope.getOrCreate(OrderDetailsPresenter.class, factory);
        }
    }
}
