/*
 * Builds the account menu, a vertical list of tappable rows whose set depends on the logged-in
 * user, remote config and feature flags; each row opens a screen or starts a link or unlink flow.
 * After inflation, Dagger injection supplies the managers and event bus, ButterKnife binds the row
 * container, a Facebook login callback is registered on the host activity's callback manager when
 * that host is found, and the rows are built. While attached to a window the view listens on the
 * event bus and rebuilds all rows whenever a user-retrieve event arrives. Network calls run
 * through RxJava and report failures in popups built from the parsed error.
 */
package com.beltanix.v2.ui.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltanix.R;
import com.beltanix.analytics.BXAnalytics;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.dagger.Injector;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.manager.BoxTopsManager;
import com.beltanix.manager.MembershipManager;
import com.beltanix.model.BXError;
import com.beltanix.model.membership.BXMembership;
import com.beltanix.model.user.BXStats;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.user.BXUserLoyalty;
import com.beltanix.network.util.BXNetworkUtil;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.v2.ui.account.address.AddressListActivity;
import com.beltanix.v2.ui.account.payment.PaymentListActivity;
import com.beltanix.v2.ui.account.setup.UnlinkThirdPartyActivity;
import com.beltanix.v2.ui.boxtops.BoxTopsSummaryActivity;
import com.beltanix.v2.ui.common.Popup;
import com.beltanix.v2.ui.home.HomeActivity;
import com.beltanix.v2.ui.membership.MembershipAccountActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YourAccountView extends LinearLayout {

    /**
     * Filled by Injector.inject in onFinishInflate; these five fields are null until then, so
     * nothing may use them before inflation finishes. They are package-private so the injection
     * adapter can assign them.
     */
    @Inject
    UserManager                   userManager;
    @Inject
    ClientConfigProvider          configProvider;
    @Inject
    EventBus                      bus;
    @Inject
    MembershipManager             membershipManager;
    @Inject
    BoxTopsManager                boxTopsManager;
    /**
     * Assigned by ButterKnife.bind from R.id.items_container and holds every row that addView
     * creates; left package-private so the binder can set it.
     */
    LinearLayout itemsContainer;
    /**
     * Created once in onFinishInflate and used only by addView to inflate each row.
     */
    private       LayoutInflater inflater;
    /**
     * Taken from HomeActivity; it stays null when that host is not found, which hides both link
     * rows and means no login callback is registered by this view.
     */
    private       CallbackManager facebookCallbackManager;

    /**
     * The two-argument constructor is the one layout inflation calls; all setup waits for
     * onFinishInflate, when the children exist.
     */
    public YourAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come before updateItems, which reads configProvider, userManager,
        // membershipManager and boxTopsManager.
        Injector.inject(getContext(), this);
        // Sets itemsContainer, which updateItems clears and fills.
        ButterKnife.bind(this);

        inflater = LayoutInflater.from(getContext());
        // Must run before updateItems, because the link rows are offered only when
        // facebookCallbackManager is non-null.
        setFacebookCallbackManager();
        updateItems();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the bus delivers UserRetrieve events
        // only while the view is on screen and does not keep a detached view reachable.
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here also keeps a later reattach from registering the same view twice.
        bus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Borrows the host HomeActivity's callback manager and registers a login callback with it on
     * the shared LoginManager instance; if no HomeActivity is found, nothing is registered and the
     * field stays null.
     */
    private void setFacebookCallbackManager() {
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            facebookCallbackManager = homeActivity.getFacebookCallbackManager();
            LoginManager.getInstance()
                        .registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                final AccessToken accessToken = loginResult.getAccessToken();
                                // On login success a Graph "me" request asking for email and name
                                // is sent asynchronously; its completion handler ignores the
                                // returned JSON and response and links the account using only the
                                // access token's user id and token string.
                                GraphRequest request = GraphRequest.newMeRequest(accessToken,
                                                                                 (jsonObject, response) -> {
                                                                                     linkFacebook(accessToken.getUserId(), accessToken.getToken());
                                                                                 });
                                Bundle parameters = new Bundle();
                                parameters.putString("fields", "email,name");
                                request.setParameters(parameters);
                                request.executeAsync();
                            }

                            // A cancelled login changes nothing and shows no message.
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(FacebookException exception) {
                                // An authorization failure while a token is still cached logs out,
                                // clearing the current token so the next link attempt starts from
                                // a fresh login; every error, of any type, then shows its toString
                                // text in a cancelable popup.
                                if (exception instanceof FacebookAuthorizationException) {
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                    }
                                }
                                Popup.createDescriptor()
                                     .message(exception.toString())
                                     .cancelable(true)
                                     .buildPopup()
                                     .show(getContext());
                            }
                        });
        }
    }

    /**
     * Unwraps exactly one level: it returns the activity when getContext() is a ContextWrapper
     * whose base context is a HomeActivity. If the context is itself the activity, its base is not
     * a HomeActivity, so the result is null; callers treat null as no host and skip their action.
     */
    private HomeActivity getHomeActivity() {
        Context context = getContext();
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper)context).getBaseContext();
            if (base instanceof HomeActivity) {
                return (HomeActivity)base;
            }
        }
        return null;
    }

    /**
     * Rebuilds the list from scratch on each call; clearing first keeps repeated calls from
     * duplicating rows, and with no logged-in user the list stays empty. Row order is membership,
     * settings, addresses, payment methods, savings, change password, Facebook, Google, box tops,
     * each gated as below.
     */
    private void updateItems() {
        itemsContainer.removeAllViews();

        boolean rewardsEnabled = configProvider.getLatestConfig().isRewardEnabled();
        final BXUser user = userManager.loggedInUser();
        if (user == null) {
            return;
        }
        final BXStats stats = user.getStats();
        final BXUserLoyalty loyalty = user.getLoyalty();
        final boolean hasLoyaltyDetails = loyalty != null;
        // Precedence reads this as stats present and (savings above zero, or loyalty present with
        // rewards enabled). Example: stats with lifetime savings 0, loyalty present, rewards
        // enabled gives true; the same with rewards disabled gives false; missing stats gives
        // false whatever the rest.
        final boolean hasSavingsDetails = stats != null && (stats.getLifetimeSavings() > 0 || hasLoyaltyDetails && rewardsEnabled);

        if (membershipManager.isEnabled()) {
            // The tap opens the membership screen and then logs a flow event with the fixed value
            // 7 plus the latest membership's status and auto-renew flag.
            addView(R.string.account_membership, view -> {
                MembershipAccountActivity.start(getContext());
                BXMembership membership = membershipManager.getLatestMembership();
                BXAnalytics.trackMembershipFlow(7, membership.getMemberStatus(), membership.isWillAutoRenew());
            });
        }
        addView(R.string.account_your_settings, view -> AccountSettingsActivity.start(getContext(), false));
        addView(R.string.account_your_addresses, view -> AddressListActivity.start(getContext()));
        addView(R.string.account_your_payment_methods, view -> PaymentListActivity.start(getContext()));
        if (hasSavingsDetails) {
            addView(R.string.account_your_savings, view -> SavingsActivity.start(getContext()));
        }

        // Password change is offered only to users linked to neither Facebook nor Google.
        if (!user.isFacebookUser() && !user.isGoogleUser()) {
            addView(R.string.account_change_password, view -> ChangePasswordActivity.start(getContext()));
        }
        if (user.isFacebookUser()) {
            // Tapping first calls userManager.checkPassword(). With a password, a yes/no popup
            // appears and its positive action unlinks directly; without one,
            // UnlinkThirdPartyActivity starts with flags (true, false), the reverse of the Google
            // row. Errors are parsed into a BXError whose message is shown.
            addView(R.string.account_unlink_facebook, view -> userManager.checkPassword()
                                                                        .compose(Observables.ioToMainThread())
                                                                        .subscribe(new StubObserver<Boolean>() {
                                                                            @Override
                                                                            public void onError(Throwable e) {
                                                                                BXError error = BXNetworkUtil.parseErrorMessage(e);
                                                                                Popup.createDescriptor()
                                                                                     .message(error.getMessage())
                                                                                     .cancelable(true)
                                                                                     .buildPopup()
                                                                                     .show(getContext());
                                                                            }

                                                                            @Override
                                                                            public void onNext(Boolean hasPassword) {
                                                                                if (hasPassword) {
                                                                                    final Popup popup = Popup.createDescriptor()
                                                                                                             .message("Are you sure you want to unlink your Facebook account?")
                                                                                                             .positiveAction(getContext().getString(R.string.yes))
                                                                                                             .negativeAction(getContext().getString(R.string.no))
                                                                                                             .buildPopup();
                                                                                    Popup.Actions actions = popup.createActions()
                                                                                                                 .positive(() -> unlinkFacebook())
                                                                                                                 .build();
                                                                                    popup.show(getContext(), actions);
                                                                                } else {
                                                                                    UnlinkThirdPartyActivity.start(getContext(), true, false);
                                                                                }
                                                                            }
                                                                        }));
        } else if (facebookCallbackManager != null) {
            addView(R.string.account_link_facebook, view -> {
                // The host is resolved again at tap time; if it is missing, the tap does nothing.
                HomeActivity homeActivity = getHomeActivity();
                if (homeActivity != null) {
                    // Starts the Facebook login with the email read permission; the result arrives
                    // in the callback registered in setFacebookCallbackManager, which then links
                    // the account.
                    LoginManager.getInstance().logInWithReadPermissions(homeActivity, Arrays.asList("email"));
                }
            });
        }
        if (user.isGoogleUser()) {
            // Same flow as the Facebook row, but the confirmed action calls unlinkGoogle on the
            // host and the password-less path passes flags (false, true).
            addView(R.string.account_unlink_google, view -> userManager.checkPassword()
                                                                       .compose(Observables.ioToMainThread())
                                                                       .subscribe(new StubObserver<Boolean>() {
                                                                           @Override
                                                                           public void onError(Throwable e) {
                                                                               BXError error = BXNetworkUtil.parseErrorMessage(e);
                                                                               Popup.createDescriptor()
                                                                                    .message(error.getMessage())
                                                                                    .cancelable(true)
                                                                                    .buildPopup()
                                                                                    .show(getContext());
                                                                           }

                                                                           @Override
                                                                           public void onNext(Boolean hasPassword) {
                                                                               if (hasPassword) {
                                                                                   final Popup popup = Popup.createDescriptor()
                                                                                                            .message("Are you sure you want to unlink your Google account?")
                                                                                                            .positiveAction(getContext().getString(R.string.yes))
                                                                                                            .negativeAction(getContext().getString(R.string.no))
                                                                                                            .buildPopup();
                                                                                   Popup.Actions actions = popup.createActions()
                                                                                                                .positive(() -> {
                                                                                                                    // The host is looked up again at confirmation time;
                                                                                                                    // if it is not found, confirming does nothing.
                                                                                                                    HomeActivity homeActivity = getHomeActivity();
                                                                                                                    if (homeActivity != null) {
                                                                                                                        homeActivity.unlinkGoogle();
                                                                                                                    }
                                                                                                                }).build();
                                                                                   popup.show(getContext(), actions);
                                                                               } else {
                                                                                   UnlinkThirdPartyActivity.start(getContext(), false, true);
                                                                               }
                                                                           }
                                                                       }));
        } else if (facebookCallbackManager != null) {
            // Also gated on facebookCallbackManager, so this row appears only when a HomeActivity
            // host was found at inflation; the login itself is delegated to that activity's
            // loginGoogle.
            addView(R.string.account_link_google, view -> {
                HomeActivity homeActivity = getHomeActivity();
                if (homeActivity != null) {
                    homeActivity.loginGoogle();
                }
            });
        }

        // The box tops row is last and depends only on its manager's flag, not on the user.
        if (boxTopsManager.isEnabled()) {
            addView(R.string.account_boxtops, view -> BoxTopsSummaryActivity.start(getContext()));
        }
    }

    /**
     * Runs the unlink on an io thread and handles results on the main thread, since the popups
     * touch views. Success is shown from onCompleted, not onNext, so the returned BXUser is
     * ignored here; this method does not rebuild the rows, only a later UserRetrieve event does.
     */
    private void unlinkFacebook() {
        userManager.unlinkFacebook().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new StubObserver<BXUser>() {
                    @Override
                    public void onError(Throwable e) {
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor()
                             .message(error.getMessage())
                             .cancelable(true)
                             .buildPopup()
                             .show(getContext());
                    }

                    @Override
                    public void onCompleted() {
                        Popup.createDescriptor()
                             .message(getContext().getString(R.string.facebook_unlinked))
                             .positiveAction(getContext().getString(R.string.goback))
                             .buildPopup()
                             .show(getContext());
                    }
                });
    }

    /**
     * Called from the Graph request's completion handler with the Facebook user id and token;
     * threading and error handling match unlinkFacebook, and completion shows a confirmation popup
     * with an OK button.
     */
    private void linkFacebook(String userId, String accessToken) {
        userManager.linkFacebook(userId, accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new StubObserver<BXUser>() {
                    @Override
                    public void onError(Throwable e) {
                        BXError error = BXNetworkUtil.parseErrorMessage(e);
                        Popup.createDescriptor()
                             .message(error.getMessage())
                             .cancelable(true)
                             .buildPopup()
                             .show(getContext());
                    }

                    @Override
                    public void onCompleted() {
                        Popup.createDescriptor()
                             .message(getContext().getString(R.string.facebook_linked))
                             .positiveAction(getContext().getString(R.string.ok))
                             .buildPopup()
                             .show(getContext());
                    }
                });
    }

    /**
     * Inflates one row with itemsContainer as parent but attachToRoot false, so the row gets the
     * container's layout params without being attached yet; it is then appended explicitly, which
     * is why call order sets row order. The layout's root must be a TextView or the cast fails;
     * title is a string resource id.
     */
    private void addView(int title, OnClickListener listener) {
        TextView view = (TextView) inflater.inflate(R.layout.singleline_text_itemview, itemsContainer, false);
        view.setText(title);
        view.setOnClickListener(listener);
        itemsContainer.addView(view);
    }

    /**
     * EventBus finds this method by its onEventMainThread name and calls it on the main thread for
     * each UserRetrieve event posted while registered, so the rows follow the user's latest link
     * state and stats.
     */
    public void onEventMainThread(UserEvents.UserRetrieve event) {
        updateItems();
    }
}
