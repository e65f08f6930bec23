/*
 * Keeps Firebase Realtime Database listeners in step with the logged-in user, their cart and any
 * shared cart, and reposts each database change on the app's event bus as a SnapshotNew. User
 * events from the bus drive the work. A login or refresh reaches versionUserSession, which either
 * keeps a matching Firebase session or calls initSession; initSession fetches a custom token from
 * the backend and signs in with it. Once signed in, the versioning methods compare the wanted
 * paths with handleMap and swap listeners only when a path changes. The prefix of a path decides
 * whether it gets the shared value listener or the shared child listener.
 */
package com.beltanix.realtimedatabase;

import android.util.Log;

import com.beltanix.BXApplication;
import com.beltanix.cartshared.CartSharedManager;
import com.beltanix.data.rx.Observables;
import com.beltanix.data.rx.StubObserver;
import com.beltanix.model.user.BXUser;
import com.beltanix.network.retrofit.BoxedService;
import com.beltanix.network.retrofit.EmptyBody;
import com.beltanix.user.UserEvents;
import com.beltanix.user.UserManager;
import com.beltanix.util.BXStringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RealtimeDatabaseManager {

    /**
     * Reason codes carried in SnapshotNew.reason. Codes 1 to 4 come from the child listener's four
     * callbacks and 5 from the value listener, so subscribers can tell which callback fired.
     */
    public static final int EVENT_CHILD_ADDED = 1;
    public static final int EVENT_CHILD_CHANGED = 2;
    public static final int EVENT_CHILD_REMOVED = 3;
    public static final int EVENT_CHILD_MOVED = 4;
    public static final int EVENT_VALUE_CHANGED = 5;

    /**
     * Listener kinds that getEventTypeFromPath chooses for each path. NONE means the path is
     * stored in handleMap but no listener is added or removed for it.
     */
    public static final int EVENT_LISTENER_CHILD = 1;
    public static final int EVENT_LISTENER_VALUE = 2;
    public static final int EVENT_LISTENER_NONE = 0;

    /**
     * One value listener and one child listener are shared by all watched paths. Removing a
     * listener from a reference therefore passes back the same instance that was added.
     */
    private ValueEventListener mValueEventListener;
    private ChildEventListener mChildEventListener;
    private final UserManager userManager;
    private final BoxedService service;
    private String channelId;
    /**
     * Shared-cart token seen at the last sign-in, or "" for none. initSession compares it with the
     * current token to decide whether the session can be kept.
     */
    public String prevCartSharedToken;
    private DatabaseReference mDatabaseReference;
    /**
     * Maps each watched path, such as "/users/42", to the reference its listener was added on, so
     * the listener can later be removed from that same reference.
     */
    private HashMap<String, DatabaseReference> handleMap;
    private FirebaseAuth mFirebaseAuth;
    private CartSharedManager cartSharedManager;
    private final EventBus eventBus;
    private static final String TAG = "RealtimeDatabaseManager";
    /**
     * Static, set true in the constructor and in onResume and false in onPause; no method in this
     * class reads it.
     */
    public static Boolean APP_ACTIVE;

    @Inject
    public RealtimeDatabaseManager(UserManager userManager, BoxedService service) {
        this.userManager = userManager;
        this.service = service;
        channelId = null;
        APP_ACTIVE = true;
        prevCartSharedToken = "";
        handleMap = new HashMap<String, DatabaseReference>();
        eventBus = BXApplication.getInstance().getEventBus();
        // Registering makes the bus call the onEvent methods below for user login, refresh and
        // logout.
        eventBus.register(this);
        // May be null at this point; versionCartSharedListener and getLatestCartSharedToken fetch
        // it again while it is still null.
        cartSharedManager = BXApplication.getInstance().getCartSharedManager();
        mFirebaseAuth = FirebaseAuth.getInstance();

        // Each value change on a watched path is posted with reason EVENT_VALUE_CHANGED. A
        // cancellation is only logged, so subscribers get no event for it.
        mValueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "ValueEvent.onDataChange:"+dataSnapshot.getKey());
                if (dataSnapshot != null) {
                    eventBus.post(RealtimeDatabaseEvents.snapshotNew(dataSnapshot, EVENT_VALUE_CHANGED));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "ValueEvent.onCancelled", databaseError.toException());
            }
        };

        // Each of the four child callbacks posts a SnapshotNew with its own EVENT_CHILD_* code;
        // the previous sibling key is dropped.
        mChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
                Log.d(TAG, "onChildAdded:" + dataSnapshot.getKey());
                if (dataSnapshot != null) {
                    eventBus.post(RealtimeDatabaseEvents.snapshotNew(dataSnapshot, EVENT_CHILD_ADDED));
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
                Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());
                if (dataSnapshot != null) {
                    eventBus.post(RealtimeDatabaseEvents.snapshotNew(dataSnapshot, EVENT_CHILD_CHANGED));
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "onChildRemoved:" + dataSnapshot.getKey());
                if (dataSnapshot != null) {
                    eventBus.post(RealtimeDatabaseEvents.snapshotNew(dataSnapshot, EVENT_CHILD_REMOVED));
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String prevChildKey) {
                Log.d(TAG, "onChildMoved:" + dataSnapshot.getKey());
                if (dataSnapshot != null) {
                    eventBus.post(RealtimeDatabaseEvents.snapshotNew(dataSnapshot, EVENT_CHILD_MOVED));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "onCancelled", databaseError.toException());
            }
        };
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // lifecycle ///////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void onResume() {
        // Reconnects the database before marking the app active; onPause clears the flag first and
        // then disconnects.
        goOnline();
        APP_ACTIVE = true;
    }

    public static void onPause() {
        APP_ACTIVE = false;
        goOffline();
    }

    public static void goOnline() {
        FirebaseDatabase.getInstance().goOnline();
    }

    public static void goOffline() {
        FirebaseDatabase.getInstance().goOffline();
    }

    public void setLastKnownCartSharedToken(String token) {
        prevCartSharedToken = token;
    }

    public void clearCartSharedToken() {
        prevCartSharedToken = "";
    }

    /**
     * Returns the logged-in user's id, or "" when there is no user or the id is empty. hasSession
     * accepts only a non-empty uid, so its comparison fails in those cases.
     */
    private String formatRealtimeUserUid() {
        BXUser loggedInUser = userManager.loggedInUser();
        if (loggedInUser == null || BXStringUtils.isNullOrEmpty(loggedInUser.getId())) {
            return "";
        }
        else {
            String firebaseUserId = loggedInUser.getId();
            return firebaseUserId;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // authentication ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public Boolean hasSession() {
        // A session counts only when the Firebase uid equals the app user's id. For example,
        // Firebase uid "42" with app user "42" gives true, while a uid left from a previous
        // account gives false.
        FirebaseUser currentUser = mFirebaseAuth.getCurrentUser();
        if (currentUser == null || BXStringUtils.isNullOrEmpty(currentUser.getUid())) {
            return false;
        }
        else {
            String firebaseUserId = currentUser.getUid();
            String userUID = formatRealtimeUserUid();
            return firebaseUserId.equals(userUID);
        }
    }

    public void initSession() {
        // The session is kept only when the uid matches and the shared-cart token is unchanged,
        // which includes both being "" when there is no shared cart. In that case the listeners
        // are just brought up to date.
        if (hasSession() && getLatestCartSharedToken().equals(prevCartSharedToken)) {
            versionBaseListeners();
            versionCartSharedListener();
            return;
        }

        // Otherwise everything is torn down first, so no listener or stored token from the old
        // session carries into the new sign-in.
        signOut();
        // Asks the backend for a custom token with an empty body. The mapper strips the data
        // wrapper, so onNext receives the token object itself.
        service.getRealtimeAuthCustomToken(EmptyBody.get())
                .map(RealtimeAuthCustomTokenData.REALTIME_AUTH_CUSTOM_TOKEN_MAPPER)
                .compose(Observables.ioToMainThread())
                .subscribe(new StubObserver<RealtimeAuthCustomToken>() {
                    @Override
                    public void onNext(RealtimeAuthCustomToken realtimeAuthCustomToken) {
                        if (!BXStringUtils.isNullOrEmpty(realtimeAuthCustomToken.getToken())) {
                            // The token is read when the response arrives, so later comparisons
                            // use the shared cart that is current at that moment, not the one
                            // current when the request was sent.
                            prevCartSharedToken = getLatestCartSharedToken();
                            signIn(realtimeAuthCustomToken.getToken());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Errors are dropped, and an empty token also skips sign-in. Either way the
                    // manager stays signed out with no listeners until initSession runs again.
                    @Override
                    public void onError(Throwable error) {
                    }
                });
    }

    private void signIn(String token) {
        // Completion runs the versioning whether sign-in succeeded or not; task.isSuccessful is
        // only logged.
        mFirebaseAuth.signInWithCustomToken(token).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                versionBaseListeners();
                versionCartSharedListener();
            }
        });
    }

    /**
     * Does nothing unless a logged-in user with an id exists. With a matching Firebase session it
     * refreshes only the user and cart listeners; otherwise initSession signs in again and then
     * versions all three kinds.
     */
    private void versionUserSession() {
        BXUser loggedInUser = userManager.loggedInUser();
        if (loggedInUser == null || BXStringUtils.isNullOrEmpty(loggedInUser.getId())) {
            return;
        } else {
            boolean hasUserSession = hasSession();
            if (hasUserSession) {
                versionBaseListeners();
            } else {
                initSession();
            }
        }
    }

    public void syncCurrentUser() {
        // Brings the session and listeners up to date first, then reconnects the database, which
        // onPause may have taken offline.
        versionUserSession();
        goOnline();
    }

    private void signOut() {
        // Clear auth data
        clearListeners();
        prevCartSharedToken = "";
        FirebaseUser currentUser = mFirebaseAuth.getCurrentUser();
        if (currentUser != null) {
            mFirebaseAuth.signOut();
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // user events /////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public void onEvent(UserEvents.UserLogin userLogin) {
        // Signing out first drops the previous account's listeners and token, so
        // versionUserSession then builds everything for the new user.
        signOut();
        versionUserSession();
    }

    public void onEvent(UserEvents.UserRefresh userRefresh) {
        syncCurrentUser();
    }

    public void onEvent(UserEvents.UserLogout userLogout) {
        // Clears all three listener kinds, including the shared-cart listener, and ends the
        // Firebase session.
        signOut();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // listener management /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private void addListenerPath(String path) {
        // The path's prefix picks the listener, so "/carts/7" gets the value listener and
        // "/cartShared/9" the child listener. The reference is stored even when no listener is
        // added.
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(path);
        int eventType = getEventTypeFromPath(path);
        if (eventType == EVENT_LISTENER_VALUE) {
            dbRef.addValueEventListener(mValueEventListener);
        } else if (eventType == EVENT_LISTENER_CHILD) {
            dbRef.addChildEventListener(mChildEventListener);
        }
        handleMap.put(path, dbRef);
    }

    private String getListenerPathWithSubstring(String pathPrefix) {
        for (Map.Entry<String, DatabaseReference> entry : handleMap.entrySet()) {
            String path = entry.getKey();
            DatabaseReference refer = entry.getValue();
            if (path.contains(pathPrefix)) {
                return path;
            }
        }
        return null;
    }

    /**
     * True when any stored path contains the argument anywhere, not only at its start.
     */
    private Boolean hasListenerPathWithSubstring(String pathPrefix) {
        for (Map.Entry<String, DatabaseReference> entry : handleMap.entrySet()) {
            String path = entry.getKey();
            DatabaseReference refer = entry.getValue();
            if (path.contains(pathPrefix)) {
                return true;
            }
        }
        return false;
    }

    private void clearListenersWithSubstring(String pathPrefix) {
        // Entries are removed through the iterator, because removing from handleMap directly
        // during the loop would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, DatabaseReference>> it = handleMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DatabaseReference> entry = it.next();
            String path = entry.getKey();
            DatabaseReference refer = entry.getValue();
            if (path.contains(pathPrefix)) {
                // The kind is worked out again from the path, so the instance removed is the same
                // one that addListenerPath attached.
                int eventType = getEventTypeFromPath(path);
                if (eventType == EVENT_LISTENER_VALUE) {
                    refer.removeEventListener(mValueEventListener);
                } else if (eventType == EVENT_LISTENER_CHILD) {
                    refer.removeEventListener(mChildEventListener);
                }
                it.remove();
            }
        }
    }

    private void clearListeners() {
        Iterator<Map.Entry<String, DatabaseReference>> it = handleMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DatabaseReference> entry = it.next();
            String path = entry.getKey();
            DatabaseReference refer = entry.getValue();
            int eventType = getEventTypeFromPath(path);
            if (eventType == EVENT_LISTENER_VALUE) {
                refer.removeEventListener(mValueEventListener);
            } else if (eventType == EVENT_LISTENER_CHILD) {
                refer.removeEventListener(mChildEventListener);
            }
            it.remove();
        }
    }

    private int getEventTypeFromPath(String path) {
        // Prefixes are tested in the order users, carts, cartShared, each as a substring anywhere
        // in the path. A path that matches none gives EVENT_LISTENER_NONE.
        if (path.contains(getUserListenerPathPrefix()))
            return getUserListenerType();
        else if (path.contains(getCartListenerPathPrefix()))
            return getCartListenerType();
        else if (path.contains(getCartSharedListenerPathPrefix()))
            return getCartSharedListenerType();
        else
            return EVENT_LISTENER_NONE;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // user listener ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getUserListenerPathWithId(String userId) {
        // Appends the id to the prefix, so "42" gives "/users/42" and a null id gives
        // "/users/null".
        String prefix = getUserListenerPathPrefix();
        return String.format("%s%s", prefix, userId);
    }

    public void removeUserListener() {
        clearListenersWithSubstring(getUserListenerPathPrefix());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // cart listener ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getCartListenerPathWithId(String cartId) {
        String prefix = getCartListenerPathPrefix();
        return String.format("%s%s", prefix, cartId);
    }

    public void removeCartListener() {
        clearListenersWithSubstring(getCartListenerPathPrefix());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // cart shared listener ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public String getCartSharedListenerPathWithId(String cartSharedId) {
        String prefix = getCartSharedListenerPathPrefix();
        return String.format("%s%s", prefix, cartSharedId);
    }

    public void removeCartSharedListener() {
        clearListenersWithSubstring(getCartSharedListenerPathPrefix());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // versioning //////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private void versionBaseListeners() {
        // Without a logged-in user id, the user and cart listeners are removed, but shared-cart
        // listeners are left to versionCartSharedListener.
        BXUser loggedInUser = userManager.loggedInUser();
        if (loggedInUser == null || BXStringUtils.isNullOrEmpty(loggedInUser.getId())) {
            clearListenersWithSubstring(getUserListenerPathPrefix());
            clearListenersWithSubstring(getCartListenerPathPrefix());
        } else {
            String userId = loggedInUser.getId();
            if (!BXStringUtils.isNullOrEmpty(userId)) {
                String newUserListenerPath = getUserListenerPathWithId(userId);
                // This is a substring test. The old user listener is swapped out only when the new
                // path is absent, so an unchanged user keeps its listener without being detached.
                if (!hasListenerPathWithSubstring(newUserListenerPath)) {
                    clearListenersWithSubstring(getUserListenerPathPrefix());
                    addListenerPath(newUserListenerPath);
                }
            }

            // An empty cart id leaves any existing cart listener in place instead of removing it.
            String cartId = loggedInUser.getCart().getId();
            if (!BXStringUtils.isNullOrEmpty(cartId)) {
                String newCartListenerPath = getCartListenerPathWithId(cartId);
                // Exact key lookup, so moving from "/carts/7" to "/carts/8" detaches the old cart
                // listener and attaches the new one.
                if (!handleMap.containsKey(newCartListenerPath)) {
                    clearListenersWithSubstring(getCartListenerPathPrefix());
                    addListenerPath(newCartListenerPath);
                }
            }
        }
    }

    private void versionCartSharedListener() {
        // Fetched again because it may have been null when the constructor ran. If it is still
        // null, shared-cart listeners are left as they are.
        if (cartSharedManager == null) {
            cartSharedManager = BXApplication.getInstance().getCartSharedManager();
        }

        if (cartSharedManager == null) {
            return;
        }

        if (!cartSharedManager.haveCurrentCartShared()) {
            clearListenersWithSubstring(getCartSharedListenerPathPrefix());
        } else {
            String sharedCartId = cartSharedManager.getCartShared().getId();
            String newPath = getCartSharedListenerPathWithId(sharedCartId);
            if (!handleMap.containsKey(newPath)) {
                clearListenersWithSubstring(getCartSharedListenerPathPrefix());
                addListenerPath(newPath);
            }
        }
    }

    /**
     * Returns the current shared cart's token, or "" when there is no manager or no current shared
     * cart. That "" matches the value signOut and clearCartSharedToken store.
     */
    private String getLatestCartSharedToken() {
        if (cartSharedManager == null) {
            cartSharedManager = BXApplication.getInstance().getCartSharedManager();
        }

        if (cartSharedManager == null) {
            return "";
        }

        return cartSharedManager.haveCurrentCartShared() ? cartSharedManager.getCartShared().getToken() : "";
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // listener types //////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private String getCartListenerPathPrefix() {
        // The prefixes are matched as substrings by getEventTypeFromPath and the clear methods, so
        // they must not occur inside one another; "/carts/" does not occur within "/cartShared/".
        return "/carts/";
    }

    private String getCartSharedListenerPathPrefix() {
        return "/cartShared/";
    }

    private String getUserListenerPathPrefix() {
        return "/users/";
    }

    /**
     * Cart and user paths get the value listener and shared-cart paths the child listener, which
     * decides the reason codes their snapshots carry.
     */
    public int getCartListenerType() {
        return EVENT_LISTENER_VALUE;
    }

    public int getCartSharedListenerType() {
        return EVENT_LISTENER_CHILD;
    }

    public int getUserListenerType() {
        return EVENT_LISTENER_VALUE;
    }
}
