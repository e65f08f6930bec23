/*
 * Runs the checkout screen: it extends the application's Dagger graph with Module, obtains the
 * CheckoutFlow from it, and shows the flow's steps in a FlowContainer with a StepIndicator.
 * onCreate must follow a fixed order: obtain the activity scope, build and inject the graph,
 * inflate and bind the views, then load the flow against flowView. The flow drives the screen
 * through flowView, which switches steps, shows popups, and ends checkout either after an order is
 * created or by leaving with analytics and cleanup. The flow and its presenters are created
 * through a ViewPresenterScope that is destroyed only when the activity is finishing. Results from
 * other activities reach callbacks registered through the OnActivityResultManager.
 */
package com.beltanix.v2.ui.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.CartManager;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.events.OrderEvents;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.ReplenishmentManager;
import com.beltanix.manager.SmartCartManager;
import com.beltanix.model.bundles.BXBundle;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.util.StringFetcher;
import com.beltanix.v2.ViewPresenter;
import com.beltanix.v2.ViewPresenterScope;
import com.beltanix.v2.checkout.BillingOptions;
import com.beltanix.v2.checkout.CheckoutInfo;
import com.beltanix.v2.checkout.CheckoutManager;
import com.beltanix.v2.checkout.ComponentsRegistry;
import com.beltanix.v2.checkout.DeliveryOptions;
import com.beltanix.v2.checkout.OnActivityResultManager;
import com.beltanix.v2.checkout.OnActivityResultManager.OnActivityResultCallback;
import com.beltanix.v2.checkout.express.ExpressOptions;
import com.beltanix.v2.checkout.flow.CheckoutDeliveryPresenter;
import com.beltanix.v2.checkout.flow.CheckoutFlow;
import com.beltanix.v2.checkout.flow.CheckoutPaymentPresenter;
import com.beltanix.v2.checkout.flow.CheckoutSummaryPresenter;
import com.beltanix.v2.checkout.flow.FlowStep;
import com.beltanix.v2.checkout.flow.OrderSummary;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.checkout.thirdpartybilling.SamsungPayManager;
import com.beltanix.v2.checkout.thirdpartybilling.ThirdPartyBillingOptions;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.cart.thankyou.ThankYouActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * This activity is responsible for checkout view display, flow transitions and back handling.
 */
public class CheckoutActivity extends BaseActivity {

    /**
     * Extra key for the optional BXBundle passed by start(Context, BXBundle). onCreate reads it
     * back and gets null when the bundle-less start was used.
     */
    private static final String INTENT_KEY_BUNDLE = "intent_key_bundle";

    /**
     * The module is an inner, non-static class so its providers can read the activity's fields:
     * activityScope, deliveryTimeManager, warehouseManager, smartCartManager and
     * clientConfigProvider. It is declared as an addition to the BoxedModule graph, so parameters
     * it does not provide itself, such as CheckoutManager and StringFetcher, come from that parent
     * graph.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = {
            CheckoutActivity.class,
            ViewPresenterScope.class,
            CheckoutFlow.class,
            CheckoutDeliveryPresenter.class,
            CheckoutPaymentPresenter.class,
            CheckoutSummaryPresenter.class,
    })
    class Module {

        // May be null when the activity was started without a bundle. It is passed unchanged to
        // the CheckoutFlow constructor.
        private final BXBundle bxBundle;

        public Module(BXBundle bxBundle) {
            this.bxBundle = bxBundle;
        }

        // Reads activityScope when the graph asks for a scope. onCreate assigns that field before
        // it builds the graph.
        @Provides
        ViewPresenterScope providePresenterScope() {
            return activityScope;
        }

        // @Singleton keeps one flow per graph, and the creation itself goes through
        // scope.getOrCreate keyed by CheckoutFlow.class. The lambda captures bxBundle from this
        // module instance.
        @Provides
        @Singleton
        CheckoutFlow provideCheckoutFlow(ViewPresenterScope scope,
                                         final CheckoutManager checkoutManager,
                                         final UserManager userManager,
                                         final StringFetcher fetcher) {
            return scope.getOrCreate(CheckoutFlow.class, () -> new CheckoutFlow(checkoutManager, userManager, fetcher, bxBundle));
        }

        // DeliveryOptions and ExpressOptions are taken from the ComponentsRegistry.
        // deliveryTimeManager and warehouseManager are not parameters: they are read from the
        // activity's injected fields when the supplier runs.
        @SuppressWarnings("unused")
        @Provides
        @Singleton
        CheckoutDeliveryPresenter provideDeliveryPresenter(ViewPresenterScope scope,
                                                           final CheckoutFlow flow,
                                                           final ComponentsRegistry components,
                                                           final StringFetcher fetcher,
                                                           final CheckoutInfo checkoutInfo) {
            return scope.getOrCreate(CheckoutDeliveryPresenter.class, () -> new CheckoutDeliveryPresenter(
                    flow,
                    components.getComponent(DeliveryOptions.class),
                    components.getComponent(ExpressOptions.class),
                    fetcher,
                    checkoutInfo,
                    deliveryTimeManager,
                    warehouseManager));
        }

        // BillingOptions and ThirdPartyBillingOptions come from the ComponentsRegistry. Unlike the
        // other presenters, this one reads no activity fields.
        @SuppressWarnings("unused")
        @Provides
        @Singleton
        CheckoutPaymentPresenter providePaymentPresenter(ViewPresenterScope scope,
                                                         final CheckoutFlow flow,
                                                         final ComponentsRegistry components,
                                                         final StringFetcher fetcher) {
            return scope.getOrCreate(CheckoutPaymentPresenter.class, () -> new CheckoutPaymentPresenter(
                    flow,
                    components.getComponent(BillingOptions.class),
                    components.getComponent(ThirdPartyBillingOptions.class),
                    fetcher));
        }

        // smartCartManager and clientConfigProvider are read from the activity's injected fields
        // when the supplier runs. Everything else arrives as provider parameters.
        @SuppressWarnings("unused")
        @Provides
        @Singleton
        CheckoutSummaryPresenter provideSummaryPresenter(final CheckoutFlow flow,
                                                         ViewPresenterScope scope,
                                                         final CheckoutManager checkoutManager,
                                                         final StringFetcher fetcher,
                                                         final PriceTemplate priceTemplate,
                                                         final GooglePayManager googlePayManager) {
            return scope.getOrCreate(CheckoutSummaryPresenter.class, () -> new CheckoutSummaryPresenter(
                    checkoutManager,
                    flow,
                    fetcher,
                    priceTemplate,
                    googlePayManager,
                    smartCartManager,
                    clientConfigProvider
            ));
        }

    }

    /**
     * Assigned by ButterKnife.bind in onCreate, after setContentView, so both fields are null
     * before that point.
     */
    @Bind(R.id.container)
    FlowContainer container;
    @Bind(R.id.stepIndicator)
    StepIndicator indicator;

    /**
     * Filled by objectGraph.inject(this) in onCreate. checkoutFlow goes through the module's
     * singleton binding, so it is the same instance the presenters in this graph receive.
     */
    @Inject
    CheckoutFlow checkoutFlow;
    @Inject
    GooglePayManager googlePayManager;
    @Inject
    CheckoutInfo checkoutInfo;
    @Inject
    ReplenishmentManager replenishmentManager;
    @Inject
    CartManager cartManager;
    @Inject
    CartSharedManager cartSharedManager;
    @Inject
    CheckoutManager checkoutManager;
    @Inject
    SmartCartManager smartCartManager;
    @Inject
    SamsungPayManager samsungPayManager;
    @Inject
    ClientConfigProvider clientConfigProvider;
    @Inject
    EventBus bus;
    @Inject
    DeliveryTimeManager deliveryTimeManager;
    @Inject
    UserManager userManager;
    @Inject
    BXWarehouseManager warehouseManager;

    /**
     * A child of the application scope named by obtainScope. It is returned from getSystemService
     * and destroyed in onDestroy only when the activity is finishing.
     */
    private ViewPresenterScope activityScope;
    /**
     * The application graph extended with this activity's Module. It is exposed through
     * getSystemService and dropped in onDestroy.
     */
    private ObjectGraph objectGraph;
    /**
     * Makes the begin-checkout analytics event fire at most once per onCreate.
     */
    private boolean trackBeginCheckout;

    /**
     * Each field holds the popup currently shown of its kind, so a new one can dismiss or reuse
     * the previous one.
     */
    private Popup obstructiveProgressPopup;
    private Popup exitCheckoutPopup;
    private Popup errorPopup;
    /**
     * Created in onCreate. manager adds entries to it and onActivityResult forwards each result to
     * every entry in the order they were registered.
     */
    List<OnActivityResultCallback> callbacks;

    private final OnActivityResultManager manager = new OnActivityResultManager() {

        // The contains check skips a listener that is already present (by equals), so a callback
        // registered twice is still notified only once per result.
        @Override
        public void register(OnActivityResultCallback l) {
            if (!callbacks.contains(l)) {
                callbacks.add(l);
            }
        }

        @Override
        public void unregister(OnActivityResultCallback l) {
            callbacks.remove(l);
        }
    };

    /**
     * The callback surface CheckoutFlow uses to drive this screen. It is attached to the flow in
     * onCreate through ViewPresenter.load and addPresenterViewPair.
     */
    private final CheckoutFlow.View flowView = new CheckoutFlow.View() {

        // Shows a ProgressScreen as a forward transition and clears the indicator so that no step
        // appears active.
        @Override
        public void showProgressAsContent() {
            container.goTo(new ProgressScreen(), CheckoutFlow.GoToDirection.Forwards);
            indicator.clearActiveStep();
        }

        // Moves the container and the indicator together so the highlighted step matches the
        // visible one.
        @Override
        public void goTo(FlowStep step, CheckoutFlow.GoToDirection direction) {
            container.goTo(step, direction);
            indicator.setActiveStep(step);
        }

        // Opens ThankYouActivity with the summary, posts the order-created event on the default
        // EventBus instance, reloads replenishments and clears the smart cart variants.
        @Override
        public void showOrderCreatedPopup(OrderSummary summary) {
            ThankYouActivity.start(CheckoutActivity.this, summary);
            EventBus.getDefault().post(OrderEvents.orderCreatedSummary(summary));
            replenishmentManager.reloadUserReplenishments();
            checkoutInfo.clearSmartCartVariants();
            // Emits a single item after 300 ms. observeOn moves handling to the computation
            // scheduler, so refreshUser and finish run on that thread and not on the main thread.
            Observable.just("")
                    .delay(300, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.computation())
                    .subscribe(new StubObserver<String>() {
                        @Override
                        public void onNext(String aVoid) {
                            super.onNext(aVoid);
                            userManager.refreshUser();
                            finish();
                        }
                    });
        }


        @Override
        public void exitCheckoutFlow() {
            // The abandon event is sent only after the flow has reported a status. It records
            // whether each of the three steps (delivery create, payment, delivery) can currently
            // be exited.
            if (checkoutFlow.latestStatus() != null) {
                BXAnalytics.trackAbandonCheckout(cartManager.latestCart(), deliveryTimeManager.getBxCartDeliveryTimeOrder(),
                        checkoutInfo.lastValueUpdateResult(), checkoutFlow.canExitStep(FlowStep.DeliveryCreate),
                        checkoutFlow.canExitStep(FlowStep.Payment), checkoutFlow.canExitStep(FlowStep.Delivery));
            }
            // Clears the smart cart and its variants and leaves in-checkout mode before finishing.
            // A shared-cart unlock is requested only when this user owns the shared cart.
            smartCartManager.clearSmartCart();
            checkoutInfo.clearSmartCartVariants();
            checkoutInfo.setInCheckout(false);
            if (cartSharedManager.isCurrentCartSharedOwner()) {
                bus.post(CartSharedEvents.cartSharedUnlockRequest());
            }
            finish();
        }

        @Override
        public void exitCheckoutFlowWithConfirmation() {
            // The popup is built lazily and kept until the user chooses to stay. The bundle case
            // is checked first, so a bundle checkout that also has smart cart variants still shows
            // the bundle message.
            if (exitCheckoutPopup == null) {
                String message;

                if (checkoutInfo.isBundleCheckout()) {
                    message = getString(R.string.bundle_checkout_exit_message);
                } else if (checkoutInfo.getSmartCartVariants() != null && checkoutInfo.getSmartCartVariants().size() > 0) {
                    message = getString(R.string.checkout_exit_message_with_smart_cart);
                } else {
                    message = getString(R.string.checkout_exit_message);
                }

                exitCheckoutPopup = Popup.createDescriptor()
                        .title(getString(R.string.checkout_exit_title))
                        .message(message)
                        .positiveAction(getString(R.string.leave))
                        .negativeAction(getString(R.string.stay))
                        .buildPopup();
            }

            // Pressing home again while the dialog is open does nothing, instead of opening a
            // second dialog.
            if (exitCheckoutPopup.isShown())
                return;

            // "Leave" runs exitCheckoutFlow. "Stay" dismisses the dialog and drops it, so the next
            // request rebuilds it with a message chosen from the checkout state at that time.
            exitCheckoutPopup.show(CheckoutActivity.this,
                    exitCheckoutPopup.createActions()
                            .positive(this::exitCheckoutFlow)
                            .negative(() -> {
                                exitCheckoutPopup.dismiss();
                                exitCheckoutPopup = null;
                            })
                            .build());
        }

        @Override
        public void showObstructiveProgress(String message) {
            // Dismisses any earlier progress popup before showing the new one, so at most one is
            // held. The popup is not cancelable, so only hideObstructiveProgress removes it.
            if (obstructiveProgressPopup != null) {
                obstructiveProgressPopup.dismiss();
            }

            obstructiveProgressPopup = Popup.createDescriptor()
                    .message(message)
                    .cancelable(false)
                    .showProgress(true).buildPopup()
                    .show(CheckoutActivity.this);
        }

        // Calling this with no progress popup showing does nothing.
        @Override
        public void hideObstructiveProgress() {
            if (obstructiveProgressPopup != null) {
                obstructiveProgressPopup.dismiss();
                obstructiveProgressPopup = null;
            }
        }

        @Override
        public void showErrorPopup(String message) {
            // A new error replaces the previous one rather than stacking on top of it.
            if (errorPopup != null) {
                errorPopup.dismiss();
            }

            errorPopup = Popup.createDescriptor()
                    .message(message)
                    .buildPopup()
                    .show(CheckoutActivity.this);
        }

        @Override
        public void showCheckoutCanceledError(String errorMessage) {
            // A new popup is built on every call and not stored. It is not cancelable, so its only
            // way out is OK, which exits checkout.
            Popup checkoutCanceledErrorPopup = Popup.createDescriptor()
                    .title(getString(R.string.checkout_canceled_error_title))
                    .message(errorMessage)
                    .positiveAction(getString(R.string.ok))
                    .cancelable(false)
                    .buildPopup();

            checkoutCanceledErrorPopup.show(CheckoutActivity.this,
                    checkoutCanceledErrorPopup.createActions()
                            .positive(this::exitCheckoutFlow)
                            .build());
        }

        // Gives the flow this activity as its host, for example to launch activities whose results
        // come back through onActivityResult.
        @Override
        public Activity getActivity() {
            return CheckoutActivity.this;
        }

        // The flow registers its result callbacks through this manager, and each registration
        // lands in the callbacks list.
        @Override
        public OnActivityResultManager getManager() {
            return manager;
        }
    };

    /**
     * Starts checkout without a bundle, so Module receives null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, BXBundle bxBundle) {
        Intent intent = new Intent(context, CheckoutActivity.class);
        // onCreate reads the bundle back with getSerializable and casts it to BXBundle.
        intent.putExtra(INTENT_KEY_BUNDLE, bxBundle);
        context.startActivity(intent);
    }

    /**
     * The order of steps matters. activityScope must be set before the graph is used, because
     * providePresenterScope returns it. The views exist only after setContentView and bind.
     * callbacks is created before the flow is loaded against flowView, whose getManager writes to
     * that list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // bxBundle is null when the intent has no extras or lacks the bundle key.
        BXBundle bxBundle = extras != null ? (BXBundle) extras.getSerializable(INTENT_KEY_BUNDLE) : null;
        activityScope = obtainScope();
        objectGraph = Injector.obtain(getApplication()).plus(new Module(bxBundle));
        objectGraph.inject(this);
        setContentView(R.layout.checkout_activity);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar's home action asks for confirmation instead of leaving immediately.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this.flowView::exitCheckoutFlowWithConfirmation));

        callbacks = new ArrayList<>();
        checkoutInfo.setInCheckout(true);
        ViewPresenter.load(checkoutFlow, flowView, savedInstanceState);

        addPresenterViewPair(checkoutFlow, flowView);
        // Tapping a step in the indicator asks the flow to go to that step, and the flow decides
        // whether to move.
        indicator.setListener(checkoutFlow::goTo);

        checkoutInfo.clearSmartCartVariants();
        trackBeginCheckout = true;
        // Checkout info updates are subscribed on the io scheduler and delivered on the main
        // thread.
        checkoutInfo.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXCheckoutInfo>() {
                    @Override
                    public void onNext(BXCheckoutInfo checkoutInfo) {
                        // An update with subtotal 0 is ignored. The first update with, say, a
                        // subtotal of 25 is tracked, and the flag then blocks tracking of any
                        // later update.
                        if (trackBeginCheckout
                                && checkoutInfo != null
                                && checkoutInfo.getPricingInfo() != null
                                && checkoutInfo.getPricingInfo().getVariantsSubtotalPrice() > 0) {
                            BXAnalytics.trackBeginCheckout(cartManager.latestCart(), deliveryTimeManager.getBxCartDeliveryTimeOrder(), checkoutInfo);
                            trackBeginCheckout = false;
                        }
                    }
                });

        BXAnalytics.trackPageView("Checkout");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the user comes back after being redirected to Samsung Pay, its readiness is checked
        // again.
        if(samsungPayManager != null) {
            if(samsungPayManager.redirectedToSamsungPay) {
                samsungPayManager.checkSamsungPayReady();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the flow store its state in the bundle that ViewPresenter.load receives in a later
        // onCreate.
        ViewPresenter.save(checkoutFlow, flowView, outState);
    }

    /**
     * Hands the child graph and the activity scope to code that looks them up through this
     * context. Every other name goes to the normal lookup.
     */
    @Override
    public Object getSystemService(String name) {
        if (Injector.matchesService(name)) {
            return objectGraph;
        } else if (ViewPresenterScope.matchesService(name)) {
            return activityScope;
        }
        return super.getSystemService(name);
    }

    @Override
    protected void onDestroy() {
        // The scope is destroyed only when the activity is really finishing. On any other destroy
        // it is left in place under its name.
        if (isFinishing()) {
            activityScope.destroy();
        }
        super.onDestroy();
        objectGraph = null;
    }

    @Override
    public void onBackPressed() {
        // Back never calls the superclass. The flow decides whether to return to an earlier step
        // or to leave checkout.
        checkoutFlow.goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered callback receives every result, whatever the request code, and each one
        // filters the results it needs.
        super.onActivityResult(requestCode, resultCode, data);
        for (OnActivityResultCallback l : callbacks) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up a child of the application scope named after this activity's local class name and
     * getUid, and creates it only if none exists yet, so an existing scope with that name is
     * reused.
     */
    private ViewPresenterScope obtainScope() {
        ViewPresenterScope applicationScope = ViewPresenterScope.getScope(getApplication());
        String scopeName = getLocalClassName() + "-uid-" + getUid();
        ViewPresenterScope activityScope = applicationScope.findChild(scopeName);
        if (activityScope == null) {
            activityScope = applicationScope.createChild(scopeName);
        }
        return activityScope;
    }

}
