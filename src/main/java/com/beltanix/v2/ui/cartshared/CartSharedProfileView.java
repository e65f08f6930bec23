/*
 * Shows a shared cart as rows grouped by store and by contributor, with a subtotal, a membership
 * banner and one bottom action whose meaning depends on whether the current user owns the cart.
 * After inflation the view injects its dependencies, binds its views, builds rows from the
 * manager's cached cart and subscribes to the manager's cart stream, which redraws the totals and
 * the banner. EventBus refresh events rebuild the rows themselves, and the presenter pushes
 * profile updates while the view is attached. For the owner, the action runs a login check,
 * minimum and mixed-cart checks and server verification, then locks the cart if needed before
 * posting a checkout-display event. For other members it asks for confirmation and then marks
 * their part finished or unfinished through the manager.
 */
package com.beltanix.v2.ui.cartshared;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.beltanix.BXApplication;
import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.cartshared.CartShared;
import com.beltanix.cartshared.CartSharedEvents;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.cartshared.CartSharedVerifier;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.gui.widget.ButtonProgressLayout;
import com.beltanix.gui.widget.ContentViewAnimator;
import com.beltanix.manager.BXWarehouseManager;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.BXError;
import com.beltanix.model.cart.BXCartVariant;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.warehouse.BXStore;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserManager;
import com.beltanix.util.PriceTemplate;
import com.beltanix.v2.cartshared.CartSharedProfilePresenter;
import com.beltanix.v2.checkout.thirdpartybilling.GooglePayManager;
import com.beltanix.v2.ui.account.setup.SetupAccountPopup;
import com.beltanix.v2.ui.cart.DeliveryTimeManager;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.membership.MembershipEnrollmentPopup;
import com.beltanix.v2.ui.membership.MembershipSignupActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CartSharedProfileView extends FrameLayout {
    /**
     * These view fields are filled by CartSharedProfileView$$ViewBinder, so they stay
     * package-private. They are null before onFinishInflate binds them.
     */
    ContentViewAnimator viewAnimator;
    RecyclerView recycler;
    TextView subtotal;
    ButtonProgressLayout checkout;
    Button checkoutButton;
    ProgressBar progressBar;

    TextView emptyTextNonowner;
    Button startShoppingButton;
    TextView emptyTextOwner;
    Button shareButton;
    /**
     * Subscription to the manager's cart stream. It is opened in onFinishInflate and cancelled on
     * detach.
     */
    private Subscription cartSharedSubscription;
    /**
     * Holds whichever finish, unfinish or lock call is running. Each call overwrites it, error and
     * completion clear it, and detach cancels it.
     */
    private Subscription request;

    /**
     * Injected fields are written directly by the injection adapter, so they cannot be private.
     * They stay null until Injector.inject runs in onFinishInflate.
     */
    @Inject CartSharedManager cartSharedManager;
    @Inject EventBus bus;
    @Inject
    CartSharedVerifier cartSharedVerifier;
    /**
     * Non-null only while a cart verification is pending. startCheckoutLaunch treats a non-null
     * value as a checkout already under way and ignores the tap.
     */
    Subscription verifyRequest;

    /**
     * Option codes passed from bottomButtonClick through showCartSharedConfirmModal to
     * executeCartSharedOption. Only these two codes produce a dialog or an action.
     */
    private static final int PROFILE_OPTION_FINISH = 1;
    private static final int PROFILE_OPTION_UNFINISH = 2;

    @Inject CartSharedProfilePresenter presenter;
    @Inject PriceTemplate priceTemplate;
    @Inject ClientConfigProvider configProvider;
    @Inject GooglePayManager googlePayManager;
    @Inject BXWarehouseManager warehouseManager;
    @Inject UserManager userManager;
    @Inject BoxTopsManager boxTopsManager;
    @Inject DeliveryTimeManager deliveryTimeManager;
    @Inject ThestralManager thestralManager;

    /**
     * Created once in onFinishInflate. Later refreshes swap its contents through Adapter.set
     * instead of replacing it.
     */
    private Adapter adapter;

    /**
     * Both popups are created on first use and then reused on later checkout attempts.
     */
    private CartSharedOrderMinimumPopup orderMinimumPopup;
    private CartSharedSingleCartCheckoutPopup singleCartPopup;
    View membershipLayout;
    ImageView membershipIcon;
    TextView membershipText;
    TextView membershipLinkText;

    @Inject MembershipManager membershipManager;

    public CartSharedProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Injection has to come before anything below reads cartSharedManager, and binding before
        // any view field is used. Either step running later would hit a null field.
        Injector.inject(getContext(), this);
        ButterKnife.bind(this);

        progressBar.setVisibility(GONE);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The manager's cached cart may be null, and createItemsList then returns an empty list
        // that the first refresh event fills.
        List<Object> list = createItemsList(cartSharedManager.getCartShared());
        adapter = new Adapter(LayoutInflater.from(getContext()), list);
        recycler.setAdapter(adapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change animations are turned off, so a row rebound in place is redrawn without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        recycler.setItemAnimator(animator);
        // Owners get their empty-cart text and the share button; other members get their own empty
        // text and the start-shopping button. Only one of the two pairs is ever visible.
        if (cartSharedManager.isCurrentCartSharedOwner()) {
            emptyTextNonowner.setVisibility(GONE);
            startShoppingButton.setVisibility(GONE);
            emptyTextOwner.setVisibility(VISIBLE);
            shareButton.setVisibility(VISIBLE);
        } else {
            emptyTextOwner.setVisibility(GONE);
            shareButton.setVisibility(GONE);
            emptyTextNonowner.setVisibility(VISIBLE);
            startShoppingButton.setVisibility(VISIBLE);
        }
        // Each cart emitted afterwards redraws the totals and the membership banner.
        subscribeCartSharedObserver();
    }

    /**
     * Cancels a subscription that is still live and always returns null, so callers can write
     * field = unsubscribe(field) to cancel and clear in one step. Null or already finished
     * subscriptions are left alone.
     */
    public static Subscription unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here means refresh events and presenter updates reach the view only while it
        // is attached. onDetachedFromWindow undoes both calls in reverse order.
        bus.register(this);
        presenter.takeView(presenterView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the cart stream and any pending verification or finish, unfinish or lock call,
        // then hides the checkout spinner that those calls may have left showing.
        unsubscribe(cartSharedSubscription);
        verifyRequest = unsubscribe(verifyRequest);
        request = unsubscribe(request);
        checkout.showProgress(false);
        presenter.dropView(presenterView);
        bus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The presenter-facing view is kept in a final field, so the same instance is passed to
     * takeView and dropView.
     */
    private final CartSharedProfilePresenter.View presenterView = new CartSharedProfilePresenter.View()
    {
        @Override
        public void showCartSharedProfile(CartShared cartShared) {
            refreshView(cartShared);
        }
    };

    /**
     * Starts by hiding the banner and restoring its light default styling, since an earlier call
     * may have left the dark on-hold colors; after that, at most one branch shows the banner.
     * Enrolled members see the rewards line with no link. Any other user needs wholesale items in
     * the cart: on-hold accounts get the update-payment version, and users with one or more
     * successful orders get the offer when they are trial-eligible or membership is enabled. Null
     * or empty carts show nothing.
     */
    private void updateMembershipView(CartShared cartShared){
        membershipLayout.setVisibility(GONE);
        if(cartShared == null || cartShared.isEmpty()){
            return;
        }

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_regular));
        membershipText.setTypeface(typeface);
        membershipText.setTextSize(13);
        Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_sofia_bold));
        membershipLinkText.setIncludeFontPadding(false);
        membershipLinkText.setTypeface(boldFont);
        membershipLayout.setBackgroundColor(Color.parseColor("#eef8f8"));
        membershipIcon.setImageResource(R.drawable.membership_icon);
        membershipIcon.clearColorFilter();
        membershipText.setTextColor(getResources().getColor(R.color.membership_dark_blue));
        membershipLinkText.setTextColor(getResources().getColor(R.color.membership_dark_blue));
        membershipLinkText.setGravity(Gravity.START | Gravity.CENTER);
        if(membershipManager.isEnrolled()){
            membershipLayout.setVisibility(VISIBLE);
            membershipLinkText.setVisibility(GONE);
            String msg = "Enjoy FREE shipping on all orders and "
                    + membershipManager.getRewardPurchaseRate() + " Cash Rewards!";
            membershipText.setText(msg);
        }else if(!cartShared.wholesale().isEmpty()){
            if(membershipManager.isOnHold()){
                membershipLayout.setVisibility(VISIBLE);
                membershipLinkText.setVisibility(VISIBLE);
                membershipLayout.setBackgroundColor(Color.parseColor("#152d44"));
                membershipIcon.setImageResource(R.drawable.membership_icon);
                membershipIcon.setColorFilter(Color.argb(255, 255, 255, 255));
                membershipText.setTextColor(getResources().getColor(R.color.white));
                membershipLinkText.setTextColor(getResources().getColor(R.color.white));
                membershipText.setText("Your Boxed Up account is on hold. Update your payment information to start getting perks!");
                membershipLinkText.setText("UPDATE PAYMENT ");
                membershipLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                Drawable [] membershipLinkDrawables = membershipLinkText.getCompoundDrawables();
                for (Drawable membershipLinkDrawable : membershipLinkDrawables) {
                    // The white tint on the caret is applied only on API 23 and above.
                    if (membershipLinkDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        membershipLinkDrawable.setColorFilter(new PorterDuffColorFilter(Color.argb(255, 255, 255, 255), PorterDuff.Mode.SRC_IN));
                    }
                }
                // The on-hold version right-aligns the link by giving it full width and END
                // gravity.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END | Gravity.CENTER;
                membershipLinkText.setLayoutParams(params);
                membershipLinkText.setGravity(Gravity.END | Gravity.CENTER);
            }else if(userManager.loggedInUser()!=null && userManager.loggedInUser().getNumSuccessfulOrders()>0){
                if(membershipManager.isTrialEligible()){
                    membershipLayout.setVisibility(VISIBLE);
                    membershipLinkText.setVisibility(VISIBLE);
                    String msg = "Get "+membershipManager.getFreeShippingMessage();
                    String linkText = "Start my free trial ";
                    // When shouldShowBoxedUpChanges is true, the message depends on the wholesale
                    // total against its minimum. For example, a total of 30 with minSpent 35 gives
                    // the free-shipping line, while a total of 35 or more gives the cash-rewards
                    // line. The link text also changes to Show me more.
                    if (thestralManager != null && thestralManager.shouldShowBoxedUpChanges()) {
                        if (cartSharedManager != null && cartSharedManager.getCartShared().wholesale.totalPrice >= cartSharedManager.getCartShared().wholesale.minSpent) {
                            msg = String.format("Earn %s Cash Rewards on this order and every order.",
                                    membershipManager.getRewardPurchaseRate());
                        }else {
                            msg = String.format("Earn %s.", membershipManager.getFreeShippingMessage());
                        }
                        linkText = "Show me more ";
                    }
                    membershipText.setText(msg);
                    membershipLinkText.setText(linkText);
                    membershipLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                    Drawable [] membershipLinkDrawables = membershipLinkText.getCompoundDrawables();
                    for (Drawable membershipLinkDrawable : membershipLinkDrawables) {
                        if (membershipLinkDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Clears any white tint the on-hold branch left on the caret.
                            membershipLinkDrawable.setColorFilter(null);
                        }
                    }
                }else if(membershipManager.isEnabled()){
                    membershipLayout.setVisibility(VISIBLE);
                    membershipLinkText.setVisibility(VISIBLE);
                    String msg = "Get "+membershipManager.getFreeShippingMessage();
                    String linkText = "Start my free trial ";
                    if (thestralManager != null && thestralManager.shouldShowBoxedUpChanges()) {
                        if (cartSharedManager != null && cartSharedManager.getCartShared().wholesale.totalPrice >= cartSharedManager.getCartShared().wholesale.minSpent) {
                            msg = String.format("Earn %s Cash Rewards on this order and every order.",
                                    membershipManager.getRewardPurchaseRate());
                        }else {
                            msg = String.format("Earn %s.", membershipManager.getFreeShippingMessage());
                        }
                        linkText = "Show me more ";
                    }
                    membershipText.setText(msg);
                    membershipLinkText.setText(linkText);
                    membershipLinkText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carot_icon_new, 0);
                    Drawable [] membershipLinkDrawables = membershipLinkText.getCompoundDrawables();
                    for (Drawable membershipLinkDrawable : membershipLinkDrawables) {
                        if (membershipLinkDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            membershipLinkDrawable.setColorFilter(null);
                        }
                    }
                }
            }
        }
    }



    /**
     * Acts in two states only. Enabled, not enrolled and not on hold opens the enrollment popup,
     * while on hold goes straight to the signup activity; any other state does nothing. Each path
     * records a flow event with the latest membership's status and auto-renew flag, so
     * getLatestMembership must return a membership here.
     */
    void membershipClicked(){
        if(membershipManager.isEnabled() && !membershipManager.isEnrolled() && !membershipManager.isOnHold()){
            MembershipEnrollmentPopup popup = new MembershipEnrollmentPopup(getContext());
            // Confirming dismisses the popup, opens signup and records a second event. The event
            // after show is recorded as soon as the popup appears.
            popup.setListener(() -> {
                popup.dismissDialog();
                MembershipSignupActivity.start(getContext());
                BXMembership currentMembership = membershipManager.getLatestMembership();
                BXAnalytics.trackMembershipFlow(0, currentMembership.getMemberStatus(), currentMembership.isWillAutoRenew());
            }, true, true);
            popup.show();
            BXMembership currentMembership = membershipManager.getLatestMembership();
            BXAnalytics.trackMembershipFlow(6, currentMembership.getMemberStatus(), currentMembership.isWillAutoRenew());
        }else if(membershipManager.isOnHold()){
            MembershipSignupActivity.start(getContext());
            BXMembership currentMembership = membershipManager.getLatestMembership();
            BXAnalytics.trackMembershipFlow(11, currentMembership.getMemberStatus(), currentMembership.isWillAutoRenew());
        }
    }

    /**
     * Flattens the cart into adapter rows, wholesale section first and then express, each only
     * when that store is not empty. A section has a store header, a shipping row, then an actor
     * header with that actor's subtotal followed by the actor's variants, for each actor in
     * actor-key order. For example, actors [A, B] with wholesale {B: v1, v2} and express {A: v3}
     * give: store W, ship W, actor B, v1, v2, store E, ship E, actor A, v3.
     */
    private List<Object> createItemsList(CartShared cart) {
        if (cart==null) {
            return new ArrayList<>(1);
        }
        // The actor order and the per-actor maps are read from the manager's current cart. The
        // argument is used only for the emptiness checks.
        List<String> actorList = cartSharedManager.getCartShared().getActorKeyList();
        @SuppressWarnings("UnnecessaryLocalVariable")
        List<Object> list = new ArrayList<>(cart.variantsInCart());
        if (!cart.wholesale().isEmpty()) {
            list.add(new LineItemConfig(LineItemConfigType.TYPE_STORE_HEADER, BXStore.StoreType.WHOLESALE));
            list.add(new LineItemConfig(LineItemConfigType.TYPE_SHIP_HEADER, BXStore.StoreType.WHOLESALE));
            HashMap<String, ArrayList<BXCartVariant>> variantListMap = cartSharedManager.getCartShared().getWholesaleVariantListMap();
            for(int i = 0; i < actorList.size(); i++){
                String actorKey = actorList.get(i);
                // Actors with nothing in this store get no header, so a section never shows an
                // empty actor block.
                if(variantListMap.containsKey(actorKey)){
                    double actorSubtotal = CartShared.getCartVariantSubtotal(variantListMap.get(actorKey));
                    list.add(new LineItemConfig(LineItemConfigType.TYPE_ACTOR_HEADER, BXStore.StoreType.WHOLESALE, actorKey, actorSubtotal));
                    list.addAll(variantListMap.get(actorKey));
                }
            }
        }
        if (!cart.express().isEmpty()) {
            list.add(new LineItemConfig(LineItemConfigType.TYPE_STORE_HEADER, BXStore.StoreType.EXPRESS));
            list.add(new LineItemConfig(LineItemConfigType.TYPE_SHIP_HEADER, BXStore.StoreType.EXPRESS));
            HashMap<String, ArrayList<BXCartVariant>> variantListMap = cartSharedManager.getCartShared().getExpressVariantListMap();
            for (int i = 0; i < actorList.size(); i++) {
                String actorKey = actorList.get(i);
                if (variantListMap.containsKey(actorKey)) {
                    double actorSubtotal = CartShared.getCartVariantSubtotal(variantListMap.get(actorKey));
                    list.add(new LineItemConfig(LineItemConfigType.TYPE_ACTOR_HEADER, BXStore.StoreType.EXPRESS, actorKey, actorSubtotal));
                    list.addAll(variantListMap.get(actorKey));
                }
            }
        }
        return list;
    }

    /**
     * EventBus calls this on the main thread for each refresh event while the view is registered.
     * A null cart is ignored; otherwise the rows are rebuilt and the totals and button redrawn,
     * while the banner is left to the cart stream.
     */
    public void onEventMainThread(CartSharedEvents.CartSharedRefresh event) {
        if(event.cartShared == null)
            return;
        List<Object> list = createItemsList(event.cartShared);
        adapter.set(list);
        refreshView(event.cartShared);
    }

    /**
     * An empty cart switches the animator with showSecondary and shows the price template's
     * rendering of zero; any other cart shows the content and its total. Owners see that subtotal
     * in the checkout label and can tap only when canCheckoutOneCart is true. Other members can
     * always tap, and their label offers resume when their part is finished and finish when it is
     * not.
     */
    private void refreshView(CartShared cartShared) {
        if (cartShared==null) {
            return;
        }
        String rSubtotal;
        if (cartShared.isEmpty()) {
            viewAnimator.showSecondary();
            rSubtotal = priceTemplate.toString(0.0);
            subtotal.setText(rSubtotal);
        } else {
            viewAnimator.showContent();
            rSubtotal = priceTemplate.toString(cartShared.totalPrice());
            subtotal.setText(rSubtotal);
        }

        if (cartSharedManager.isCurrentCartSharedOwner()){
            checkoutButton.setText(getResources().getString(R.string.cart_subtotal_checkout, rSubtotal));
            if (cartShared.canCheckoutOneCart()) {
                checkout.setEnabled(true);
            } else {
                checkout.setEnabled(false);
            }
        }else {
            checkout.setEnabled(true);
            if (cartSharedManager.isCartSharedFinished(cartShared)) {
                checkoutButton.setText(getResources().getString(R.string.cartshared_button_unfinish));
            } else {
                checkoutButton.setText(getResources().getString(R.string.cartshared_button_finish));
            }
        }
    }

    /**
     * Updates are observed on the main thread because the callback changes views. The Subscription
     * is kept so detach can cancel it.
     */
    private void subscribeCartSharedObserver() {
        cartSharedSubscription = cartSharedManager.cartSharedUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onNext(CartShared cart) {
                        refreshView(cart);
                        updateMembershipView(cart);
                    }
                });
    }



    /**
     * Row type codes stored in LineItemConfig. Adapter.getItemViewType returns them unchanged, so
     * they must equal the adapter's TYPE_STORE, TYPE_SHIP and TYPE_ACTOR.
     */
    private static final class LineItemConfigType {
        /** Store header. */
        public static final int TYPE_STORE_HEADER = 0;
        /** Shipping total view. */
        public static final int TYPE_SHIP_HEADER = 1;
        /** Actor header. */
        public static final int TYPE_ACTOR_HEADER = 2;
    }

    /**
     * Describes a row that is not a variant. Store and shipping headers use the two-argument
     * constructor, which leaves actorKey null and subtotal at 0; actor headers carry the actor key
     * and that actor's subtotal.
     */
    private static final class LineItemConfig {

        private final int itemType;
        private final BXStore.StoreType storeType;
        private final String actorKey;
        private final double subtotal;

        public LineItemConfig(int itemType, BXStore.StoreType storeType) {
            this.itemType = itemType;
            this.storeType = storeType;
            this.actorKey = null;
            this.subtotal = 0;
        }

        public LineItemConfig(int itemType, BXStore.StoreType storeType, String actorKey, double subtotal) {
            this.itemType = itemType;
            this.storeType = storeType;
            this.actorKey = actorKey;
            this.subtotal = subtotal;
        }

        public int getItemType() {
            return itemType;
        }

        public BXStore.StoreType getStoreType() {
            return storeType;
        }

        public String getActorKey() {
            return actorKey;
        }

        public double getSubtotal(){
            return subtotal;
        }
    }

    /**
     * Holds the row view only. Rows are bound by casting itemView, so the layouts chosen in
     * onCreateViewHolder decide the root types.
     */
    private static final class Vh extends RecyclerView.ViewHolder {

        public Vh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps LineItemConfig rows and BXCartVariant rows in one list. Anything that is not a
     * LineItemConfig is treated as a variant and cast to one when bound.
     */
    private final class Adapter extends RecyclerView.Adapter<CartSharedProfileView.Vh> {
        /**
         * These must stay equal to the LineItemConfigType codes. TYPE_VARIANT is the one type that
         * no config carries.
         */
        private static final int TYPE_STORE = 0;
        private static final int TYPE_SHIP = 1;
        private static final int TYPE_ACTOR = 2;
        private static final int TYPE_VARIANT = 3;
        private final LayoutInflater inflater;
        private final List<Object> items;

        public Adapter(LayoutInflater inflater, List<Object> items) {
            this.inflater = inflater;
            this.items = items;
        }

        /**
         * Refills the list instance passed in at construction and rebinds every row.
         */
        void set(List<Object> list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof LineItemConfig) {
                return ((LineItemConfig) items.get(position)).itemType;
            }
            return TYPE_VARIANT;
        }

        @Override
        public CartSharedProfileView.Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            // The shipping layout's root must be a CartSharedShippingItemView and the variant
            // layout's root a CartSharedItemView, because onBindViewHolder casts itemView to those
            // types.
            View view;
            if (viewType == TYPE_STORE) {
                view = inflater.inflate(R.layout.cartshared_section_total_itemview, parent, false);
            } else if (viewType == TYPE_SHIP) {
                view = inflater.inflate(R.layout.cartshared_section_shipping_itemview, parent, false);
            } else if (viewType == TYPE_ACTOR) {
                view = inflater.inflate(R.layout.cartshared_actor_total_itemview, parent, false);
            } else {
                view = inflater.inflate(R.layout.cartshared_itemview, parent, false);
            }
            return new CartSharedProfileView.Vh(view);
        }

        @Override
        public void onBindViewHolder(CartSharedProfileView.Vh holder, int position) {
            if (holder.getItemViewType() == TYPE_STORE) {
                ViewGroup vg = (ViewGroup) holder.itemView;
                Context c = vg.getContext();
                View divider = vg.findViewById(R.id.divider);
                LineItemConfig config = (LineItemConfig) items.get(position);
                BXStore.StoreType storeType = config.storeType;
                // The tag holds the config last bound to this view, and the title is rewritten
                // only when a different config object arrives. createItemsList builds new configs
                // every time, so each list rebuild still rewrites titles, while the total below is
                // set on every bind.
                boolean changed = vg.getTag() != config;
                if (changed) {
                    // A recycled view may still show the divider from an express header, so it is
                    // hidden first. Only the express header turns it back on, and only when the
                    // list has more than one row.
                    divider.setVisibility(GONE);
                }
                if (changed) {
                    TextView title = (TextView) vg.findViewById(R.id.title_text);
                    if (storeType==BXStore.StoreType.WHOLESALE) {
                        title.setText(c.getString(R.string.cart_section_total_num_standard, cartSharedManager.getCartShared().wholesaleQuantityInCart() + ""));
                    } else {
                        title.setText(c.getString(R.string.cart_section_total_num_express, cartSharedManager.getCartShared().expressQuantityInCart() + ""));
                        if (items.size()>1) {
                            divider.setVisibility(VISIBLE);
                        }
                    }
                }
                vg.setTag(config);
                TextView title = (TextView) vg.findViewById(R.id.total_text);
                // Totals come from the manager's current cart at bind time, not from the config.
                double totalPrice = ((storeType == BXStore.StoreType.EXPRESS) ? cartSharedManager.getCartShared().express().totalPrice() : cartSharedManager.getCartShared().wholesale().totalPrice());
                title.setText(priceTemplate.toString(totalPrice));
            } else if(holder.getItemViewType() == TYPE_ACTOR) {
                ViewGroup vg = (ViewGroup) holder.itemView;
                Context c = vg.getContext();
                LineItemConfig config = (LineItemConfig) items.get(position);
                String actorKey = config.getActorKey();
                String possessiveActorItem = cartSharedManager.getActorItemPossessive(actorKey);
                boolean changed = vg.getTag() != config;
                if (changed) {
                    // Depends on the actor layout's first child being the name text and its second
                    // child the subtotal text.
                    TextView actorTextView = (TextView) vg.getChildAt(0);
                    actorTextView.setText(possessiveActorItem +" "+ c.getString(R.string.cartshared_header_actor_noun));
                }
                vg.setTag(config);
                TextView actorSubtotalTextView = (TextView) vg.getChildAt(1);
                actorSubtotalTextView.setText(priceTemplate.toString(config.getSubtotal()));
            } else if (holder.getItemViewType() == TYPE_SHIP) {
                // The shipping row reads every threshold and total for its store from the
                // manager's current cart on each bind.
                BXStore.StoreType storeType = ((LineItemConfig) items.get(position)).storeType;
                @SuppressWarnings("UnnecessaryLocalVariable")
                CartShared cartShared = cartSharedManager.getCartShared();
                ((CartSharedShippingItemView) holder.itemView).bindTo(
                        storeType,
                        cartShared.qualifiesForFreeShipping(storeType),
                        cartShared.isMinSpentForFreeShippingSet(storeType),
                        cartShared.minSpentForFreeShipping(storeType),
                        cartShared.minSpent(storeType),
                        cartShared.totalPrice(storeType),
                        cartShared.minMet(storeType));
            } else {
                BXCartVariant variant = (BXCartVariant)items.get(position);
                ((CartSharedItemView)holder.itemView).bindTo(variant);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Ignores the tap while a verification is pending. It resets the Google Pay state, then either
     * asks a logged-out user to set up an account, which ends this attempt, or continues with the
     * manager's current cart.
     */
    private void startCheckoutLaunch() {
        if (verifyRequest!=null) {
            return;
        }
        googlePayManager.reset();
        if (!userManager.isUserLoggedIn()) {
            new SetupAccountPopup().show(getContext());
        } else {
            continueCheckoutLaunch(cartSharedManager.getCartShared());
        }
    }

    /**
     * Picks one outcome. A cart that cannot check out even one store gets the order-minimum popup.
     * A mixed cart that can check out one store but not both gets the single-cart popup, whose
     * confirm callback runs verification. Any other cart is verified at once.
     */
    private void continueCheckoutLaunch(CartShared cartShared) {
        if (!cartShared.canCheckoutOneCart()) {
            showCartMinimumNotMetConfirmation(cartShared);
        } else {
            if (cartShared.mixedCart() && !cartShared.canCheckoutMixedCart()) {
                showCanCheckoutSingleCartConfirmation(cartShared, false);
            } else {
                verifyCart();
            }
        }
    }

    private void showCartMinimumNotMetConfirmation(CartShared cartShared) {
        if (orderMinimumPopup == null) {
            orderMinimumPopup = new CartSharedOrderMinimumPopup(getContext(), priceTemplate);
        }

        orderMinimumPopup.show(cartShared);
    }

    private void showCanCheckoutSingleCartConfirmation(CartShared cartShared, final Boolean isAndroidPay) {
        if (singleCartPopup == null) {
            singleCartPopup = new CartSharedSingleCartCheckoutPopup(getContext(), priceTemplate);
        }

        // The only caller passes false, so a confirmed single-cart checkout verifies with
        // isAndroidPay false.
        singleCartPopup.show(cartShared, () -> verifyCart(isAndroidPay));
    }

    private void verifyCart() {
        verifyCart(false);
    }

    /**
     * Shows the checkout spinner and captures the current cart and the foreground activity before
     * the call starts. It then verifies on the io scheduler and handles results on the main
     * thread. Completion without an error message goes on to finishCheckoutLaunch, and any failure
     * popup appears on the captured activity.
     */
    private void verifyCart(final boolean isAndroidPay) {
        checkout.showProgress(true);
        final CartShared cartShared = cartSharedManager.getCartShared();
        final Activity activity = BXApplication.getInstance().getCurrentActivity();

        verifyRequest = cartSharedVerifier.verifyCart(CartSharedVerifier.CartSharedVerificationRequest.forCart(cartShared))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartSharedVerifier.CartSharedVerificationResponse>() {
                    @Override
                    public void onCompleted() {
                        verifyRequest = null;
                        finishCheckoutLaunch();
                        checkout.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        verifyRequest = null;
                        checkout.showProgress(false);
                        // Only verification failures are shown; other errors just clear the
                        // spinner and the pending request. The first message is displayed,
                        // followed by a blank line and the variant name, or else the product name.
                        if (e instanceof CartSharedVerifier.CartSharedVerificationException) {
                            CartSharedVerifier.CartSharedVerificationException ex = ( CartSharedVerifier.CartSharedVerificationException)e;
                            List<CartSharedVerifier.CartSharedVerificationException.Message> messageList = ex.getMessageList();
                            // An empty message list shows nothing.
                            if (messageList.size()<=0) {
                                return;
                            }
                            String message;
                            final CartSharedVerifier.CartSharedVerificationException.Message msg = messageList.get(0);
                            if (msg.getVariant() != null) {
                                message = msg.getMessage() + "\n" + "\n" + msg.getVariant().getName();
                            } else if (msg.getProduct() != null) {
                                message = msg.getMessage() + "\n" + "\n" + msg.getProduct().getProduct().getName();
                            } else {
                                message = msg.getMessage();
                            }
                            Popup.createDescriptor()
                                    .title("Uh oh...")
                                    .message(message)
                                    .positiveAction("VIEW MY ORDER")
                                    .buildPopup()
                                    .show(activity);
                        }
                    }

                    @Override
                    public void onNext(CartSharedVerifier.CartSharedVerificationResponse response) {
                        // Any message flagged as an error turns the whole response into a
                        // CartSharedVerificationException. RxJava routes an exception thrown from
                        // onNext to onError, which then shows the popup.
                        List<CartSharedVerifier.CartSharedVerificationException.Message> messageList = response.getMessageList();
                        for (CartSharedVerifier.CartSharedVerificationException.Message msg : messageList) {
                            if (msg.isError()) {
                                throw new CartSharedVerifier.CartSharedVerificationException(messageList);
                            }
                        }
                    }
                });
    }

    /**
     * An unlocked cart is locked first, and the checkout-display event is posted only when the
     * lock call returns a cart. An already locked cart posts the event straight away.
     */
    final void finishCheckoutLaunch() {
        CartShared cartShared = cartSharedManager.getCartShared();
        // lock cartShared at checkout if cartShared is unlocked
        if (!cartSharedManager.isCurrentCartSharedLocked()) {
            lockCartShared(cartShared);
        } else {
            bus.post(CartSharedEvents.cartSharedCheckoutDisplay());
        }
    }

    void startShopping() {
        bus.post(CartSharedEvents.cartSharedShopRequest());
    }

    void shareButtonClick(){
        bus.post(CartSharedEvents.cartSharedShareRequest());
    }

    /**
     * Does nothing when there is no cached cart. Owners start checkout; other members get a
     * confirmation to finish, or to resume when their part is already finished.
     */
    void bottomButtonClick() {
        CartShared cartShared = cartSharedManager.getCartShared();
        if (cartShared==null) {
            return;
        }
        if (!cartSharedManager.isCurrentCartSharedOwner()) {
            if (cartSharedManager.isCartSharedFinished(cartShared)) {
                showCartSharedConfirmModal(cartShared, PROFILE_OPTION_UNFINISH);
            } else {
                showCartSharedConfirmModal(cartShared, PROFILE_OPTION_FINISH);
            }
        } else {
            startCheckoutLaunch();
        }
    }

    /**
     * Any option code other than finish or unfinish is ignored.
     */
    public void executeCartSharedOption(CartShared cartShared, int optionData) {
        if (optionData == PROFILE_OPTION_FINISH) {
            finishCartShared(cartShared);
        } else if (optionData == PROFILE_OPTION_UNFINISH) {
            unfinishCartShared(cartShared);
        }
    }

    private static final int PROFILE_OPTION_LOCK = 3;
    private static final int PROFILE_OPTION_UNLOCK = 4;
    private static final int PROFILE_OPTION_EXIT = 5;



    /**
     * Builds a YES/CANCEL dialog for the finish or resume option and returns without a dialog for
     * any other code. YES runs executeCartSharedOption with the same cart and code, and CANCEL
     * only dismisses.
     */
    public void showCartSharedConfirmModal(final CartShared cartShared, final int optionData) {
        String title;
        String message;
        if (optionData == PROFILE_OPTION_FINISH) {
            title = "Finish Shopping";
            message = "Set your status to reflect that you've finished adding items to this order?";
        } else if (optionData == PROFILE_OPTION_UNFINISH) {
            title = "Resume Shopping";
            message = "Set your status to reflect that you're still adding items to this order?";
        } else {
            return;
        }
        Popup finishUnfinishPopup = Popup.createDescriptor()
                .title(title)
                .message(message)
                .positiveAction("YES")
                .negativeAction("CANCEL")
                .addButtonStyling(true)
                .buildPopup();
        finishUnfinishPopup.show(getContext(), finishUnfinishPopup.createActions()
                .positive(() -> executeCartSharedOption(cartShared, optionData))
                .negative(() -> finishUnfinishPopup.dismiss())
                .build());
    }

    /**
     * Shows the spinner and asks the manager to mark the cart finished by its token. A returned
     * cart posts an exit request. A failure clears the request, hides the spinner and passes the
     * error to handleActionFailure.
     */
    private void finishCartShared(CartShared cartShared) {
        checkout.showProgress(true);
        request = cartSharedManager.finishCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        checkout.showProgress(false);
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared cartShared) {
                        bus.post(CartSharedEvents.cartSharedExitRequest());
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                    }
                });
    }

    /**
     * Follows the same flow as finishCartShared, but a returned cart is redrawn in place and the
     * spinner hides on completion.
     */
    private void unfinishCartShared(CartShared cartShared) {
        checkout.showProgress(true);
        request = cartSharedManager.unfinishCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        checkout.showProgress(false);
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared cartShared) {
                        refreshView(cartShared);
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                        checkout.showProgress(false);
                    }
                });
    }

    /**
     * Locks the cart by its token. A returned cart posts the checkout-display event, and either
     * completion or failure hides the spinner.
     */
    private void lockCartShared(CartShared cartShared) {
        checkout.showProgress(true);
        request = cartSharedManager.lockCartShared(cartShared.getToken())
                .compose(Observables.<CartShared>ioToMainThread())
                .subscribe(new StubObserver<CartShared>() {
                    @Override
                    public void onError(Throwable e) {
                        request = null;
                        checkout.showProgress(false);
                        handleActionFailure(e);
                    }

                    @Override
                    public void onNext(CartShared cartShared) {
                        bus.post(CartSharedEvents.cartSharedCheckoutDisplay());
                    }

                    @Override
                    public void onCompleted() {
                        request = null;
                        checkout.showProgress(false);
                    }
                });
    }

    /**
     * Only bad-request errors produce a popup, cancelable, with the parsed message; any other
     * failure is not shown.
     */
    private void handleActionFailure(Throwable e) {
        BXError error = BXNetworkUtil.parseErrorMessage(e);
        if (error.isBadRequest()) {
            Popup.createDescriptor()
                    .message(error.getMessage())
                    .cancelable(true).buildPopup().show(getContext());
        }
    }

}
