/*
 * Hosts the post-checkout thank-you screen for one order summary passed in the launching intent.
 * onCreate builds a child object graph and a named presenter scope, inflates the layout, creates
 * the thank-you view and pairs the injected viewer with a navigator. getSystemService hands the
 * graph and the scope to anything that asks this activity for them. Both the up action and back
 * continue shopping, and the scope is destroyed only when the activity is finishing.
 */
package com.beltanix.v2.ui.cart.thankyou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.checkout.flow.OrderSummary;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;

public class ThankYouActivity extends BaseActivity {

    private static final String EXTRA_ORDER = "extra.order";

    public static void start(Context context, OrderSummary order) {
        // The order travels as a Parcelable extra and is read back with getParcelableExtra in
        // onCreate.
        final Intent intent = new Intent(context, ThankYouActivity.class).putExtra(EXTRA_ORDER, order);
        context.startActivity(intent);
    }

    @Inject ThankYouViewer thankYouViewer;

    @Bind(R.id.screenContainer) ViewGroup container;
    @Bind(R.id.toolbar) Toolbar toolbar;

    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;

    private ThankYouNavigator thankYouNavigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final OrderSummary order = getIntent().getParcelableExtra(EXTRA_ORDER);
        // Launching without the extra is a programming error, so it fails at once.
        if (order == null) throw new IllegalStateException("Invalid EXTRA_ORDER");

        // The graph and the scope are set before setContentView, so views built from this activity
        // can already find them through getSystemService.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);
        activityScope = obtainScope();

        setContentView(R.layout.thank_you_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The lambda reads thankYouNavigator only when it is invoked, after the navigator has been
        // assigned below.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), () -> thankYouNavigator.continueShopping()));

        if (order.cartShared != null) {
            setTitle(R.string.thank_you_activity_title_cartshared);
        } else {
            setTitle(R.string.thank_you_activity_title);
        }

        final ThankYouView view = (ThankYouView) Screen.createView(container, new ThankYouScreen(order));
        container.addView(view);

        thankYouNavigator = new ThankYouNavigator(this);

        addPresenterViewPair(thankYouViewer, thankYouNavigator);
    }

    @Override
    public Object getSystemService(String name) {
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
        // When the activity is not finishing, the scope stays registered under its name in the
        // parent scope.
        if (isFinishing()) activityScope.destroy();
        super.onDestroy();
        objectGraph = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling, continueShopping restarts home browsing and finishes this
        // activity.
        thankYouNavigator.continueShopping();
    }

    private ViewPresenterScope obtainScope() {
        final ViewPresenterScope parentScope = ViewPresenterScope.getScope(getApplication());
        // The name combines the class name and getUid(); an existing child with that name is
        // reused instead of creating another.
        final String scopeName = getLocalClassName() + "-uid-" + getUid();

        ViewPresenterScope scope = parentScope.findChild(scopeName);
        return (scope == null) ? parentScope.createChild(scopeName) : scope;
    }

    @dagger.Module(
            injects = {ThankYouActivity.class, ViewPresenterScope.class},
            addsTo = BoxedModule.class,
            includes = {ThankYouViewer.ViewerModule.class}
    )
    class Module {

        // Provides the activity's scope to objects injected through this graph.
        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }
    }
}
