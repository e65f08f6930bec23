/*
 * Hosts the payment-method list screen and builds its own object graph. onCreate extends the
 * application graph with Module, injects the FAB owner, inflates the layout, binds the toolbar and
 * pairs the FAB owner with the fab view. Views inflated from the layout reach the same graph,
 * because getSystemService returns it for the injector's service name. The three static start
 * methods differ only in the source extra, which Module reads when it builds the presenter.
 */
package com.beltanix.v2.ui.account.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.user.UserManager;
import com.beltanix.v2.account.payment.PaymentListPresenter;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.FabOwner;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dagger.ObjectGraph;
import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

public class PaymentListActivity extends BaseActivity {

    /**
     * Starts without the source extra, so onCreate falls back to the standard source.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PaymentListActivity.class));
    }

    public static void startFromMembership(Context context) {
        context.startActivity(new Intent(context, PaymentListActivity.class)
                .putExtra(EXTRA_SOURCE, PaymentSource.PAYMENT_SOURCE_MEMBERSHIP));
    }

    public static void startFromBoxedPass(Context context) {
        context.startActivity(new Intent(context, PaymentListActivity.class)
                .putExtra(EXTRA_SOURCE, PaymentSource.PAYMENT_SOURCE_BOXED_PASS));
    }

    private static final String EXTRA_SOURCE = "extra.source";

    public enum PaymentSource {
        PAYMENT_SOURCE_STANDARD,
        PAYMENT_SOURCE_MEMBERSHIP,
        PAYMENT_SOURCE_BOXED_PASS
    }

    @Inject FabOwner fabOwner;
    Toolbar toolbar;

    private ObjectGraph objectGraph;
    private PaymentSource source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window opens; it is set before any content is
        // added.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);

        // The graph must exist before setContentView, since views in the layout call
        // Injector.inject in onFinishInflate and find this graph through getSystemService.
        objectGraph = Injector.obtain(getApplication()).plus(new Module());
        objectGraph.inject(this);

        setContentView(R.layout.payment_list_activity);
        // Runs after setContentView so the toolbar view already exists when it is bound.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The home button simply finishes the activity.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        addPresenterViewPair(fabOwner, (FloatingActionButton) findViewById(R.id.fab));

        // A missing extra means the screen was opened with start(), so the source defaults to
        // standard.
        source = (PaymentSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
        if (source == null) {
            source = PaymentSource.PAYMENT_SOURCE_STANDARD;
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Before onCreate has built the graph, this returns null for the injector's service name.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    /**
     * Adds to the application-level BoxedModule graph; the injects list must name each class
     * injected from this graph, which is why PaymentListView and the presenter are listed.
     */
    @dagger.Module(
            addsTo = BoxedModule.class,
            includes = FabOwner.FabModule.class,
            injects = {
                    PaymentListActivity.class,
                    PaymentListView.class,
                    PaymentListPresenter.class
            }
    )
    class Module {
        // Singleton only within this activity's graph, so the view and any other requester share
        // one presenter, while a new activity builds a new graph and a new presenter.
        @Provides
        @Singleton
        PaymentListPresenter providePresenter(
                BillingOptions billingOptions,
                UserManager userManager,
                MembershipManager membershipManager,
                BoxedPassManager boxedPassManager
        ) {
            // Reads the source from the outer activity's intent, which is reachable because Module
            // is an inner class.
            PaymentSource source = (PaymentSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
            return new PaymentListPresenter(billingOptions, userManager, membershipManager, boxedPassManager, source);
        }
    }

}
