/*
 * Hosts the add-payment screen. onCreate extends the application's object graph with a module that
 * hands out this activity's presenter scope, inflates the layout, builds an AddPaymentView for the
 * chosen payment source, and finishes once a payment is created. getSystemService serves the graph
 * and the scope by service name, so code holding this context can look them up. The scope is a
 * child of the application's root scope, keyed by class name and uid, and is destroyed only when
 * the activity is finishing.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.ui.Screen;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

public class AddPaymentActivity extends BaseActivity {
    private static final String EXTRA_SOURCE = "extra.source";

    private ObjectGraph objectGraph;
    private ViewPresenterScope activityScope;

    private PaymentListActivity.PaymentSource source;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.container) ViewGroup container;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddPaymentActivity.class));
    }

    /**
     * Tags the launch with the membership source; start() adds no extra, which onCreate turns into
     * the standard source.
     */
    public static void startFromMembership(Context context) {
        Intent intent = new Intent(context, AddPaymentActivity.class);
        intent.putExtra(EXTRA_SOURCE, PaymentListActivity.PaymentSource.PAYMENT_SOURCE_MEMBERSHIP);
        context.startActivity(intent);
    }

    public static void startFromBoxedPass(Context context) {
        Intent intent = new Intent(context, AddPaymentActivity.class);
        intent.putExtra(EXTRA_SOURCE, PaymentListActivity.PaymentSource.PAYMENT_SOURCE_BOXED_PASS);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

        ObjectGraph appGraph = Injector.obtain(getApplication());
        objectGraph = appGraph.plus(new Module());
        objectGraph.inject(this);
        // providePresenterScope reads this field at call time, so the graph hands out a non-null
        // scope only after this line has run.
        activityScope = obtainScope();

        setContentView(R.layout.add_payment_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // This is null when the activity was launched through start(), which adds no extra.
        source = (PaymentListActivity.PaymentSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
        if (source == null) {
            source = PaymentListActivity.PaymentSource.PAYMENT_SOURCE_STANDARD;
        }

        // The screen carries the source into its module, which passes it to a newly built
        // presenter.
        AddPaymentView addPaymentView = (AddPaymentView) Screen.createView(container, new AddPaymentScreen(source));
        addPaymentView.setPaymentCreateListener(billingInfo -> {
            finish();
        });

        container.addView(addPaymentView);
    }

    @Override
    public Object getSystemService(String name) {
        return Injector.matchesService(name)
                ? objectGraph
                : ViewPresenterScope.matchesService(name)
                ? activityScope
                : super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // The scope is kept on a configuration change, so a recreated activity whose getUid
        // returns the same value finds and reuses the same child scope.
        if (isFinishing()) {
            activityScope.destroy();
        }
        super.onDestroy();
        objectGraph = null;
    }

    private ViewPresenterScope obtainScope() {
        ViewPresenterScope rootScope = ViewPresenterScope.getScope(getApplication());
        // For example, uid 7 gives an id ending in "-uid-7"; findChild reuses an existing child
        // with that id, and only otherwise does createChild make a new one.
        String scopeId = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope scope = rootScope.findChild(scopeId);
        if (scope == null) {
            scope = rootScope.createChild(scopeId);
        }
        return scope;
    }

    @dagger.Module(addsTo = BoxedModule.class,
            injects = {AddPaymentActivity.class, ViewPresenterScope.class})
    class Module {
        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }
    }
}
