/*
 * Navigation drawer whose menu items are shown or hidden according to login state, flags read from
 * the injected managers, and the latest client config. After inflation it injects itself, sets the
 * initial visibility and subscribes to membership updates. While attached to a window it listens
 * on the event bus and recomputes the affected items on the main thread. It also runs logout
 * behind a confirmation popup, and on detach it cancels a pending logout, dismisses popups and
 * drops the membership subscription.
 */
package com.beltanix.v2.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.beltanix.R;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxedPassManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.manager.ThestralEvent;
import com.beltanix.manager.ThestralManager;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.account.setup.SetupAccountActivity;
import com.beltanix.v2.ui.boxedpass.BoxedPassTiersUpdatedEvent;
import com.beltanix.v2.ui.boxedpass.BoxedPassUpdatedEvent;
import com.beltanix.v2.ui.common.Popup;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DrawerView extends NavigationView {

    @Inject
    UserManager userManager;
    @Inject
    CartSharedManager cartSharedManager;
    @Inject
    EventBus bus;
    @Inject
    MembershipManager membershipManager;
    @Inject
    BoxedPassManager boxedPassManager;
    @Inject
    ThestralManager thestralManager;
    @Inject
    ClientConfigProvider configProvider;

    private Subscription logoutRequest;
    private Popup logoutPopup;
    private Popup logoutConfirmationPopup;
    private Popup.Actions logoutConfirmationPopupActions;
    private DrawerLayout parentDrawerLayout;
    private Subscription membershipSubscription;

    /**
     * The menu is inflated here, before onFinishInflate runs, so the findItem lookups there
     * already find their items.
     */
    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateMenu(R.menu.home_drawer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must come before any menu update, since the injected manager fields are null until this
        // call.
        Injector.inject(getContext(), this);
        setFocusableInTouchMode(true);
        updateMenuItems(userManager.isUserLoggedIn());
        subscribeForMembershipUpdate();
        // The membership item starts hidden and is only shown once valueUpdates emits or fails and
        // membershipManager.isEnabled() is true.
        getMenu().findItem(R.id.item_membership).setVisible(false);
        updateBoxedPassItem();
    }

    private void subscribeForMembershipUpdate() {
        // Work is subscribed on the io scheduler, but callbacks are delivered on the main thread
        // because they change menu items. Both onNext and onError re-read isEnabled() rather than
        // using the emitted membership.
        membershipSubscription = membershipManager.valueUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StubObserver<BXMembership>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        updateMembershipItem();
                    }

                    @Override
                    public void onNext(BXMembership bxMembership) {
                        super.onNext(bxMembership);
                        updateMembershipItem();
                    }
                });
    }

    /**
     * Built lazily and cached, so repeated calls return the same popup until onDetachedFromWindow
     * clears the field.
     */
    public Popup getLogoutConfirmationPopup() {
        return (logoutConfirmationPopup != null) ? logoutConfirmationPopup : (logoutConfirmationPopup =
                Popup.createDescriptor()
                        .message(getContext().getString(R.string.logout_confirmation_popup_message))
                        .positiveAction(getContext().getString(R.string.ok))
                        .negativeAction(getContext().getString(R.string.cancel))
                        .buildPopup());
    }

    /**
     * Reads logoutConfirmationPopup directly, so getLogoutConfirmationPopup must have been called
     * first or this throws a NullPointerException. Confirming the popup runs logoutUser.
     */
    public Popup.Actions getPopupActions() {
        return (logoutConfirmationPopupActions != null) ? logoutConfirmationPopupActions : (logoutConfirmationPopupActions =
                logoutConfirmationPopup.createActions()
                        .positive(this::logoutUser)
                        .build());
    }

    /**
     * A non-null logoutRequest means a logout is already in flight, so further calls do nothing
     * until it finishes. The wait popup is not cancelable, so the user cannot dismiss it while
     * waiting.
     */
    private void logoutUser() {
        if (logoutRequest == null) {
            if (logoutPopup == null) {
                logoutPopup = Popup.createDescriptor()
                        .message("Please wait while we log you out")
                        .cancelable(false)
                        .buildPopup();
            }
            logoutPopup.show(getContext());

            // Results are observed on the main thread because both callbacks dismiss a popup and
            // onCompleted starts activities.
            logoutRequest = userManager.logout()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StubObserver<Void>() {
                        @Override
                        public void onCompleted() {
                            // Clearing the request first lets a later logout start again.
                            DrawerView.this.logoutRequest = null;
                            logoutPopup.dismiss();
                            // Casts the context to Activity, so this view must be hosted with an
                            // Activity context.
                            HomeActivity.restartBrowsing((Activity) getContext());
                            SetupAccountActivity.start(getContext(), true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the wait popup is simply closed and the user stays on the
                            // current screen, free to try again.
                            DrawerView.this.logoutRequest = null;
                            logoutPopup.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration on detach are paired, so bus events only reach the
        // view while it is attached.
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        bus.unregister(this);
        super.onDetachedFromWindow();
        // The cached drawer layout is dropped because the view may later be attached under a
        // different parent.
        parentDrawerLayout = null;
        // Unsubscribing means neither logout callback will run, so the wait popup has to be
        // dismissed here instead.
        if (logoutRequest != null) {
            logoutRequest.unsubscribe();
            logoutRequest = null;
            if (logoutPopup != null) {
                logoutPopup.dismiss();
            }
        }
        if (logoutConfirmationPopup != null) {
            logoutConfirmationPopup.dismiss();
            // Nulled so that the next getLogoutConfirmationPopup call builds a fresh popup.
            logoutConfirmationPopup = null;
        }
        if (membershipSubscription != null) {
            membershipSubscription.unsubscribe();
            membershipSubscription = null;
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of Back is handled, and it is consumed only when the drawer is open. In
        // every other case the event goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            DrawerLayout drawerLayout = findParentDrawerLayout();
            if (drawerLayout != null &&
                    drawerLayout.isDrawerOpen(this)) {
                drawerLayout.closeDrawer(this);
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Walks up the parents to the first DrawerLayout and caches it. A null result is not cached,
     * so the search repeats on the next call.
     */
    private DrawerLayout findParentDrawerLayout() {
        if (parentDrawerLayout != null) {
            return parentDrawerLayout;
        }

        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof DrawerLayout) {
                parentDrawerLayout = (DrawerLayout) parent;
                return parentDrawerLayout;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * The event bus calls onEventMainThread handlers on the main thread, so they can touch the
     * menu directly.
     */
    public void onEventMainThread(UserEvents.UserLogin event) {
        updateMenuItems(true);
    }

    /**
     * Besides updating the menu, this signs the Google Sign-In client out, so a later Google login
     * starts from a signed-out state.
     */
    public void onEventMainThread(UserEvents.UserLogout event) {
        updateMenuItems(false);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        GoogleSignIn.getClient(getContext(), gso).signOut();
    }

    public void onEventMainThread(UserEvents.UserRefresh event) {
        updateMenuItems(true);
    }

    public void onEventMainThread(BoxedPassUpdatedEvent event) {
        updateBoxedPassItem();
    }

    public void onEventMainThread(BoxedPassTiersUpdatedEvent event) {
        updateBoxedPassItem();
    }

    /**
     * The thestral event does not carry login state, so the state is read from userManager.
     */
    public void onEventMainThread(ThestralEvent.ThestralUpdated event) {
        updateMenuItems(userManager.isUserLoggedIn());
    }

    /**
     * The sign-in and sign-out items are always shown in opposition to each other. The invite item
     * needs a latest config, a non-null invite promo config and display enabled; for example, with
     * a null config the item is hidden.
     */
    private void updateMenuItems(boolean isUserLoggedIn) {
        MenuItem menuItemSignOut = getMenu().findItem(R.id.item_signout);
        MenuItem menuItemSignIn = getMenu().findItem(R.id.item_signin);
        menuItemSignOut.setVisible(isUserLoggedIn);
        menuItemSignIn.setVisible(!isUserLoggedIn);
        getMenu().findItem(R.id.item_cartshared).setVisible(cartSharedManager.isEnabled());
        getMenu().findItem(R.id.item_invite).setVisible(configProvider.getLatestConfig() != null
                && configProvider.getLatestConfig().getInvitePromoCodeConfig() != null
                ? configProvider.getLatestConfig().getInvitePromoCodeConfig().isDisplayEnabled() : false);
        updateBoxedPassItem();
    }

    private void updateMembershipItem() {
        getMenu().findItem(R.id.item_membership).setVisible(membershipManager.isEnabled());
    }

    /**
     * Reads its state directly from the managers, so every caller gets the current answer
     * whichever event triggered it. For example, a logged-in user with a pass that is active but
     * not enabled still sees the item.
     */
    private void updateBoxedPassItem() {
        MenuItem boxedPassItem = getMenu().findItem(R.id.item_boxedpass);
        // Boxed Pass is visible only if the user is logged in and it is enabled or active
        if (userManager.isUserLoggedIn() && (boxedPassManager.isEnabled() || boxedPassManager.isActive())) {
            boxedPassItem.setVisible(true);
        } else {
            boxedPassItem.setVisible(false);
        }
    }
}
