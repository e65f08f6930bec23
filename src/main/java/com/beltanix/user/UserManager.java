package com.beltanix.user;

import com.beltanix.cart.CartManager;
import com.beltanix.cart.CartMismatchException;
import com.beltanix.config.ClientConfigProvider;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.clientconfig.BXClientConfig;
import com.beltanix.model.user.BXCheckFacebook;
import com.beltanix.model.user.BXCheckGoogle;
import com.beltanix.model.user.BXUser;
import com.beltanix.model.user.BXUserData;
import com.beltanix.model.user.BXUserHasPassword;
import com.beltanix.model.user.BXUserPerk;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.network.retrofit.type.LoginBody;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import timber.log.Timber;

/**
 * The user session: sign-in and sign-up (email, Facebook, Google), the signed-in user, changes to
 * the account, and logout. The user itself is held by UserStore; a user is signed in while an
 * access token is stored.
 */
@Singleton
public final class UserManager {

    public enum LogoutReason {
        /** The user signed out from the app. */
        UserRequested,
        /** The back end no longer accepts the access token (HTTP 401). */
        ApiAccessLost
    }

    private final BoxedService service;
    private final UserStore userStore;
    private final EventBus bus;
    // Lazy: the hooks and the config provider depend on classes that themselves use UserManager.
    private final Lazy<Set<LogoutHook>> logoutHooks;
    private final Lazy<ClientConfigProvider> configProvider;

    private final Subject<BXUser, BXUser> userUpdates = new SerializedSubject<>(PublishSubject.<BXUser>create());

    /**
     * The user of a sign-in whose cart clashed with the device cart. It is not stored until the
     * clash is resolved (storing it would replace the device cart with the account cart first), so
     * it stands in as the signed-in user until the next stored update.
     */
    private volatile BXUser pendingUser;
    private boolean loggingOut;

    @Inject
    public UserManager(BoxedService service, UserStore userStore, EventBus bus,
                       Lazy<Set<LogoutHook>> logoutHooks, Lazy<ClientConfigProvider> configProvider) {
        this.service = service;
        this.userStore = userStore;
        this.bus = bus;
        this.logoutHooks = logoutHooks;
        this.configProvider = configProvider;

        bus.register(this);
    }

    public boolean isUserLoggedIn() {
        return userStore.isLoggedIn();
    }

    /**
     * Null for a guest. For a signed-in user whose details are not loaded yet, the empty user.
     */
    public BXUser loggedInUser() {
        if (!isUserLoggedIn()) {
            return null;
        }
        BXUser user = userStore.cachedUser();
        BXUser pending = pendingUser;
        return user == BXUser.EMPTY && pending != null ? pending : user;
    }

    /**
     * Every new copy of the stored user (sign-in, refresh, account changes).
     */
    public Observable<BXUser> getUserUpdatesObservable() {
        return userUpdates;
    }

    public void onEvent(UserEvents.UserRetrieve event) {
        pendingUser = null;
        userUpdates.onNext(event.user);
    }

    /**
     * Fetches the user again in the background; the new copy is stored and announced.
     */
    public void refreshUser() {
        userStore.refreshUser()
                .subscribeOn(Schedulers.io())
                .subscribe(StubObserver.<BXUser>instance());
    }

    //region sign-in

    public Observable<BXUser> login(String email, String password, CartManager cartManager) {
        return signIn(service.login(LoginBody.create(email, password)), cartManager);
    }

    public Observable<BXUser> createUser(String email, String password, CartManager cartManager) {
        return signIn(service.createUser(LoginBody.create(email, password)), cartManager);
    }

    public Observable<BXUser> facebookLogin(String email, String facebookId, String facebookToken,
                                            CartManager cartManager) {
        return signIn(service.login(LoginBody.createFacebook(email, null, facebookId, facebookToken)), cartManager);
    }

    public Observable<BXUser> facebookRegister(String email, String facebookId, String facebookToken,
                                               CartManager cartManager) {
        return signIn(service.createUser(LoginBody.createFacebook(email, null, facebookId, facebookToken)), cartManager);
    }

    public Observable<BXUser> googleLogin(String email, String googleIdToken, CartManager cartManager) {
        return signIn(service.login(LoginBody.createGoogle(email, null, googleIdToken)), cartManager);
    }

    public Observable<BXUser> googleRegister(String email, String googleIdToken, CartManager cartManager) {
        return signIn(service.createUser(LoginBody.createGoogle(email, null, googleIdToken)), cartManager);
    }

    /**
     * True when an account already exists for this Facebook user (sign in), false for a new one
     * (sign up).
     */
    public Observable<Boolean> checkFacebook(String facebookUserId, String facebookToken) {
        return service.checkFacebook(LoginBody.createFacebook(null, null, facebookUserId, facebookToken))
                .map(data -> {
                    BXCheckFacebook check = data.getData();
                    return check != null && check.getHasAccount();
                });
    }

    /**
     * True when an account exists for this Google user (sign in), false for a new one (sign up).
     */
    public Observable<Boolean> checkGoogle(String googleIdToken) {
        return service.checkGoogle(LoginBody.createGoogle(null, null, googleIdToken))
                .map(data -> {
                    BXCheckGoogle check = data.getData();
                    return check != null && check.hasUser();
                });
    }

    /**
     * The access token is stored first, so that the device cart can be synced with the account.
     * Then the account cart is checked against the device cart: when both hold items, the
     * CartMismatchException reaches the caller, which resolves it through CartManager. Otherwise
     * the user is stored and fetched again, so that the stored user carries the cart as it is on
     * the server after the sync.
     */
    private Observable<BXUser> signIn(Observable<BXUserData> request, final CartManager cartManager) {
        return request.flatMap(data -> {
            userStore.updateAccessTokenAction().call(data);
            BXUser user = null;
            try {
                user = data.getData().getUser();
                user.setCartToken(data.getData().getCartToken());
                cartManager.validateCartOnUserLogin().call(user);
            } catch (CartMismatchException e) {
                // Signed in; the user is stored once the carts are settled (see pendingUser). The
                // device has the account cart at this token (in the exception), so the realtime cart
                // listener does not fetch the user again and replace the device cart meanwhile.
                pendingUser = user;
                cartManager.cartUpdater().setCartToken(user.getCartToken());
                bus.post(UserEvents.userLogin(user));
                return Observable.error(e);
            } catch (RuntimeException e) {
                // Not signed in after all: drop the token again.
                return userStore.clear().flatMap(ignored -> Observable.<BXUser>error(e));
            }
            return userStore.saveUser(data)
                    .flatMap(saved -> userStore.refreshUser())
                    .doOnNext(signedIn -> bus.post(UserEvents.userLogin(signedIn)));
        });
    }

    //endregion

    //region account

    public Observable<Boolean> checkPassword() {
        return service.checkPassword()
                .map(data -> {
                    BXUserHasPassword check = data.getData();
                    return check != null && Boolean.TRUE.equals(check.getHasPassword());
                });
    }

    /**
     * An empty current password sets a first password on an account made with Facebook or Google.
     * The back end may answer with a new access token, which replaces the stored one.
     */
    public Observable<Void> changePassword(String currentPassword, String newPassword) {
        return service.changePassword(currentPassword, newPassword)
                .map(userStore.updateAccessTokenAction());
    }

    public Observable<Void> changeName(final String firstName, final String lastName) {
        return service.setName(firstName, lastName)
                .doOnNext(ignored -> {
                    BXUser user = loggedInUser();
                    if (user != null && user != BXUser.EMPTY) {
                        user.setName(firstName, lastName);
                    }
                });
    }

    /**
     * Sets the number and asks the back end to send a verification code.
     */
    public Observable<BXUser> changePhoneNumber(String phoneNumber) {
        return changePhoneNumber(phoneNumber, true);
    }

    public Observable<BXUser> changePhoneNumber(String phoneNumber, boolean verify) {
        return service.setPhoneNumber(phoneNumber, verify)
                .flatMap(ignored -> updatedUser());
    }

    public Observable<BXUser> verifyPhoneNumber(String code) {
        return service.verifyPhoneNumber(code)
                .flatMap(ignored -> updatedUser());
    }

    public Observable<BXUser> linkFacebook(String facebookUserId, String facebookToken) {
        return service.linkFacebook(LoginBody.createFacebook(null, null, facebookUserId, facebookToken))
                .flatMap(userStore::updateWithServerUser);
    }

    public Observable<BXUser> unlinkFacebook() {
        return service.unlinkFacebook(EmptyBody.get())
                .flatMap(userStore::updateWithServerUser);
    }

    public Observable<BXUser> linkGoogle(String googleIdToken) {
        return service.linkGoogle(LoginBody.createGoogle(null, null, googleIdToken))
                .flatMap(userStore::updateWithServerUser);
    }

    public Observable<BXUser> unlinkGoogle() {
        return service.unlinkGoogle(EmptyBody.get())
                .flatMap(userStore::updateWithServerUser);
    }

    /**
     * The user as the back end has it after a change, stored in place of the old copy.
     */
    private Observable<BXUser> updatedUser() {
        return service.getUser().flatMap(userStore::updateWithServerUser);
    }

    //endregion

    //region user properties

    /**
     * The next order ships free while the client config offers first-order free shipping and the
     * user (or guest) has no successful order yet.
     */
    public boolean freeShippingOnNextOrder() {
        BXClientConfig config = configProvider.get().getLatestConfig();
        if (config == null || config.getFirstOrderFreeShipping() == null
                || !config.getFirstOrderFreeShipping().isAllow()) {
            return false;
        }
        BXUser user = loggedInUser();
        return user == null || user.getNumSuccessfulOrders() == 0;
    }

    public boolean hasBusinessAccount() {
        BXUser user = loggedInUser();
        return user != null && user.getBusinessAccount() != null;
    }

    /**
     * The shop tab shows a samples entry when samples are offered in the app and the signed-in
     * user has sample perks.
     */
    public boolean canShowSamplesHLE() {
        BXUser user = loggedInUser();
        BXUserPerk perks = user != null ? user.getPerks() : null;
        if (perks == null || perks.getSamplePerks() == null || perks.getSamplePerks().isEmpty()) {
            return false;
        }
        BXClientConfig config = configProvider.get().getLatestConfig();
        return config != null && config.getMembership() != null
                && config.getMembership().isDisplaySamplesOnClient();
    }

    //endregion

    //region logout

    public Observable<Void> logout() {
        return logout(LogoutReason.UserRequested);
    }

    /**
     * Ends the session: a user-requested logout tells the back end first (a failure there does not
     * stop it). The token and the stored user are removed, UserLogout is posted, then each
     * LogoutHook runs; a failing hook is logged and the others still run. Emits one null and
     * completes. When nobody is signed in, or a logout is already running (several requests can
     * answer 401 at once), it completes at once without doing anything.
     */
    public Observable<Void> logout(final LogoutReason reason) {
        return Observable.defer(() -> {
            if (!startLogout()) {
                return Observable.just((Void) null);
            }
            Observable<Void> serverLogout = reason == LogoutReason.UserRequested
                    ? service.logout(EmptyBody.get())
                            .onErrorResumeNext(e -> {
                                Timber.d(e, "Logout request failed.");
                                return Observable.empty();
                            })
                            .lastOrDefault(null)
                    : Observable.just((Void) null);

            return serverLogout
                    .flatMap(ignored -> userStore.clear())
                    .doOnNext(ignored -> {
                        pendingUser = null;
                        bus.post(UserEvents.userLogout());
                    })
                    .flatMap(ignored -> runLogoutHooks(reason))
                    .doOnTerminate(this::endLogout)
                    .doOnUnsubscribe(this::endLogout);
        }).subscribeOn(Schedulers.io());
    }

    private synchronized boolean startLogout() {
        if (loggingOut || !isUserLoggedIn()) {
            return false;
        }
        loggingOut = true;
        return true;
    }

    private synchronized void endLogout() {
        loggingOut = false;
    }

    private Observable<Void> runLogoutHooks(final LogoutReason reason) {
        return Observable.from(logoutHooks.get())
                .concatMap(hook -> hook.postLogout(reason)
                        .onErrorResumeNext(e -> {
                            Timber.e(e, "Logout hook failed.");
                            return Observable.empty();
                        }))
                .toList()
                .map(ignored -> (Void) null);
    }

    //endregion
}
