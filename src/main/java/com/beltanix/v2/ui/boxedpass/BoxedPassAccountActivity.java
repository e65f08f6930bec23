/*
 * Shows the signed-in user's pass account screen: the current plan with price, value, remaining
 * credit and, on auto-renew, the next billing date, then a bonus list, fixed cart and samples
 * prompts, and a cancel button. onCreate builds a child object graph, injects the managers,
 * registers on the EventBus and subscribes to cart updates, then fills the views; onDestroy undoes
 * each of these steps. The plan and bonus sections are rebuilt on every pass, tier, bonus or
 * user-refresh event, and the bonus section alone on every cart update. Cancelling asks for
 * confirmation, calls the server off the main thread and reports the result in a popup.
 */
package com.beltanix.v2.ui.boxedpass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cart.Cart;
import com.beltanix.cart.CartManager;
import com.beltanix.dagger.BoxedModule;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.model.BXError;
import com.beltanix.model.boxedpass.BXBoxedPass;
import com.beltanix.model.boxedpass.BXBoxedPassBonus;
import com.beltanix.model.boxedpass.BXBoxedPassSubscription;
import com.beltanix.model.boxedpass.BXBoxedPassTier;
import com.beltanix.model.category.BXRootSoftCategory;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXIntentUtils;
import com.beltanix.util.BXStringUtils;
import com.beltanix.util.Truss;
import com.beltanix.v2.category.Category;
import com.beltanix.v2.category.CategoryManager;
import com.beltanix.v2.ui.category.CategoryProductsActivity;
import com.beltanix.v2.ui.common.BaseActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.menu.RunnableBuiltInAction;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class BoxedPassAccountActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BoxedPassAccountActivity.class));
    }

    /**
     * Adds this screen's bindings on top of BoxedModule so that the activity and the bonus rows it
     * inflates can both be injected; getSystemService hands out the resulting graph.
     */
    @dagger.Module(injects = {BoxedPassAccountActivity.class, BoxedPassBonusView.class}, addsTo = BoxedModule.class)
    class Module {

    }

    /**
     * Set in onCreate, returned for the injector service name by getSystemService, and set to null
     * in onDestroy.
     */
    private ObjectGraph objectGraph;
    Toolbar toolbar;

    FrameLayout planView;
    TextView planLabel;

    LinearLayout bonusView;
    TextView bonusTopLabel;
    LinearLayout bonusContentView;
    Button bonusShopButton;

    LinearLayout bestSellerView;
    TextView bestSellerLabel;
    Button bestSellerButton;

    LinearLayout samplesView;
    TextView samplesLabel;
    Button samplesButton;

    Button cancelButton;

    /**
     * These injected fields are null until objectGraph.inject runs in onCreate, and every setup
     * method reads them.
     */
    @Inject BoxedPassManager boxedPassManager;
    @Inject UserManager userManager;
    @Inject EventBus bus;
    @Inject CategoryManager categoryManager;
    @Inject CartManager cartManager;

    /**
     * Both are kept so onDestroy can unsubscribe them; a non-null cartSubscription also marks the
     * cart listener as already registered.
     */
    private Subscription cartSubscription;
    private Subscription cancelSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // plus() extends the application graph with this screen's module. This step has to come
        // before the bus registration and the setup calls, because they all use the injected
        // managers.
        objectGraph = Injector.obtain(this.getApplication()).plus(new Module());
        objectGraph.inject(this);
        // Every handler is onEventMainThread, so none of them can run before onCreate returns, by
        // which point the views below are bound.
        bus.register(this);

        setContentView(R.layout.boxed_pass_account_activity);
        // Runs the view binder, so it has to follow setContentView; otherwise the required view
        // lookups fail.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // The toolbar's home action just finishes this activity.
        addAction(RunnableBuiltInAction.home(getSupportActionBar(), this::finish));

        // Cart values reach the main thread through observeOn, so a bonus rebuild caused by the
        // cart runs after onCreate, never in the middle of it.
        registerForCartUpdates();

        refreshView();
        // The best-seller and samples sections are filled only here, so later events leave them
        // unchanged, and the cancel button's visibility reflects isAutoRenew as it was at
        // creation.
        setupBestSellerView();
        setupSamplesView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        objectGraph = null;
        bus.unregister(this);
        unregisterForCartUpdates();
        // Cuts off any pending cancel request so its popups cannot appear after destruction;
        // whatever Observables.unsubscribe returns is stored back in the field.
        cancelSubscription = Observables.unsubscribe(cancelSubscription);
    }

    /**
     * Calling this a second time subscribes nothing, because a non-null cartSubscription means a
     * subscription is already active.
     */
    public void registerForCartUpdates() {
        if(cartSubscription == null) {
            cartSubscription = cartManager.cartUpdates()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<Cart>() {
                        @Override
                        public void onNext(Cart cart) {
                            super.onNext(cart);
                            setupBonusView();
                        }
                    });
        }
    }
    private void unregisterForCartUpdates() {
        if(cartSubscription !=null) {
            cartSubscription.unsubscribe();
            cartSubscription = null;
        }
    }

    /**
     * Recomputes both event-driven sections from the current user and manager state.
     */
    private void refreshView() {
        setupPlanView();
        setupBonusView();
    }

    private void setupPlanView() {
        // The plan is hidden first, so each early return below leaves it hidden: no logged-in
        // user, no pass on the user, or no tier on the pass.
        planView.setVisibility(View.GONE);

        if(userManager.loggedInUser()==null || userManager.loggedInUser().getBoxedPass() == null) {
            return;
        }

        BXBoxedPass pass = userManager.loggedInUser().getBoxedPass();

        if(pass.getTier() == null) {
            return;
        }

        BXBoxedPassTier currentTier = pass.getTier();

        planView.setVisibility(View.VISIBLE);

        // Each append takes the spans that are pushed and not yet popped, and sizes are in dp
        // because AbsoluteSizeSpan gets true. For example, "Your Plan:" is black, bold and 18dp,
        // while the tier name is black and 13dp because the bold span is popped by then. The 10dp
        // newlines act as spacers, and the price and value each pass through
        // BXStringUtils.formatDoubleToCurrency.
        Truss truss = new Truss();
                  truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                          .pushSpan(new StyleSpan(Typeface.BOLD))
                          .pushSpan(new AbsoluteSizeSpan(18, true))
                          .append("Your Plan:\n")
                          .popSpan()
                          .pushSpan(new AbsoluteSizeSpan(10, true))
                          .append("\n")
                          .popSpan()
                       .popSpan()
                       .pushSpan(new AbsoluteSizeSpan(13, true))
                       .append(currentTier.getDisplayName().toUpperCase() + "\n")
                       .popSpan()
                       .pushSpan(new AbsoluteSizeSpan(10, true))
                       .append("\n")
                       .popSpan()
                       .pushSpan(new AbsoluteSizeSpan(15, true))
                       .append("Pay " + BXStringUtils.formatDoubleToCurrency(currentTier.getPrice()) + ", Get " + BXStringUtils.formatDoubleToCurrency(currentTier.getValue()) + " per month\n")
                       .popSpan()
                       .pushSpan(new AbsoluteSizeSpan(10, true))
                       .append("\n")
                       .popSpan()
                       .pushSpan(new StyleSpan(Typeface.BOLD))
                       .pushSpan(new AbsoluteSizeSpan(15,true))
                       .append("Remaining Boxed Pass Credit: " + BXStringUtils.formatDoubleToCurrency(boxedPassManager.availableBaseBalance()))
                       .popSpan()
                       .popSpan();




        // The billing line appears only when auto-renew is on and the pass has a subscription, and
        // the date uses a month/day/four-digit-year pattern in the device locale.
        if(boxedPassManager.isAutoRenew() && pass.getSubscription() != null) {
            BXBoxedPassSubscription activeSubscription = pass.getSubscription();
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            truss.pushSpan(new AbsoluteSizeSpan(10, true))
                    .append("\n\n")
                    .popSpan()
                    .pushSpan(new StyleSpan(Typeface.BOLD))
                    .pushSpan(new AbsoluteSizeSpan(15, true))
                    .append("Next Billing Date: " + format.format(activeSubscription.getNextOccurance()));
        }

        // The label is set only after every optional part has been appended to the Truss.
        planLabel.setText(truss.build());
    }

    private void setupBonusView(){
        // This method runs on every refresh and every cart update, so the old rows are removed
        // first to keep them from piling up.
        bonusContentView.removeAllViews();

        List<BXBoxedPassBonus> bonuses = boxedPassManager.getBonuses();

        // A null or empty bonus list hides the whole section, title included.
        if(bonuses == null || bonuses.size() <= 0) {
            bonusView.setVisibility(View.GONE);
            return;
        }

        bonusView.setVisibility(View.VISIBLE);

        // Black bold 15dp title, an 8dp spacer line, then 13dp body text, following the same
        // push/pop scheme as the plan label.
        Truss bonusTopTruss = new Truss();
              bonusTopTruss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                      .pushSpan(new StyleSpan(Typeface.BOLD))
                      .pushSpan(new AbsoluteSizeSpan(15, true))
                      .append("Get Bonus Credit:\n")
                      .popSpan()
                      .pushSpan(new AbsoluteSizeSpan(8, true))
                      .append("\n")
                      .popSpan()
                    .popSpan()
                    .pushSpan(new AbsoluteSizeSpan(13, true))
                    .append("Unlock $5 bonus credits by adding feature items.\n");
        bonusTopLabel.setText(bonusTopTruss.build());


        boxedPassManager.getTiers();

        LayoutInflater inflater = LayoutInflater.from(this);

        // One row per bonus, in list order. The loop variable shadows the bonusView field, so the
        // field is not touched in the loop. Inflating with attachToRoot false takes layout params
        // from bonusContentView and leaves the attaching to addView.
        for(BXBoxedPassBonus bonus : bonuses) {
            BoxedPassBonusView bonusView = (BoxedPassBonusView) inflater.inflate(R.layout.boxed_pass_bonus_view, bonusContentView, false);
            bonusView.setUpWithBonus(bonus);
            bonusContentView.addView(bonusView);
        }
    }

    /**
     * Fixed text in the same title, spacer and body style as the other sections; nothing here
     * depends on account state.
     */
    private void setupBestSellerView(){

        Truss truss = new Truss();
              truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                      .pushSpan(new StyleSpan(Typeface.BOLD))
                      .pushSpan(new AbsoluteSizeSpan(15, true))
                      .append("Build your cart\n")
                      .popSpan()
                      .pushSpan(new AbsoluteSizeSpan(8, true))
                      .append("\n")
                      .popSpan()
                   .popSpan()
                   .pushSpan(new AbsoluteSizeSpan(15, true))
                   .append("Keep adding to your cart to create your monthly order.");

        bestSellerLabel.setText(truss.build());
    }

    /**
     * Apart from the fixed prompt text, this method also decides whether the cancel button
     * appears, based only on isAutoRenew.
     */
    private void setupSamplesView(){
        Truss truss = new Truss();
        truss.pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.boxed_black)))
                .pushSpan(new StyleSpan(Typeface.BOLD))
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Don't forget\n")
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(8, true))
                .append("\n")
                .popSpan()
                .popSpan()
                .pushSpan(new AbsoluteSizeSpan(15, true))
                .append("Add your free samples before you checkout. See you next month!");

        samplesLabel.setText(truss.build());

        if(boxedPassManager.isAutoRenew()) {
            // The button label is drawn in the primary color, bold and 15dp, instead of using the
            // button's default text style.
            Truss truss2 = new Truss()
                    .pushSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_color)))
                         .pushSpan(new StyleSpan(Typeface.BOLD))
                         .pushSpan(new AbsoluteSizeSpan(15, true))
                         .append("Cancel Boxed Pass");
            cancelButton.setText(truss2.build());

            cancelButton.setVisibility(View.VISIBLE);

        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }



    /**
     * Opens the signup flow to change the plan and records an analytics step.
     */
    void editPlanPressed() {
        BoxedPassSignupActivity.start(this);
        BXAnalytics.trackBoxedPassFlow(15);
    }

    /**
     * Opens the bonus screen and records an analytics step.
     */
    void shopBonusPressed() {
        startActivity(new Intent(this, BoxedPassBonusActivity.class));
        BXAnalytics.trackBoxedPassFlow(23);
    }

    /**
     * Looks up a soft category by a fixed gid. If the manager or that category is missing, the tap
     * does nothing; otherwise it opens the category's products as a childless category built from
     * its id, name, banner image and subtitle, and logs that id.
     */
    void bestSellerPressed() {
        if(categoryManager!=null) {
            BXRootSoftCategory softCategory = categoryManager.getSoftCategoryWithGid("15");
            if(softCategory!=null) {
                CategoryProductsActivity.showProductsFrom(this, Category.childlessSoftCategory(softCategory.getId(), softCategory.getDisplayName(), softCategory.getBannerResizeableBannerImage(), softCategory.getSubtitle()));
                BXAnalytics.trackBoxedPassFlow(24, softCategory.getId());
            }
        }
    }

    void samplesPressed() {
        CategoryProductsActivity.showSamples(this);
    }

    /**
     * Does nothing unless auto-renew is on. If customer cancel is disabled, it opens an email to
     * the contact address with a fixed subject and no body instead of cancelling. Otherwise only
     * the confirmation's positive button calls the server, and no action is attached to the
     * negative button.
     */
    void cancelPressed() {
        if(boxedPassManager.isAutoRenew()) {
            if(!boxedPassManager.isCustomerCancelEnabled()) {
                BXIntentUtils.sendEmail(this, getString(R.string.contact_main_email), "Cancel Boxed Pass", null);
                return;
            }

            Popup confirmationPopup = Popup.createDescriptor()
                    .message("Are you sure you want to cancel your subscription?")
                    .positiveAction(getString(R.string.yes))
                    .negativeAction(getString(R.string.no))
                    .buildPopup();

            Action0 cancelAction = new Action0() {
                @Override public void call() {
                    cancelBoxedPassOnServer();
                }
            };

            confirmationPopup.show(this, confirmationPopup.createActions()
                            .positive(cancelAction)
            .build());
        }
    }

    private void cancelBoxedPassOnServer() {
        // Inside the anonymous observer, this refers to the observer, so the popups use self as
        // their Context.
        BoxedPassAccountActivity self = this;
        // The request is subscribed on the io scheduler and its results are delivered on the main
        // thread. The Subscription is kept so onDestroy can cut the request off.
        cancelSubscription = boxedPassManager.cancelBoxedPass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXBoxedPass>() {
                               // The error is turned into a BXError and its message is shown in a
                               // cancelable popup without a progress indicator; the screen stays
                               // open.
                               @Override public void onError(Throwable e) {
                                   BXError error = BXNetworkUtil.parseErrorMessage(e);

                                   Popup errorPopup = Popup.createDescriptor()
                                           .message(error.getMessage())
                                           .cancelable(true)
                                           .showProgress(false)
                                           .buildPopup();
                                   errorPopup.show((Context) self);
                               }

                               // On success the confirmation's OK button finishes the activity,
                               // and the pass value that came back is not used.
                               @Override public void onNext(final BXBoxedPass pass) {
                                   Popup popup = Popup.createDescriptor()
                                           .message("Your subscription is cancelled!")
                                           .positiveAction(getString(R.string.ok))
                                           .buildPopup();

                                   Action0 cancelAction = new Action0() {
                                       @Override public void call() {
                                           finish();
                                       }
                                   };

                                   popup.show((Context) self, popup.createActions()
                                           .positive(cancelAction)
                                           .build());
                               }

                           }
                );
    }

    /**
     * All four event handlers only rebuild the plan and bonus sections, and because delivery
     * happens on the main thread they can update views directly.
     */
    public void onEventMainThread(BoxedPassUpdatedEvent event) {
        refreshView();
    }

    public void onEventMainThread(BoxedPassTiersUpdatedEvent event){
        refreshView();
    }

    public void onEventMainThread(BoxedPassBonusesUpdatedEvent event) {
        refreshView();
    }

    public void onEventMainThread(UserEvents.UserRefresh event) {
        refreshView();
    }

    @Override
    public Object getSystemService(String name) {
        // Answers the injector service name with this screen's graph, so views inflated with this
        // context can inject from it; after onDestroy that name yields null.
        if (Injector.matchesService(name)) {
            return objectGraph;
        }

        return super.getSystemService(name);
    }
}
