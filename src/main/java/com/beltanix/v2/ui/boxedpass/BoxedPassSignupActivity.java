/*
 * Lets the user review and submit a Boxed Pass membership by showing the chosen tier and the card
 * the pass bills to. A submit button then enrolls, updates or reactivates the pass. onCreate
 * builds a screen-scoped Dagger graph, injects the managers, registers on the EventBus, binds the
 * views and resolves the tier; refreshView then draws every section. Billing details may arrive
 * later from a checkout-info request, whose main-thread callbacks store checkoutInfo and
 * billingInfo and redraw the payment section. submitPressed reads those same fields to choose the
 * server call, and bus events trigger a full redraw.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.BXError;
import com.beltanix.model.address.BXAddress;
import com.beltanix.model.billing.BXBillingCard;
import com.beltanix.model.billing.BXRootBillingInfo;
import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.model.checkout.BXCheckoutData;
import com.beltanix.model.checkout.BXCheckoutInfo;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.CartService;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BoxedPassSignupActivity extends BaseActivity {

    /**
     * Intent extra key for a serialized BXBoxedPassTier; when it is absent, onCreate falls back to
     * the logged-in user's current tier.
     */
    private static final String EXTRA_TIER = "extra.tier";
    /**
     * Intent extra key for the launching context's simple class name, read by editTierPressed to
     * decide between finishing and opening the landing screen.
     */
    private static final String EXTRA_PREVIOUS_ACTIVITY = "extra.previous.activity";

    /**
     * Tier shown and submitted; null leaves the tier section asking for a selection and makes
     * submitPressed do nothing.
     */
    private BXBoxedPassTier boxedPassTier;
    /**
     * Checkout data cached by a successful fetch, so a later refreshView can match the pass's
     * billing id without another request.
     */
    private BXCheckoutInfo checkoutInfo;
    /**
     * Card chosen for the pass; set only when a lookup by id succeeds or the default card has been
     * attached, and required by submitPressed.
     */
    private BXRootBillingInfo billingInfo;
    private String previousClassName;

    @Inject BoxedPassManager boxedPassManager;
    @Inject CartService cartService;
    @Inject UserManager userManager;
    @Inject EventBus bus;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.header_label) TextView headerLabel;
    @Bind(R.id.payment_progressbar) ProgressBar paymentProgressBar;
    @Bind(R.id.payment_label) TextView paymentLabel;
    @Bind(R.id.payment_button) TextView paymentButton;
    @Bind(R.id.tier_label) TextView tierLabel;
    @Bind(R.id.tier_button) TextView tierButton;
    @Bind(R.id.submit_progress) ProgressBar submitProgressBar;
    @Bind(R.id.submit_button) Button submitButton;

    /**
     * Starts without a tier extra, so onCreate uses the user's existing tier if there is one.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BoxedPassSignupActivity.class));
    }

    public static void startWithTier(Context context, BXBoxedPassTier boxedPassTier) {
        Intent intent = new Intent(context, BoxedPassSignupActivity.class)
                .putExtra(EXTRA_TIER, boxedPassTier);
        if(context != null) {
            // For example, when launched from BoxedPassLandingActivity this stores
            // "BoxedPassLandingActivity", which editTierPressed matches exactly.
            intent.putExtra(EXTRA_PREVIOUS_ACTIVITY, context.getClass().getSimpleName());
        }
        context.startActivity(intent);
    }

    private ObjectGraph objectGraph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extends the application graph with this screen's Module; getSystemService hands the
        // result out while the activity lives.
        objectGraph = Injector.obtain(getApplication()).plus(new BoxedPassSignupActivity.Module());
        // Must come before bus.register and refreshView, which both use injected fields.
        objectGraph.inject(this);

        // Pairs with the unregister in onDestroy; while registered, the onEventMainThread handlers
        // below redraw the screen.
        bus.register(this);

        setContentView(R.layout.boxed_pass_signup_activity);

        // Must follow setContentView, because binding looks up the ids in the inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The home button just finishes, returning to whatever launched this screen.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }));

        //Get our boxed pass tier
        boxedPassTier = (BXBoxedPassTier) getIntent().getSerializableExtra(EXTRA_TIER);
        // An explicit tier extra wins; otherwise each nested getter is checked, so a user without
        // a pass or tier leaves the field null.
        if(boxedPassTier == null) {
            BXUser user = userManager.loggedInUser();
            if(user != null && user.getBoxedPass() != null && user.getBoxedPass().getTier() != null) {
                boxedPassTier = user.getBoxedPass().getTier();
            }
        }

        previousClassName = getIntent().getStringExtra(EXTRA_PREVIOUS_ACTIVITY);

        // Runs last because it needs the bound views, the injected managers and the resolved tier.
        refreshView();
    }

    /**
     * Redraws the header, payment, tier and submit sections from the current user and fields; it
     * may start a checkout-info request that redraws the payment section later.
     */
    private void refreshView() {
        BXUser user = userManager.loggedInUser();

        //Header
        Truss truss = new Truss();
        truss
                .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Please review your Boxed Pass details. You\u2019ll be billed monthly and you can cancel any time.");

        // The effective-date note is added only for an auto-renewing pass with a known
        // subscription, formatted as month/day/four-digit year in the device locale.
        if(boxedPassManager.isAutoRenew() && user != null && user.getBoxedPass() != null && user.getBoxedPass().getSubscription() != null) {
            truss.append("\n\nNote: Changes will take effect as of " + new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(user.getBoxedPass().getSubscription().getNextOccurance()));
        }

        headerLabel.setText(truss.build());

        //Payment Info
        if(user != null && user.getBoxedPass() != null) {

            //Let's try to get the billing info attached to our boxed pass
            BXBoxedPass boxedPass = user.getBoxedPass();
            // Three cases follow: the pass already names a billing id, the pass has none, or there
            // is no user or pass.
            if(boxedPass.getBillingInfoId() != null) {
                // With checkout data already cached, the id is matched locally and no request is
                // made.
                if(checkoutInfo != null) {
                    BXRootBillingInfo rootBillingInfo = checkoutInfo.getBillingInfoWithId(boxedPass.getBillingInfoId());
                    if(rootBillingInfo != null) {
                        billingInfo = rootBillingInfo;
                        updateBillingView();
                        return;
                    }
                }

                //Since there's no billing info, we need to get the checkout info so that we can cross check our id
                paymentProgressBar.setVisibility(View.VISIBLE);
                // The request runs on the IO scheduler and its callbacks run on the main thread,
                // since they touch views.
                cartService.checkoutInfo(null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<BXCheckoutData>() {
                            @Override
                            public void onNext(BXCheckoutData bxCheckoutData) {
                                paymentProgressBar.setVisibility(View.GONE);
                                // If the data is missing or the id is not among the returned
                                // billing infos, billingInfo keeps its previous value and
                                // updateBillingView draws from that.
                                if(bxCheckoutData.getData() != null && bxCheckoutData.getData().getCheckoutInfo() != null) {
                                    checkoutInfo = bxCheckoutData.getData().getCheckoutInfo();

                                    //Look up the billing info attached to our boxed pass
                                    if(checkoutInfo != null) {
                                        BXRootBillingInfo rootBillingInfo = checkoutInfo.getBillingInfoWithId(boxedPass.getBillingInfoId());
                                        if(rootBillingInfo != null) {
                                            billingInfo = rootBillingInfo;
                                        }
                                    }
                                }
                                updateBillingView();
                            }

                            @Override
                            public void onError(Throwable e) {
                                paymentProgressBar.setVisibility(View.GONE);
                                // On failure the section is still redrawn from whatever
                                // billingInfo currently holds.
                                updateBillingView();
                            }
                        });
            } else {
                //There isn't a billing info set yet, so we should get the default billing info
                paymentProgressBar.setVisibility(View.VISIBLE);
                // A pass without a billing id gets the account's default card attached on the
                // server before that card is shown.
                cartService.checkoutInfo(null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StubObserver<BXCheckoutData>() {
                            @Override
                            public void onNext(BXCheckoutData bxCheckoutData) {
                                paymentProgressBar.setVisibility(View.GONE);
                                if(bxCheckoutData.getData() != null && bxCheckoutData.getData().getCheckoutInfo() != null && bxCheckoutData.getData().getCheckoutInfo().getDefaultBillingInfo() != null) {
                                    // setDefaultBoxedPassPayment sets billingInfo only after the
                                    // server accepts the change; a response without a default card
                                    // just redraws from the current billingInfo.
                                    setDefaultBoxedPassPayment(bxCheckoutData.getData().getCheckoutInfo().getDefaultBillingInfo());
                                } else {
                                    updateBillingView();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                paymentProgressBar.setVisibility(View.GONE);
                                updateBillingView();
                            }
                        });
            }

        } else {
            // With no user or pass there is nothing to fetch, so the section is drawn from
            // billingInfo as it stands.
            updateBillingView();
        }

        //Boxed Pass
        updateTierView();

        //Submit
        if(boxedPassManager.isActive() && boxedPassManager.isAutoRenew()) {
            submitButton.setEnabled(true);
            submitButton.setText("Update Boxed Pass");
        } else {
            submitButton.setEnabled(true);
            submitButton.setText("Start Boxed Pass");
        }
    }

    /**
     * Reports whether the selected card or tier differs from the one stored on the user's pass. A
     * field counts as unchanged when either side is null; for example, stored tier id "a" with
     * selected "b" gives true, while a pass with no stored billing id never flags the card.
     */
    private boolean doesBoxedPassHaveChanges() {
        BXUser user = userManager.loggedInUser();
        if(user != null && user.getBoxedPass() != null) {
            boolean changed = false;
            if(user.getBoxedPass().getBillingInfoId() != null && billingInfo != null) {
                if (!user.getBoxedPass().getBillingInfoId().equals(billingInfo.getId())) {
                    changed = true;
                }
            }

            if(user.getBoxedPass().getTier() != null && user.getBoxedPass().getTier().getId() != null && boxedPassTier != null) {
                if(!user.getBoxedPass().getTier().getId().equals(boxedPassTier.getId())) {
                    changed = true;
                }
            }

            return changed;
        }

        //There's no boxed pass
        return false;
    }

    /**
     * Shows the card only when billingInfo has both an address and a card; otherwise the Add
     * prompt takes its place.
     */
    private void updateBillingView() {
        boolean didSetPayment = false;

        if(billingInfo != null) {
            BXAddress address = billingInfo.getBillingAddress();
            BXBillingCard card = billingInfo.getCard();
            if(address != null && card != null) {
                didSetPayment = true;

                Truss truss = new Truss();
                // The bold title is followed by a blank line at size 8 as a spacer, then the
                // cardholder's name and a line of the form "<type> ending in <last4>".
                truss
                        .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                        .pushSpan(new AbsoluteSizeSpan(15, true))
                        .pushSpan(new StyleSpan(Typeface.BOLD))
                        .append("Payment Details\n")
                        .popSpan().popSpan()
                        .pushSpan(new AbsoluteSizeSpan(8, true))
                        .append("\n")
                        .popSpan()
                        .pushSpan(new AbsoluteSizeSpan(15, true))
                        .append(address.getFirstName() + " " + address.getLastName() + "\n")
                        .append(card.getCardType() + " ending in " + card.getLast4());

                paymentLabel.setText(truss.build());
                paymentButton.setText("Edit");
                paymentButton.setVisibility(View.VISIBLE);
            }
        }

        // Reached when billingInfo is null or lacks an address or a card.
        if(!didSetPayment) {
            Truss truss = new Truss();
            truss
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("Payment Details\n")
                    .popSpan().popSpan()
                    .pushSpan(new AbsoluteSizeSpan(8, true))
                    .append("\n")
                    .popSpan()
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .append("You don\u2019t yet have a credit card on file. Add a credit card to sign up for Boxed Pass.");

            paymentLabel.setText(truss.build());
            paymentButton.setText("Add");
        }
    }

    /**
     * Renders the tier name and price line when a tier is chosen and a prompt otherwise; the
     * button is made visible in both cases so the tier can be picked or changed.
     */
    private void updateTierView() {
        if(boxedPassTier != null) {
            Truss truss = new Truss();
            // The second body line reads "Pay <price>, Get <value> per month", with both amounts
            // formatted by BXStringUtils without decimals.
            truss
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .append("Boxed Pass Details\n")
                    .popSpan().popSpan()
                    .pushSpan(new AbsoluteSizeSpan(8, true))
                    .append("\n")
                    .popSpan()
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .append(boxedPassTier.getDisplayName() + "\n")
                    .append("Pay " + BXStringUtils.formatNoDecimalToCurrency(boxedPassTier.getPrice()) + ", Get " + BXStringUtils.formatNoDecimalToCurrency(boxedPassTier.getValue()) + " per month");

            tierLabel.setText(truss.build());
            tierButton.setText("Edit");
            tierButton.setVisibility(View.VISIBLE);
        } else {
            Truss truss = new Truss();
            truss
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .append("Select a Boxed Pass tier.");

            tierLabel.setText(truss.build());
            tierButton.setText("Add");
            tierButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the given card to the pass on the server with a null tier argument; billingInfo is
     * set only in onNext, so a failure redraws the previous state.
     */
    private void setDefaultBoxedPassPayment(final BXRootBillingInfo billInfo) {
        paymentProgressBar.setVisibility(View.VISIBLE);
        boxedPassManager.changeBoxedPass(null, billInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXBoxedPass>() {
                    @Override
                    public void onError(Throwable e) {
                        paymentProgressBar.setVisibility(View.GONE);
                        updateBillingView();
                    }

                    @Override
                    public void onNext(BXBoxedPass boxedPass) {
                        paymentProgressBar.setVisibility(View.GONE);
                        billingInfo = billInfo;
                        updateBillingView();
                    }
                });
    }

    /**
     * The parameters take the billing id first, but the manager takes the tier id first, so the
     * arguments are swapped in the call below.
     */
    private void changeBoxedPass(String billingInfoId, String tierId) {
        submitProgressBar.setVisibility(View.VISIBLE);

        // Captured so the observer callbacks can hand the activity to the popup and to the
        // confirmation screen.
        final BoxedPassSignupActivity self = this;
        boxedPassManager.changeBoxedPass(tierId, billingInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXBoxedPass>() {
                    @Override
                    public void onError(Throwable e) {
                        submitProgressBar.setVisibility(View.GONE);
                        // The throwable is turned into a BXError whose message is shown in a
                        // cancelable popup, and the user stays on this screen.
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor()
                                .message(error.getMessage())
                                .cancelable(true)
                                .showProgress(false)
                                .buildPopup()
                                .show(self);
                    }

                    @Override
                    public void onNext(BXBoxedPass boxedPass) {
                        submitProgressBar.setVisibility(View.GONE);
                        // Passes true here, while the reactivate and enroll paths pass false.
                        BoxedPassConfirmationActivity.startWithTier(self, boxedPassTier, true);
                    }
                });
    }

    /**
     * Applies any pending tier or card change first and reactivates only after that change
     * succeeds; a failed change shows the error and skips reactivation.
     */
    private void reactivateBoxedPass(String billingInfoId, String tierId) {
        //Before we reactivate Boxed Pass, we need to check
        //if we've made any changes to change it before reactivating it
        if(doesBoxedPassHaveChanges()) {
            submitProgressBar.setVisibility(View.VISIBLE);
            final BoxedPassSignupActivity self = this;
            boxedPassManager.changeBoxedPass(tierId, billingInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<BXBoxedPass>() {
                        @Override
                        public void onError(Throwable e) {
                            submitProgressBar.setVisibility(View.GONE);
                            BXError error = BXNetworkUtil.parseErrorMessage(e);
                            Popup.createDescriptor()
                                    .message(error.getMessage())
                                    .cancelable(true)
                                    .showProgress(false)
                                    .buildPopup()
                                    .show(self);
                        }

                        @Override
                        public void onNext(BXBoxedPass boxedPass) {
                            submitProgressBar.setVisibility(View.GONE);
                            // Chained in onNext so that reactivation follows the change instead of
                            // running alongside it.
                            reactivateBoxedPassServer();
                        }
                    });
        } else {
            // With nothing changed, reactivation goes straight to the server.
            reactivateBoxedPassServer();
        }
    }

    private void reactivateBoxedPassServer() {
        submitProgressBar.setVisibility(View.VISIBLE);

        final BoxedPassSignupActivity self = this;
        // Takes no ids, so any differences in the selection must already have been saved by
        // reactivateBoxedPass.
        boxedPassManager.reactivateBoxedPass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXBoxedPass>() {
                    @Override
                    public void onError(Throwable e) {
                        submitProgressBar.setVisibility(View.GONE);
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor()
                                .message(error.getMessage())
                                .cancelable(true)
                                .showProgress(false)
                                .buildPopup()
                                .show(self);
                    }

                    @Override
                    public void onNext(BXBoxedPass boxedPass) {
                        submitProgressBar.setVisibility(View.GONE);
                        BoxedPassConfirmationActivity.startWithTier(self, boxedPassTier, false);
                    }
                });
    }

    /**
     * Creates a membership for a user whose pass is not active, using the selected tier and card.
     */
    private void enrollForBoxedPass(String billingInfoId, String tierId) {
        submitProgressBar.setVisibility(View.VISIBLE);

        final BoxedPassSignupActivity self = this;
        boxedPassManager.enrollBoxedPass(tierId, billingInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXBoxedPass>() {
                    @Override
                    public void onError(Throwable e) {
                        submitProgressBar.setVisibility(View.GONE);
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor()
                                .message(error.getMessage())
                                .cancelable(true)
                                .showProgress(false)
                                .buildPopup()
                                .show(self);
                    }

                    @Override
                    public void onNext(BXBoxedPass boxedPass) {
                        submitProgressBar.setVisibility(View.GONE);
                        // Analytics is recorded only after the confirmation screen has been
                        // started for a successful enrollment.
                        BoxedPassConfirmationActivity.startWithTier(self, boxedPassTier, false);

                        //User just signed up for Boxed Pass
                        BXAnalytics.trackBoxedPassFlow(9);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The graph is dropped after super.onDestroy, so from then on getSystemService returns
        // null for the injector's name.
        super.onDestroy();
        objectGraph = null;
        // Unregistering stops the event handlers from redrawing a destroyed activity's views.
        bus.unregister(this);
    }

    @OnClick(R.id.payment_button)
    void editPaymentPressed() {
        // Opens the payment list in its Boxed Pass mode to pick or add a card.
        PaymentListActivity.startFromBoxedPass(this);
    }

    /**
     * Matches the exact simple name stored by startWithTier; start() stores none, so that path
     * always opens the landing screen.
     */
    @OnClick(R.id.tier_button)
    void editTierPressed() {
        //If we came from the Landing Activity, finishing goes back to it;
        //otherwise we open the Landing Activity
        if(previousClassName != null && previousClassName.equals("BoxedPassLandingActivity")) {
            finish();
        } else {
            BoxedPassLandingActivity.start(this);
        }
    }

    /**
     * Does nothing unless both a tier and a card are set. An active pass with auto-renew is
     * updated, an active pass without it is reactivated after saving any changes, and an inactive
     * pass leads to enrollment.
     */
    @OnClick(R.id.submit_button)
    void submitPressed() {
        if(boxedPassTier != null && billingInfo != null) {
            //If we're currently a Boxed Pass Member
            if (boxedPassManager.isActive()) {
                //AutoRenew is turned on, we just need to update the subscription with the change
                if (boxedPassManager.isAutoRenew()) {
                    changeBoxedPass(billingInfo.getId(), boxedPassTier.getId());
                }
                //AutoRenew is turned off, so we need to turn on auto renew
                else {
                    reactivateBoxedPass(billingInfo.getId(), boxedPassTier.getId());
                }
            }
            //We are not currently a Boxed Pass Member, so we need to enroll
            else {
                enrollForBoxedPass(billingInfo.getId(), boxedPassTier.getId());
            }
        }
    }

    /**
     * EventBus delivers these on the main thread, so each can redraw views directly; all three run
     * the same full refresh, which may start another checkout fetch.
     */
    public void onEventMainThread(BoxedPassUpdatedEvent event) {
        refreshView();
    }

    public void onEventMainThread(BoxedPassTiersUpdatedEvent event) {
        refreshView();
    }

    public void onEventMainThread(BoxedPassBonusesUpdatedEvent event) {
        refreshView();
    }

    @Override
    public Object getSystemService(String name) {
        // Hands out this activity's graph for the injector's service name, so code holding this
        // Context can reach the screen-scoped graph.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }
        return super.getSystemService(name);
    }

    /**
     * Child module added to BoxedModule's graph in onCreate; it declares no bindings and only
     * permits injecting this activity.
     */
    @dagger.Module(addsTo = BoxedModule.class, injects = BoxedPassSignupActivity.class)
    class Module {

    }
}
